package com.qd.smreader.zone.style.view.form;

import android.content.Context;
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
import com.qd.netprotocol.NdSearchFilterData;
import com.qd.smreader.common.view.StriketTextView;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.FormView;

import java.io.Serializable;

/**
 * Mixed rows (WIN_MIX), mostly books: title, subtitle (with struck prices drawn), introduction and
 * the right info that runs its own action. A tap on a row sends its link and hides its right info
 * and icon. In search results the first form also shows the chosen filters as tags; a tap on a tag
 * drops that filter and reloads.
 */
public class StyleWinMixFormView extends FormView {

    /** Set once a row passed its tap on to the row's link. */
    boolean touchRedirected;

    private final MixFormHideIconsListener hideIconsListener = new MixFormHideIconsListener(this);

    public StyleWinMixFormView(Context context) {
        this(context, null);
    }

    public StyleWinMixFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** Binds the form's data again, undoing what a failed action showed. */
    static void refreshForm(StyleWinMixFormView view) {
        if (view != null) {
            view.bindData();
        }
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.WIN_MIX;
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = AppUtils.dpToPxRound(10.0f);
        if (isFirstStyleView()) {
            addFilterTags(list, padding);
        }
        for (FormEntity.StyleForm item : ((FormEntity) data).dataItemList) {
            if (!(item instanceof FormEntity.StyleForm4)) {
                continue;
            }
            final FormEntity.StyleForm4 form = (FormEntity.StyleForm4) item;
            final LinearLayout row = new LinearLayout(getContext());
            row.setPadding(padding, padding, padding, padding);
            LinearLayout texts = new LinearLayout(getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            addHtmlText(texts, form.title);
            if (!TextUtils.isEmpty(form.subTitle)) {
                StriketTextView subTitle = new StriketTextView(getContext());
                subTitle.setVisibility(View.GONE);
                texts.addView(subTitle);
                new StrikeTextLoadTask(this, form.subTitle, subTitle).execute();
            }
            addHtmlText(texts, form.introduce);
            row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            if (!TextUtils.isEmpty(form.rightIcon)) {
                ImageView rightIcon = new ImageView(getContext());
                rightIcon.setId(R.id.rightIcon);
                rightIcon.setImageResource(android.R.drawable.star_on);
                row.addView(rightIcon);
            }
            if (!TextUtils.isEmpty(form.rightInfo)) {
                TextView rightInfo = new TextView(getContext());
                rightInfo.setId(R.id.rightInfo);
                rightInfo.setPadding(padding, 0, 0, 0);
                rightInfo.setText(form.rightInfo);
                if (!TextUtils.isEmpty(form.rightAction)) {
                    rightInfo.setOnClickListener(new MixActionClickListener(this, form.rightAction));
                }
                row.addView(rightInfo);
            }
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    touchRedirected = true;
                    hideIconsListener.onViewClicked(row);
                    post(new MixFormPostRunnable(StyleWinMixFormView.this, row, form));
                }
            });
            list.addView(row);
        }
        setContentView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void addHtmlText(LinearLayout parent, String text) {
        if (!TextUtils.isEmpty(text)) {
            TextView view = new TextView(getContext());
            view.setVisibility(View.GONE);
            parent.addView(view);
            new TextLoadTask(this, text, view).execute();
        }
    }

    /** The filters chosen for these search results (the layout's "args_filter"), one tag each. */
    private void addFilterTags(LinearLayout list, int padding) {
        Serializable filter = getSerializableArg("args_filter");
        if (!(filter instanceof NdSearchFilterData) || ((NdSearchFilterData) filter).searchFilters == null) {
            return;
        }
        LinearLayout tags = new LinearLayout(getContext());
        SearchFilterTagClickListener listener = new SearchFilterTagClickListener(this);
        for (NdSearchFilterData.SearchFilter group : ((NdSearchFilterData) filter).searchFilters) {
            if (group == null || group.searchFilterInfos == null) {
                continue;
            }
            for (NdSearchFilterData.SearchFilterInfo info : group.searchFilterInfos) {
                if (info != null && info.isSelected) {
                    android.widget.TextView tag = new android.widget.TextView(getContext());
                    tag.setPadding(padding, padding / 2, padding, padding / 2);
                    tag.setText(info.name + " x");
                    tag.setTag(info);
                    tag.setOnClickListener(listener);
                    tags.addView(tag);
                }
            }
        }
        if (tags.getChildCount() > 0) {
            list.addView(tags);
        }
    }
}
