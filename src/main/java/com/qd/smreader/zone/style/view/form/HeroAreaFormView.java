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
 * The hero area (HERO): the user's avatar and name, their standing, and the links in it, which ask
 * for a sign-in first.
 */
public class HeroAreaFormView extends FormView {

    public HeroAreaFormView(Context context) {
        this(context, null);
    }

    public HeroAreaFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.HeroAreaType.HERO;
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || !(((FormEntity) data).getStyleForm(0) instanceof FormEntity.StyleForm10)) {
            return;
        }
        FormEntity.StyleForm10 form = (FormEntity.StyleForm10) ((FormEntity) data).getStyleForm(0);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(form.img)) {
            com.facebook.drawee.view.SimpleDraweeView avatar = new com.facebook.drawee.view.SimpleDraweeView(getContext());
            avatar.setImageURI(android.net.Uri.parse(form.img));
            box.addView(avatar, new LinearLayout.LayoutParams(AppUtils.dpToPxRound(48.0f), AppUtils.dpToPxRound(48.0f)));
        }
        addRow(box, form.userAccount);
        if (!TextUtils.isEmpty(form.statInfo)) {
            com.qd.smreader.common.view.TextView stat = new com.qd.smreader.common.view.TextView(getContext());
            com.qd.smreader.common.view.ViewHelper.setUrlSpannedText(getContext(), stat, form.statInfo, new HeroAreaUrlClickListener(this));
            box.addView(stat);
        }
        addRow(box, form.rightInfo);
        setContentView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private TextView addRow(LinearLayout box, String text) {
        TextView row = new TextView(getContext());
        int padding = AppUtils.dpToPxRound(15.0f);
        row.setPadding(padding, padding / 3, padding, padding / 3);
        row.setText(text);
        row.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        box.addView(row);
        return row;
    }
}
