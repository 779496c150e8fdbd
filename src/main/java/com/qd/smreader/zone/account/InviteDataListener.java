/*
 * Handles the server reply to an invite code submitted from InputInviteNumberActivity. A reply
 * with modifyState 1 starts InputPhoneNumberActivity, passing the step counters, check type,
 * source id and the code. Other replies show a centered toast. A null reply takes the failure
 * path, which opens ShowResultActivity as dialog 3 under request code 1.
 */
package com.qd.smreader.zone.account;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.qd.netprotocol.SendInviteBackData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;

final class InviteDataListener implements PullListener
{
    final InputInviteNumberActivity activity;

    final String inviteNumber;

    InviteDataListener(InputInviteNumberActivity activity, String inviteNumber)
    {
        this.activity = activity;
        this.inviteNumber = inviteNumber;
    }

    public final void onPulled(int requestPullType, Object pullData,
            DataPullover.RequestOptions options)
    {
        SendInviteBackData data = (SendInviteBackData) pullData;
        // The waiting indicator is hidden before any branch runs, so no outcome leaves it on
        // screen.
        activity.hideWaiting();
        if (data != null)
        {
            // Only modifyState 1 advances; any other state shows the server message (a refused
            // request's error message) and stays on this screen.
            if (data.modifyState == 1)
            {
                // 下一步
                Intent intent = new Intent(activity,
                        InputPhoneNumberActivity.class);
                intent.putExtra("message", data.message);
                intent.putExtra("maxStep", activity.maxStep);
                // Moves the flow one step forward, e.g. curStep 1 arrives as 2 on the phone
                // screen, while maxStep and startStep pass through unchanged.
                intent.putExtra("curStep", activity.curStep + 1);
                intent.putExtra("startStep", activity.startStep);
                intent.putExtra("inviteNumber", inviteNumber);
                intent.putExtra("checktype", activity.checkType);
                intent.putExtra("bindLocationId", "1004");
                intent.putExtra("sourceID", activity.sourceId);
                activity.startActivity(intent);
            }
            else
            {
                // The reply's message is shown when present; when it is empty, errMsg is shown
                // instead.
                com.qd.smreader.common.ToastUtils.showAtGravity(
                        TextUtils.isEmpty(data.message) ? data.errMsg : data.message, Gravity.CENTER, Toast.LENGTH_SHORT);
            }
        }
        else
        {
            // A null reply is treated as a failed request with status code 0.
            onError(requestPullType, 0, options);
        }
    }

    public final void onError(int requestPullType, int statusCode,
            DataPullover.RequestOptions options)
    {
        activity.hideWaiting();
        // Starting the result screen for a result under request code 1 means the invite activity
        // receives ShowResultActivity's outcome in onActivityResult.
        Intent intent = new Intent(activity, ShowResultActivity.class);
        intent.putExtra("dialogId", 3);
        activity.startActivityForResult(intent, 1);
    }
}
