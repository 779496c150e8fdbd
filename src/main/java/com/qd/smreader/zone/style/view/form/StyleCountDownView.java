package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.FormView;

/**
 * A countdown (COUNT_DOWN): the time each item has left, as the server gives it.
 */
public class StyleCountDownView extends FormView {

    public StyleCountDownView(Context context) {
        this(context, null);
    }

    public StyleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.COUNT_DOWN;
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (FormEntity.StyleForm item : ((FormEntity) data).dataItemList) {
            if (item instanceof FormEntity.StyleForm37) {
                list.addView(createItem((FormEntity.StyleForm37) item));
            }
        }
        setContentView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private View createItem(FormEntity.StyleForm37 form) {
        return row(form.countdown);
    }

    private TextView row(CharSequence text) {
        TextView view = new TextView(getContext());
        int padding = AppUtils.dpToPxRound(15.0f);
        view.setPadding(padding, padding / 3, padding, padding / 3);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setText(text);
        return view;
    }
}
