package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.common.view.PagerLayout;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.FormView;
import com.qd.smreader.zone.style.view.StyleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Top images (TOP_IMG): the images in pages, one image a page, each sending its link; the page
 * shown is kept in the style view ("item_page") and restored on the next bind.
 */
public class StyleTopImgFormView extends FormView {

    private PagerLayout pagerLayout;

    private final List<FormEntity.StyleForm2> forms = new ArrayList<FormEntity.StyleForm2>();

    public StyleTopImgFormView(Context context) {
        this(context, null);
    }

    public StyleTopImgFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.TOP_IMG;
    }

    public final ViewPager getViewPager() {
        return pagerLayout == null ? null : pagerLayout.getViewPager();
    }

    /** Shows the page before the current one, if any. */
    final void pageUp() {
        if (pagerLayout != null && pagerLayout.getCurrentItem() > 0) {
            pagerLayout.setCurrentItem(pagerLayout.getCurrentItem() - 1);
        }
    }

    /** Shows the page after the current one, if any. */
    final void pageDown() {
        if (pagerLayout != null && pagerLayout.getCurrentItem() < pagerLayout.getItemCount() - 1) {
            pagerLayout.setCurrentItem(pagerLayout.getCurrentItem() + 1);
        }
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        forms.clear();
        for (FormEntity.StyleForm item : ((FormEntity) data).dataItemList) {
            if (item instanceof FormEntity.StyleForm2) {
                forms.add((FormEntity.StyleForm2) item);
            }
        }
        pagerLayout = new PagerLayout(getContext());
        pagerLayout.setAdapter(new ImagePagerAdapter());
        pagerLayout.setOnPageSelectedListener(new TopImgPageChangeListener(this));
        StyleView styleView = getStyleView();
        int page = styleView == null ? 0 : styleView.getInt("item_page", 0);
        if (page > 0 && page < forms.size()) {
            pagerLayout.setCurrentItem(page);
        }
        setContentView(pagerLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPxRound(150.0f)));
    }

    private final class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return forms.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FormEntity.StyleForm2 form = forms.get(position);
            final ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setContentDescription(form.title);
            if (!TextUtils.isEmpty(form.img)) {
                AppUtils.fetchBitmap(form.img, new AppUtils.BitmapFetchCallback() {
                    @Override
                    public void onBitmapFetched(Bitmap bitmap) {
                        image.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFetchBitmapFailed() {
                    }
                });
            }
            bindClick(image, NdDataConst.FormStyle.TOP_IMG, form);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
