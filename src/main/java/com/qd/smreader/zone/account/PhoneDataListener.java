/*
 * Handles the reply to a verification-code request from InputPhoneNumberActivity. A negative
 * sendState is reported on the same screen; zero or above starts CheckPhoneNumberActivity with the
 * number, resend time, message, binding values and step counters. A null reply and a failed
 * request both open ShowResultActivity as dialog 3 under request code 1.
 */
package com.qd.smreader.zone.account;

import android.content.Intent;

import com.qd.netprotocol.SendVerificationCodeData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;

final class PhoneDataListener implements PullListener {
    final InputPhoneNumberActivity activity;

    PhoneDataListener(InputPhoneNumberActivity activity) {
        this.activity = activity;
    }

    public final void onPulled(int requestPullType, Object pullData, DataPullover.RequestOptions options) {

        SendVerificationCodeData data = (SendVerificationCodeData) pullData;
        activity.hideWaiting();
        if (data != null) {
            // E.g. a sendState of -1 goes to showSendError together with the message, while a
            // sendState of 0 advances to the check screen.
            if (data.sendState < 0) {
                InputPhoneNumberActivity.showSendError(activity, data.sendState,
                        data.message);
            } else {
                Intent intent = new Intent(activity, CheckPhoneNumberActivity.class);
                // The number is read from the field again at reply time, so anything typed while
                // waiting is what gets passed on.
                intent.putExtra("phoneNumber", activity.inputEdit.getText().toString());
                intent.putExtra("nextSendTime", data.nextSendTime);
                intent.putExtra("sendState", data.sendState);
                intent.putExtra("message", data.message);
                intent.putExtra("checktype", activity.checkType);
                intent.putExtra("bindLocationId", activity.bindLocationId);
                intent.putExtra("maxStep", activity.maxStep);
                // Moves the flow forward one step, e.g. 2 becomes 3; maxStep and startStep pass
                // through unchanged.
                intent.putExtra("curStep", activity.curStep + 1);
                intent.putExtra("startStep", activity.startStep);
                intent.putExtra("inviteNumber", activity.inviteNumber);
                intent.putExtra("sourceID", activity.sourceId);
                activity.startActivity(intent);
            }
        } else {
            // A null reply takes the failure path with status code 0.
            onError(requestPullType, 0, options);
        }
    }

    public final void onError(int requestPullType, int statusCode, DataPullover.RequestOptions options) {
        activity.hideWaiting();
        Intent intent = new Intent(activity, ShowResultActivity.class);
        intent.putExtra("dialogId", 3);
        activity.startActivityForResult(intent, 1);
    }
}
