/*
 * Routes the result of a reward submission to the activity's updateHandler. On success with
 * isActionNewStatus set, it sends message 0 carrying the server message and also invokes the
 * "reward_callback" entry in CallbackRegistry with the action data in a Bundle. On success without
 * that flag, it sends message 1 carrying the message. A request error sends an empty message 1.
 * Every handler send is skipped while updateHandler is null.
 */
package com.qd.smreader.bookread.text;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.qd.netprotocol.NdActionData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.common.CallbackRegistry;
import com.qd.smreader.common.ToastUtils;

final class RewardDataCallback implements PullListener {
    final ReWardActivity activity;

    RewardDataCallback(ReWardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPulled(int type, Object result, DataPullover.RequestOptions options) {
        // The result is assumed to be NdActionData; any other type throws ClassCastException here.
        NdActionData data = (NdActionData) result;
        if (data != null) {
            // 10000 marks success. Any other state shows errMsg centered with nothing
            // sent to the handler. A null result is ignored.
            if (data.resultState == 10000) {
                if (data.isActionNewStatus) {
                    if (this.activity.updateHandler != null) {
                        Message message = this.activity.updateHandler.obtainMessage(0, data.message);
                        this.activity.updateHandler.sendMessage(message);
                    }
                    Bundle extras = new Bundle();
                    extras.putSerializable("action_data", data);
                    // The registry callback runs even when updateHandler is null.
                    CallbackRegistry.getInstance().invokeCallback("reward_callback", extras);
                    return;
                }
                if (this.activity.updateHandler != null) {
                    Message msg = this.activity.updateHandler.obtainMessage(1, data.message);
                    this.activity.updateHandler.sendMessage(msg);
                    return;
                }
                return;
            }
            ToastUtils.showAtGravity(data.errMsg, Gravity.CENTER, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public final void onError(int type, int errcode, DataPullover.RequestOptions options) {
        if (this.activity.updateHandler != null) {
            // No obj is attached, so the receiver gets only the failure code.
            this.activity.updateHandler.sendEmptyMessage(1);
        }
    }
}
