package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.FormView;
import com.qd.smreader.zone.style.view.Style3dBookCoverView;
import com.qd.smreader.zone.style.view.StyleView;

/**
 * A book's detail head (DETAIL_WEB): the cover over its own blurred copy, title, work and other
 * info, a share button when the book has a share link, the html introduction, and, where the page's
 * floating bar has a read button (its child 3), a read button that taps it. The book's chat room
 * status is asked for.
 */
public class StyleDetailWebFormView extends FormView {

    /** The blurred cover behind the head, made once per cover. */
    Drawable coverBackground;

    View shareView;

    /** The room whose status is asked for: the book's resource id. */
    String socketRequest;

    public StyleDetailWebFormView(Context context) {
        this(context, null);
    }

    public StyleDetailWebFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.DETAIL_WEB;
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = AppUtils.dpToPxRound(10.0f);
        for (FormEntity.StyleForm item : ((FormEntity) data).dataItemList) {
            if (!(item instanceof FormEntity.StyleForm8)) {
                continue;
            }
            FormEntity.StyleForm8 form = (FormEntity.StyleForm8) item;
            FrameLayout head = new FrameLayout(getContext());
            ImageView alpha = new ImageView(getContext());
            alpha.setId(R.id.alphaCoverBg);
            head.addView(alpha, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            LinearLayout headRow = new LinearLayout(getContext());
            headRow.setPadding(padding, padding, padding, padding);
            Style3dBookCoverView cover = new Style3dBookCoverView(getContext());
            cover.setBookCoverChangeListener(new WebFormCoverBlurCallback(this, head));
            cover.setImageUrl(form.img, 0);
            headRow.addView(cover);
            LinearLayout info = new LinearLayout(getContext());
            info.setOrientation(LinearLayout.VERTICAL);
            info.setPadding(padding, 0, 0, 0);
            for (String line : new String[] { form.title, form.titleMessage, form.bookOtherInfo, form.priceInfo }) {
                if (!TextUtils.isEmpty(line)) {
                    TextView text = new TextView(getContext());
                    text.setText(line);
                    info.addView(text);
                }
            }
            TextView share = new TextView(getContext());
            share.setText("分享");
            share.setVisibility(View.GONE);
            info.addView(share);
            shareView = share;
            headRow.addView(info, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            head.addView(headRow);
            list.addView(head);
            post(new WebFormShareRunnable(this, form.shareBookUrl));

            if (!TextUtils.isEmpty(form.introduce)) {
                TextView introduce = new TextView(getContext());
                introduce.setPadding(padding, padding, padding, padding);
                list.addView(introduce);
                new WebFormHtmlLoadTask(this, form.introduce, introduce).execute();
            }
            // the read button taps the float view's child 3: a page whose float view has none shows no button
            StyleView floatView = getStyleLayout() == null ? null : getStyleLayout().getFloatView();
            if (floatView != null && floatView.findViewById(3) != null) {
                TextView read = new TextView(getContext());
                read.setPadding(padding, padding, padding, padding);
                read.setText(android.R.string.ok);
                read.setOnClickListener(new WebFormPerformClickListener(this));
                list.addView(read);
            }

            if (!TextUtils.isEmpty(form.resId)) {
                socketRequest = form.resId;
                post(new WebFormSocketRunnable(this));
            }
        }
        setContentView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }
}
