package com.qd.smreader.zone.style.view.form;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;
import com.qd.smreader.zone.style.StyleHelper;
import com.qd.smreader.zone.style.view.FormView;
import com.qd.smreader.zone.style.view.StyleLayout;

/**
 * The mock button bars that share one view (TAB_ASSORT, DETAIL_COMMENT_REWARD, PYH_BAR): each
 * button shows its caption and a count and runs its readuserdo action; the answer updates the count
 * (a comment reward also adds to the layout's reward total, a checked button switches its icons),
 * or reloads the layout.
 */
public class MockTabBaseFormView extends FormView {

    public MockTabBaseFormView(Context context) {
        this(context, null);
    }

    public MockTabBaseFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The mock type of the bound data, so that the pool tells the shared kinds apart. */
    @Override
    public final Enum<?> getDataKind() {
        return StyleHelper.getMockType(getData());
    }

    /**
     * With showFlag and a new status, the second (done) view replaces the first; otherwise the
     * first shows.
     */
    static void updateActionViews(View firstView, View secondView, boolean showFlag, boolean newStatus) {
        boolean done = showFlag && newStatus;
        if (firstView != null) {
            firstView.setVisibility(done ? View.GONE : View.VISIBLE);
        }
        if (secondView != null) {
            secondView.setVisibility(done ? View.VISIBLE : View.GONE);
        }
    }

    /** Adds count to the layout's total under key. */
    static void addRewardCount(MockTabBaseFormView view, StyleLayout styleLayout, String key, int count) {
        styleLayout.putInt(key, styleLayout.getInt(key) + count);
    }

    /** An action changed the account: the side menu loads the account's data again. */
    static void refreshAfterAction() {
        ShuCheng.refreshAll();
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        LinearLayout bar = new LinearLayout(getContext());
        int padding = AppUtils.dpToPxRound(10.0f);
        for (FormEntity.StyleForm item : ((FormEntity) data).dataItemList) {
            if (!(item instanceof FormEntity.StyleForm7)) {
                continue;
            }
            final FormEntity.StyleForm7 form = (FormEntity.StyleForm7) item;
            LinearLayout button = new LinearLayout(getContext());
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, padding, padding, padding);
            final ImageView normalIcon = new ImageView(getContext());
            normalIcon.setImageResource(android.R.drawable.btn_star_big_off);
            final ImageView doneIcon = new ImageView(getContext());
            doneIcon.setImageResource(android.R.drawable.btn_star_big_on);
            boolean checked = form.checkFlag == NdDataConst.CheckFlag.CHECK;
            updateActionViews(normalIcon, doneIcon, true, checked);
            button.addView(normalIcon);
            button.addView(doneIcon);
            final TextView countView = new TextView(getContext());
            countView.setText(TextUtils.isEmpty(form.suffixText) ? form.caption : form.caption + " " + form.suffixText);
            button.addView(countView);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReaduserdoNdAction.ActionListener callback;
                    if (form.mockType == NdDataConst.MockType.DETAIL_COMMENT_REWARD) {
                        callback = new RewardCoinCallback(MockTabBaseFormView.this, countView);
                    } else if (form.mockType == NdDataConst.MockType.PYH_BAR) {
                        callback = new ReaduserdoCountCallback(MockTabBaseFormView.this, countView, form, normalIcon, doneIcon, true);
                    } else if (form.buttonType == 1) {
                        callback = new NewCountTextCallback(MockTabBaseFormView.this, countView);
                    } else {
                        callback = new RefreshLayoutCallback(MockTabBaseFormView.this);
                    }
                    NdActionDispatcher.readUserDo((Activity) getContext(), form.href, "", null, callback);
                }
            });
            bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        setContentView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }
}
