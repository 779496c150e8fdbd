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
 * Special classes (SPECIAL_CLASS): the right-hand children, each sending its own link.
 */
public class StyleSpecialClassFormView extends FormView {

    /** The extras of the last bind, handed to the style click listener. */
    Bundle styleExtras;

    /** The extras handed to the taps on the children. */
    Bundle parentView;

    public StyleSpecialClassFormView(Context context) {
        this(context, null);
    }

    public StyleSpecialClassFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.SPECIAL_CLASS;
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        styleExtras = extras;
        parentView = extras;
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = AppUtils.dpToPxRound(10.0f);
        for (FormEntity.StyleForm item : ((FormEntity) data).dataItemList) {
            if (!(item instanceof FormEntity.StyleForm25)) {
                continue;
            }
            FormEntity.StyleForm25 form = (FormEntity.StyleForm25) item;
            if (form.rightChildren == null) {
                continue;
            }
            for (FormEntity.StyleForm25.RightChild child : form.rightChildren) {
                TextView childView = addText(list, child.title, padding);
                if (childView != null) {
                    childView.setOnClickListener(new SpecialClassItemClickListener(this, form, child));
                }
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
