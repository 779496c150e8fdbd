package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.FormView;

/**
 * Items with a picture above their text (UP_PIC_DOWN_TEXT), in one row; a tap on an item shows its
 * tip in a bar under the row (UpPicTipClickListener), a second tap on it hides the bar.
 */
public class StyleUpPicDownTextFormView extends FormView {

    /** The row of items first, then the tip bar when shown, then an empty bottom line. */
    LinearLayout contentLayout;

    LinearLayout tipLayout;

    ImageView tipArrow;

    TextView tipText;

    /** Id of the item whose tip is shown, -1 for none. */
    int selectedTipId = -1;

    public StyleUpPicDownTextFormView(Context context) {
        this(context, null);
    }

    public StyleUpPicDownTextFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.UP_PIC_DOWN_TEXT;
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        tipLayout = null;
        selectedTipId = -1;
        LinearLayout row = new LinearLayout(getContext());
        UpPicTipClickListener listener = new UpPicTipClickListener(this);
        int padding = AppUtils.dpToPxRound(10.0f);
        int id = 1;
        for (FormEntity.StyleForm item : ((FormEntity) data).dataItemList) {
            if (!(item instanceof FormEntity.StyleForm27)) {
                continue;
            }
            FormEntity.StyleForm27 form = (FormEntity.StyleForm27) item;
            TextView text = new TextView(getContext());
            text.setId(id++);
            text.setTag(form);
            text.setPadding(padding, padding, padding, padding);
            text.setText(form.title);
            text.setOnClickListener(listener);
            row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        contentLayout.addView(row);
        contentLayout.addView(new LinearLayout(getContext()));
        setContentView(contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }
}
