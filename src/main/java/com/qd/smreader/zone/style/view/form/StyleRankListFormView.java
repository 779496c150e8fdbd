package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.qd.smreader.common.view.TextView;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.FormView;

/**
 * Rank lists (RANK_LIST): the title of each entry sending its link, its introduction, and the right info sending the right link.
 */
public class StyleRankListFormView extends FormView {

    /** The extras of the last bind, handed to the style click listener. */
    Bundle styleExtras;

    /** The extras handed to the taps on the right info. */
    Bundle parentView;

    public StyleRankListFormView(Context context) {
        this(context, null);
    }

    public StyleRankListFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.RANK_LIST;
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        styleExtras = extras;
        parentView = extras;
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = AppUtils.dpToPxRound(10.0f);
        for (FormEntity.StyleForm item : ((FormEntity) data).dataItemList) {
            if (!(item instanceof FormEntity.StyleForm18)) {
                continue;
            }
            FormEntity.StyleForm18 form = (FormEntity.StyleForm18) item;
            TextView title = addText(list, form.title, padding);
            if (title != null) {
                title.setOnClickListener(new RankListClickListener(this, form.href, title));
            }
            addText(list, form.introduce, padding);
            TextView right = addText(list, form.rightInfo, padding);
            if (right != null) {
                right.setOnClickListener(new RightInfoClickListener(this, form.rightHref, right));
            }
        }
        setContentView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /** A text row of the list, padded, or null for empty text. */
    final TextView addText(LinearLayout list, String text, int padding) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        TextView view = new TextView(getContext());
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setText(text);
        list.addView(view);
        return view;
    }
}
