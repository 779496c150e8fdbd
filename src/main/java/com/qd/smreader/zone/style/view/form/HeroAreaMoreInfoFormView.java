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
 * The hero area's details (HERO_MORE_INFO): the user's figures and their standing.
 */
public class HeroAreaMoreInfoFormView extends FormView {

    public HeroAreaMoreInfoFormView(Context context) {
        this(context, null);
    }

    public HeroAreaMoreInfoFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.HeroAreaType.HERO_MORE_INFO;
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || !(((FormEntity) data).getStyleForm(0) instanceof FormEntity.StyleForm10)) {
            return;
        }
        FormEntity.StyleForm10 form = (FormEntity.StyleForm10) ((FormEntity) data).getStyleForm(0);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        addRow(box, form.statInfo);
        addRow(box, form.rightInfo);
        setContentView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private TextView addRow(LinearLayout box, String text) {
        TextView row = new TextView(getContext());
        int padding = AppUtils.dpToPxRound(15.0f);
        row.setPadding(padding, padding / 3, padding, padding / 3);
        row.setText(text);
        row.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        box.addView(row);
        return row;
    }
}
