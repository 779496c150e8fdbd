package com.qd.smreader.zone.style.view.form;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdActionData;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;
import com.qd.smreader.zone.style.view.FormView;

/**
 * The flower and egg buttons of a book's detail (DETAIL_FLOWER_EGG): icon and caption with the
 * count; a tap on a button not given yet runs its readuserdo action and, once it is taken, shows
 * the new count and marks the button given.
 */
public class MockTabFlowerEggFormView extends FormView {

    public MockTabFlowerEggFormView(Context context) {
        this(context, null);
    }

    public MockTabFlowerEggFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.MockType.DETAIL_FLOWER_EGG;
    }

    /** given: whether the user already gave this one; then the tap does nothing. */
    final void onFlowerEggClick(final LinearLayout layout, final SimpleDraweeView image, boolean given,
                                final TextView textView, final FormEntity.StyleForm7 form) {
        if (given || !(getContext() instanceof Activity)) {
            return;
        }
        NdActionDispatcher.readUserDo((Activity) getContext(), form.href, "", null, new ReaduserdoNdAction.ActionListener() {
            @Override
            public void onSuccess(NdActionData actionData) {
                if (actionData != null && actionData.isActionNewStatus) {
                    if (!TextUtils.isEmpty(actionData.actionNewCountString)) {
                        textView.setText(getResources().getString(com.app.handyreader.R.string.flower_or_egg,
                                form.caption, actionData.actionNewCountString));
                    }
                    image.setSelected(true);
                    layout.setOnClickListener(new FlowerEggClickListener(MockTabFlowerEggFormView.this, layout, image, true, textView, form));
                }
            }

            @Override
            public void onFailure(NdActionData actionData) {
            }
        });
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        LinearLayout bar = new LinearLayout(getContext());
        int padding = AppUtils.dpToPxRound(10.0f);
        int iconSize = AppUtils.dpToPxRound(24.0f);
        for (FormEntity.StyleForm item : ((FormEntity) data).dataItemList) {
            if (!(item instanceof FormEntity.StyleForm7)) {
                continue;
            }
            FormEntity.StyleForm7 form = (FormEntity.StyleForm7) item;
            LinearLayout button = new LinearLayout(getContext());
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, padding, padding, padding);
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            if (!TextUtils.isEmpty(form.img)) {
                image.setImageURI(form.img);
            }
            boolean given = form.checkFlag == NdDataConst.CheckFlag.CHECK;
            image.setSelected(given);
            button.addView(image, new LinearLayout.LayoutParams(iconSize, iconSize));
            TextView text = new TextView(getContext());
            text.setPadding(padding / 2, 0, 0, 0);
            text.setText(TextUtils.isEmpty(form.suffixText) ? form.caption : form.caption + " " + form.suffixText);
            button.addView(text);
            button.setOnClickListener(new FlowerEggClickListener(this, button, image, given, text, form));
            bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        setContentView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }
}
