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
 * Exchange items (EXCHANGE_ITEM): title, subtitle and the right texts of each item; a tap on the item sends its link.
 */
public class StyleExchangeItemFormView extends FormView {

    /** The extras of the last bind, handed to the style click listener. */
    Bundle styleExtras;

    public StyleExchangeItemFormView(Context context) {
        this(context, null);
    }

    public StyleExchangeItemFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.EXCHANGE_ITEM;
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
            if (!(item instanceof FormEntity.StyleForm35)) {
                continue;
            }
            FormEntity.StyleForm35 form = (FormEntity.StyleForm35) item;
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            addText(row, form.title, padding);
            addText(row, form.subTitle, padding);
            addText(row, form.rightTitle, padding);
            addText(row, form.rightSubTitle, padding);
            row.setOnClickListener(new ExchangeItemClickListener(this, form, row));
            list.addView(row);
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
