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
 * The book that a search names exactly (ACCURATE_SEARCH): its title, author, class and
 * introduction send the book's link; the title message below it taps the button of the widget
 * form shown next in the list (StyleWidgetClickListener).
 */
public class StyleAccurateSearchView extends FormView {

    public StyleAccurateSearchView(Context context) {
        this(context, null);
    }

    public StyleAccurateSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.ACCURATE_SEARCH;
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
            if (!(item instanceof FormEntity.StyleForm32)) {
                continue;
            }
            FormEntity.StyleForm32 form = (FormEntity.StyleForm32) item;
            StringBuilder text = new StringBuilder(form.title == null ? "" : form.title);
            for (String line : new String[] { form.author, form.cname, form.bookOtherInfo, form.introduce }) {
                if (!TextUtils.isEmpty(line)) {
                    text.append('\n').append(line);
                }
            }
            TextView book = new TextView(getContext());
            book.setPadding(padding, padding, padding, padding);
            book.setText(text);
            book.setOnClickListener(new AccurateSearchClickListener(this, form));
            list.addView(book);
            if (!TextUtils.isEmpty(form.titleMessage)) {
                TextView message = new TextView(getContext());
                message.setPadding(padding, 0, padding, padding);
                message.setText(form.titleMessage);
                message.setOnClickListener(new StyleWidgetClickListener(this));
                list.addView(message);
            }
        }
        setContentView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }
}
