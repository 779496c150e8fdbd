package com.qd.smreader.zone.style.view.form;

import android.content.Context;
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
 * Text rows (TOP_TXT): each row's left text and right text, each sending its own link, with the
 * row's introduction under them.
 */
public class StyleTopTxtFormView extends FormView {

    public StyleTopTxtFormView(Context context) {
        this(context, null);
    }

    public StyleTopTxtFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.TOP_TXT;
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
            if (!(item instanceof FormEntity.StyleForm3)) {
                continue;
            }
            FormEntity.StyleForm3 form = (FormEntity.StyleForm3) item;
            LinearLayout row = new LinearLayout(getContext());
            row.setPadding(padding, padding / 3, padding, padding / 3);
            TextView left = new TextView(getContext());
            left.setText(form.left);
            left.setOnClickListener(new TopTxtLeftClickListener(this, form));
            row.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            if (!TextUtils.isEmpty(form.right)) {
                TextView right = new TextView(getContext());
                right.setGravity(Gravity.RIGHT);
                right.setText(form.right);
                right.setOnClickListener(new TopTxtRightClickListener(this, form));
                row.addView(right);
            }
            list.addView(row);
            if (!TextUtils.isEmpty(form.introduce)) {
                TextView intro = new TextView(getContext());
                intro.setPadding(padding, 0, padding, padding / 3);
                intro.setText(form.introduce);
                list.addView(intro);
            }
        }
        setContentView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }
}
