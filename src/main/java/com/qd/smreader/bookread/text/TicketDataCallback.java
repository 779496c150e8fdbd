/*
 * Handles the server reply to a ticket submission and passes it on to loadHandler. A result state
 * other than 10000 shows the server's error text directly. State 10000 sends message 0 or 1,
 * carrying the server message, depending on isActionNewStatus. Only the message 0 path also
 * notifies callbacks registered under "ticket_callback" with the full action data. A request error
 * sends an empty message 1, and a null result does nothing.
 */
package com.qd.smreader.bookread.text;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.qd.netprotocol.NdActionData;
import com.qd.smreader.common.CallbackRegistry;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;

final class TicketDataCallback implements PullListener {
    final TicketActivity activity;
    TicketDataCallback(TicketActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onPulled(int reqType, Object obj, DataPullover.RequestOptions reqOptions) {
        NdActionData actionData = (NdActionData) obj;
        if (actionData != null) {
            if (actionData.resultState != 10000) {
                ToastUtils.showAtGravity(actionData.errMsg, Gravity.CENTER, Toast.LENGTH_SHORT);
            } else {
                if (actionData.isActionNewStatus) {
                    // obtainMessage stores actionData.message in obj, so the receiver gets the
                    // server text together with the message code.
                    Message message = activity.loadHandler.obtainMessage(0, actionData.message);
                    activity.loadHandler.sendMessage(message);
                    Bundle data = new Bundle();
                    // Receivers read the action data back from the bundle under the key
                    // "action_data".
                    data.putSerializable("action_data", actionData);
                    CallbackRegistry.getInstance().invokeCallback("ticket_callback", data);
                } else {
                    Message message = activity.loadHandler.obtainMessage(1, actionData.message);
                    activity.loadHandler.sendMessage(message);
                }
            }
        }
    }
    @Override
    public final void onError(int reqType, int errCode, DataPullover.RequestOptions reqOptions) {
        activity.loadHandler.sendEmptyMessage(1);
    }
}
