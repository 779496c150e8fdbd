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
 * The show at a book's end (BOOK_END_SHOW): title and subtitle with a right button that, once
 * signed in, sends its link (BookEndShowClickListener).
 */
public class BookEndShowFormView extends FormView {

    public BookEndShowFormView(Context context) {
        this(context, null);
    }

    public BookEndShowFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.BOOK_END_SHOW;
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = AppUtils.dpToPxRound(10.0f);
        for (FormEntity.StyleForm item : ((FormEntity) data).dataItemList) {
            if (!(item instanceof FormEntity.StyleForm41)) {
                continue;
            }
            FormEntity.StyleForm41 form = (FormEntity.StyleForm41) item;
            LinearLayout row = new LinearLayout(getContext());
            row.setPadding(padding, padding, padding, padding);
            TextView text = new TextView(getContext());
            text.setText(TextUtils.isEmpty(form.subTitle) ? form.title : form.title + "\n" + form.subTitle);
            row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            if (!TextUtils.isEmpty(form.rightBtnText)) {
                TextView button = new TextView(getContext());
                button.setText(form.rightBtnText);
                button.setOnClickListener(new BookEndShowClickListener(this, form));
                row.addView(button);
            }
            list.addView(row);
        }
        setContentView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }
}
