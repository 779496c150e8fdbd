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
 * Hastening a book's update (DETAIL_HASTEN): each hasten offer's length, message and tickets, and
 * the form's button, which runs its readuserdo action and reloads the page once it is taken.
 */
public class StyleDetailHastenFormView extends FormView {

    final HastenNdActionListener ndActionListener = new HastenNdActionListener(this);

    public StyleDetailHastenFormView(Context context) {
        this(context, null);
    }

    public StyleDetailHastenFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.DETAIL_HASTEN;
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        FormEntity entity = (FormEntity) data;
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = AppUtils.dpToPxRound(10.0f);
        for (FormEntity.StyleForm item : entity.dataItemList) {
            if (!(item instanceof FormEntity.StyleForm11) || ((FormEntity.StyleForm11) item).childList == null) {
                continue;
            }
            for (FormEntity.StyleForm11.HastenInfo info : ((FormEntity.StyleForm11) item).childList) {
                TextView text = new TextView(getContext());
                text.setPadding(padding, padding / 2, padding, padding / 2);
                text.setText(info.length + "  " + (info.message == null ? "" : info.message) + "  " + info.ticket);
                list.addView(text);
            }
        }
        if (!TextUtils.isEmpty(entity.tabButtonAction)) {
            TextView button = new TextView(getContext());
            button.setPadding(padding, padding, padding, padding);
            button.setText(TextUtils.isEmpty(entity.tabButtonCaption) ? getContext().getString(android.R.string.ok) : entity.tabButtonCaption);
            button.setOnClickListener(new HastenFormClickListener(this, entity));
            list.addView(button);
        }
        setContentView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }
}
