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
 * The zero screen's wide entries (mock type ZERO_SCREEN_RECTANGLE), one under another; a tap sends the entry's link.
 */
public class MockRectangleFormView extends FormView {

    public MockRectangleFormView(Context context) {
        this(context, null);
    }

    public MockRectangleFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.MockType.ZERO_SCREEN_RECTANGLE;
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(LinearLayout.VERTICAL);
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
            bar.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }
}
