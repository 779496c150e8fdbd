package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.FormView;

/**
 * A book detail's catalog entry (mock type CATALOG): one row with the button's caption and the
 * text after it (the latest chapter); a tap on the row opens the catalog.
 */
public class MockCatalogFormView extends FormView {

    public MockCatalogFormView(Context context) {
        this(context, null);
    }

    public MockCatalogFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.MockType.CATALOG;
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || !(((FormEntity) data).getStyleForm(0) instanceof FormEntity.StyleForm7)) {
            return;
        }
        FormEntity.StyleForm7 form = (FormEntity.StyleForm7) ((FormEntity) data).getStyleForm(0);
        TextView row = new TextView(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = AppUtils.dpToPxRound(15.0f);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setText(TextUtils.isEmpty(form.suffixText) ? form.caption : form.caption + "  " + form.suffixText);
        setContentView(row, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        bindClick(this, NdDataConst.FormStyle.OPT_WIDGET_BUTTON, form);
    }
}
