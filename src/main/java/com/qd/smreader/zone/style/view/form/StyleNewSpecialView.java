package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.qd.smreader.common.view.TextView;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.FormView;

/**
 * A new special (NEW_SPECIAL): its title with the title icon, introduction, its books and a "more" link.
 */
public class StyleNewSpecialView extends FormView {

    /** The extras of the last bind, handed to the style click listener. */
    Bundle styleExtras;

    public StyleNewSpecialView(Context context) {
        this(context, null);
    }

    public StyleNewSpecialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.NEW_SPECIAL;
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
            if (!(item instanceof FormEntity.StyleForm29)) {
                continue;
            }
            FormEntity.StyleForm29 form = (FormEntity.StyleForm29) item;
            TextView title = addText(list, form.title, padding);
            if (title != null) {
                title.setOnClickListener(new NewSpecialUrlClickListener(this, form, form.href));
                if (!TextUtils.isEmpty(form.titleIcon)) {
                    AppUtils.fetchBitmap(form.titleIcon, new NewSpecialBitmapCallback(this, title));
                }
            }
            addText(list, form.introduce, padding);
            if (form.bookItems != null) {
                for (FormEntity.StyleForm29.BookList book : form.bookItems) {
                    TextView bookView = addText(list, book.title, padding);
                    if (bookView != null) {
                        bookView.setOnClickListener(new NewSpecialBookClickListener(this, form, book));
                    }
                }
            }
            TextView more = addText(list, form.moreText, padding);
            if (more != null) {
                more.setOnClickListener(new NewSpecialUrlClickListener(this, form, form.moreHref));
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
