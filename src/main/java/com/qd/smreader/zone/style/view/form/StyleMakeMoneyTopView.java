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
 * The head of the earning page (MISSION): the title, the points on the left and the rank on the right, each sending its own link.
 */
public class StyleMakeMoneyTopView extends FormView {

    /** The extras of the last bind, handed to the style click listener. */
    Bundle styleExtras;

    public StyleMakeMoneyTopView(Context context) {
        this(context, null);
    }

    public StyleMakeMoneyTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.MISSION;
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
            if (!(item instanceof FormEntity.StyleForm30)) {
                continue;
            }
            FormEntity.StyleForm30 form = (FormEntity.StyleForm30) item;
            TextView title = addText(list, form.title, padding);
            if (title != null) {
                title.setOnClickListener(new MakeMoneyTitleClickListener(this, form));
            }
            addText(list, form.subtitle, padding);
            LinearLayout row = new LinearLayout(getContext());
            TextView left = new TextView(getContext());
            left.setPadding(padding, padding, padding, padding);
            left.setText(form.left + "\n" + (form.leftsubtitle == null ? "" : form.leftsubtitle));
            left.setOnClickListener(new MakeMoneyPointsClickListener(this, form));
            row.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView right = new TextView(getContext());
            right.setPadding(padding, padding, padding, padding);
            right.setText(form.right + "\n" + (form.rightsubtitle == null ? "" : form.rightsubtitle));
            right.setOnClickListener(new MakeMoneyRankClickListener(this, form));
            row.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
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
