package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.FormView;

/**
 * Who approved a comment (COMMENT_APPROVE): their names with the number of approvals, a tap opening the list.
 */
public class StyleCommentApproveFormView extends FormView {

    public StyleCommentApproveFormView(Context context) {
        this(context, null);
    }

    public StyleCommentApproveFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.COMMENT_APPROVE;
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (FormEntity.StyleForm item : ((FormEntity) data).dataItemList) {
            if (item instanceof FormEntity.StyleForm16) {
                list.addView(createItem((FormEntity.StyleForm16) item));
            }
        }
        setContentView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private View createItem(FormEntity.StyleForm16 form) {
        StringBuilder names = new StringBuilder();
        if (form.userItems != null) {
            for (FormEntity.StyleForm16.ApproveUser user : form.userItems) {
                names.append(names.length() > 0 ? ", " : "").append(user.title);
            }
        }
        TextView view = row(form.recordCount > 0 ? names + " (" + form.recordCount + ")" : names);
        return bindClick(view, NdDataConst.FormStyle.COMMENT_APPROVE, form);
    }

    private TextView row(CharSequence text) {
        TextView view = new TextView(getContext());
        int padding = AppUtils.dpToPxRound(15.0f);
        view.setPadding(padding, padding / 3, padding, padding / 3);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setText(text);
        return view;
    }
}
