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
 * New classes (NEW_CLASS): one row per class with its title and subtitle; a tap sends the subscript link of the class.
 */
public class StyleNewClassFormView extends FormView {

    /** The extras of the last bind, handed to the style click listener. */
    Bundle styleExtras;

    public StyleNewClassFormView(Context context) {
        this(context, null);
    }

    public StyleNewClassFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.NEW_CLASS;
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        styleExtras = extras;
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = AppUtils.dpToPxRound(10.0f);
        for (FormEntity.StyleForm item : ((FormEntity) data).dataItemList) {
            if (!(item instanceof FormEntity.StyleForm24)) {
                continue;
            }
            FormEntity.StyleForm24 form = (FormEntity.StyleForm24) item;
            TextView row = addText(list, TextUtils.isEmpty(form.subTitle) ? form.title : form.title + "  " + form.subTitle, padding);
            if (row != null) {
                row.setOnClickListener(new NewClassClickListener(this, form));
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
