package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.graphics.Color;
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
 * Area entries (AREA_ENTER): each entry's title, in its colour, opening the area, and its
 * subtitle, opening the subtitle's link.
 */
public class StyleAreaEnterFormView extends FormView {

    public StyleAreaEnterFormView(Context context) {
        this(context, null);
    }

    public StyleAreaEnterFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.AREA_ENTER;
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = AppUtils.dpToPxRound(15.0f);
        for (FormEntity.StyleForm item : ((FormEntity) data).dataItemList) {
            if (!(item instanceof FormEntity.StyleForm26)) {
                continue;
            }
            FormEntity.StyleForm26 form = (FormEntity.StyleForm26) item;
            LinearLayout row = new LinearLayout(getContext());
            row.setPadding(padding, padding / 3, padding, padding / 3);
            TextView title = new TextView(getContext());
            title.setText(form.title);
            if (!TextUtils.isEmpty(form.titleColor)) {
                title.setTextColor(Color.parseColor(form.titleColor));
            }
            row.addView(bindClick(title, NdDataConst.FormStyle.AREA_ENTER, form),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            if (!TextUtils.isEmpty(form.subTitle)) {
                TextView sub = new TextView(getContext());
                sub.setGravity(Gravity.RIGHT);
                sub.setText(form.subTitle);
                sub.setOnClickListener(new AreaEnterClickListener(this, form));
                row.addView(sub);
            }
            list.addView(row);
        }
        setContentView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }
}
