/*
 * Turns the server reply to a comment request into messages on the activity's messageHandler. A
 * successful reply with isActionNewStatus set sends code 0 with the reply message; every other
 * reply sends code 1 with message or errMsg as text. On that code 0 path it also wraps the whole
 * reply in a Bundle under action_data. It passes the Bundle to comment_callback when commentType
 * is 0, or to replay_comment_callback when it is 1. A null reply or a null messageHandler drops
 * the result without any message.
 */
package com.qd.smreader.bookread.text;

import android.os.Bundle;
import android.os.Message;

import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdActionData;
import com.qd.smreader.common.CallbackRegistry;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;

final class CommentPullListener implements PullListener {
    final CommentActivity activity;

    CommentPullListener(CommentActivity commentActivity) {
        this.activity = commentActivity;
    }

    @Override
    public final void onPulled(int pullType, Object pullData, DataPullover.RequestOptions requestOptions) {
        NdActionData ndActionData = (NdActionData) pullData;
        if (ndActionData != null && this.activity.messageHandler != null) {
            Message obtainMessage;
            // 10000 marks server success; any other state is reported as code 1 with the server
            // error text, which the handler shows centered.
            if (ndActionData.resultState == BaseNdData.RESULT_SUCCSSED) {
                // A successful state alone is not enough: without isActionNewStatus the reply
                // still goes out as code 1, carrying its message text instead of errMsg.
                if (ndActionData.isActionNewStatus) {
                    obtainMessage = this.activity.messageHandler.obtainMessage(0, ndActionData.message);
                    this.activity.messageHandler.sendMessage(obtainMessage);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("action_data", ndActionData);
                    // Any other commentType value still sends code 0 but invokes no callback.
                    if (this.activity.commentType == 0) {
                        CallbackRegistry.getInstance().invokeCallback("comment_callback", bundle);
                    } else if (this.activity.commentType == 1) {
                        CallbackRegistry.getInstance().invokeCallback("replay_comment_callback", bundle);
                    }
                } else {
                    obtainMessage = this.activity.messageHandler.obtainMessage(1, ndActionData.message);
                    this.activity.messageHandler.sendMessage(obtainMessage);
                }
            } else {
                obtainMessage = this.activity.messageHandler.obtainMessage(1, ndActionData.errMsg);
                this.activity.messageHandler.sendMessage(obtainMessage);
            }
        }
    }

    @Override
    public final void onError(int pullType, int errorCode, DataPullover.RequestOptions requestOptions) {
        if (this.activity.messageHandler != null) {
            // onError sends code 1 with no obj, so the handler gets no error text to show.
            this.activity.messageHandler.sendEmptyMessage(1);
        }
    }
}
