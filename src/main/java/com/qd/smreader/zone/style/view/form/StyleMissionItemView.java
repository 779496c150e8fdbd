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
 * Mission items (MISSION_ITEM): title and subtitle on the left, the right title as its own button; both send the link of the item.
 */
public class StyleMissionItemView extends FormView {

    /** The extras of the last bind, handed to the style click listener. */
    Bundle styleExtras;

    public StyleMissionItemView(Context context) {
        this(context, null);
    }

    public StyleMissionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.MISSION_ITEM;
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
            if (!(item instanceof FormEntity.StyleForm34)) {
                continue;
            }
            FormEntity.StyleForm34 form = (FormEntity.StyleForm34) item;
            LinearLayout row = new LinearLayout(getContext());
            TextView left = new TextView(getContext());
            left.setPadding(padding, padding, padding, padding);
            left.setText(TextUtils.isEmpty(form.subTitle) ? form.title : form.title + "\n" + form.subTitle);
            row.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.setOnClickListener(new MissionItemClickListener(this, form));
            if (!TextUtils.isEmpty(form.rightTitle)) {
                TextView right = new TextView(getContext());
                right.setPadding(padding, padding, padding, padding);
                right.setText(form.rightTitle);
                right.setOnClickListener(new MissionItemRightClickListener(this, form));
                row.addView(right);
            }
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
