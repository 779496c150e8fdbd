package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.FormView;

/**
 * The sign-in head of the personal page (SIGN_MAIN): title, subtitle and countdown; the sign
 * button signs in through the sign link, the bottom button opens the gift link.
 */
public class StyleSignMainPersonalView extends FormView {

    public StyleSignMainPersonalView(Context context) {
        this(context, null);
    }

    public StyleSignMainPersonalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.SIGN_MAIN;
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
            if (!(item instanceof FormEntity.StyleForm33)) {
                continue;
            }
            FormEntity.StyleForm33 form = (FormEntity.StyleForm33) item;
            TextView head = new TextView(getContext());
            head.setPadding(padding, padding, padding, padding);
            head.setText(form.title + (TextUtils.isEmpty(form.subTitle) ? "" : "\n" + form.subTitle)
                    + (TextUtils.isEmpty(form.countdown) ? "" : "\n" + form.countdown));
            list.addView(head);
            if (!TextUtils.isEmpty(form.signhref)) {
                TextView sign = new TextView(getContext());
                sign.setPadding(padding, padding, padding, padding);
                sign.setText(TextUtils.isEmpty(form.specialtip) ? "Sign in" : form.specialtip);
                sign.setOnClickListener(new SignCalendarClickListener(this, form));
                list.addView(sign);
            }
            if (!TextUtils.isEmpty(form.bottomBtnText)) {
                TextView gift = new TextView(getContext());
                gift.setPadding(padding, padding, padding, padding);
                gift.setText(form.bottomBtnText);
                gift.setOnClickListener(new SignMoreGiftClickListener(this, form));
                list.addView(gift);
            }
        }
        setContentView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }
}
