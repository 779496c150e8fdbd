/*
 * Receives the outcome of a make-up sign request started from a calendar day. On success with a
 * new status of 1, it toasts the message, updates the sign count text and marks that day's icon as
 * signed. Failures and other statuses change nothing.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.Gravity;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.netprotocol.NdActionData;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;
import com.qd.smreader.zone.style.StyleHelper;

final class ReadUserDoActionListener implements
        ReaduserdoNdAction.ActionListener {
    final SignDateClickListener parent;

    ReadUserDoActionListener(SignDateClickListener listener) {
        this.parent = listener;
    }

    @Override
    public void onFailure(NdActionData actiondata) {
    }

    @Override
    public void onSuccess(NdActionData actiondata) {
        if (actiondata != null) {
            if (actiondata.actionNewStatus == 1) {
                ToastUtils.showAtGravity(actiondata.message, Gravity.CENTER, Toast.LENGTH_SHORT);
                // The statistics event and the count update need the count view, but the day icon
                // below changes even without it.
                if (parent.formView.signCountView != null) {
                    StatisticsHelper.recordEvent(parent.formView.getContext(), 50804,
                            "签到日历—补签成功");
                    parent.formView.signCountView.setSpannedText(StyleHelper.toSpanned(actiondata.actionNewCountString));
                }
                parent.icon.setImageResource(R.drawable.unsign_already_icon);
            }
        }
    }

}
