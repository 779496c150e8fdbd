package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.FormView;

/**
 * Search keywords (mock type KEY_WORD), side by side; a tap searches for the keyword through its link.
 */
public class MockKeyWordFormView extends FormView {

    public MockKeyWordFormView(Context context) {
        this(context, null);
    }

    public MockKeyWordFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.MockType.KEY_WORD;
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        int padding = AppUtils.dpToPxRound(10.0f);
        for (FormEntity.StyleForm item : ((FormEntity) data).dataItemList) {
            if (!(item instanceof FormEntity.StyleForm7)) {
                continue;
            }
            FormEntity.StyleForm7 form = (FormEntity.StyleForm7) item;
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, padding, padding, padding);
            button.setText(TextUtils.isEmpty(form.suffixText) ? form.caption : form.caption + " " + form.suffixText);
            bindClick(button, NdDataConst.FormStyle.OPT_WIDGET_BUTTON, form);
            bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        setContentView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }
}
