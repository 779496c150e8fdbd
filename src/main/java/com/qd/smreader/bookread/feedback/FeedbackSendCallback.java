/*
 * Receives the outcome of a feedback submission. On a success with isActionNewStatus set, it shows
 * the server's message centred, clears the edit text, hides the keyboard and closes the activity.
 * A success without that flag changes nothing, and a failure only shows the message.
 */
package com.qd.smreader.bookread.feedback;

import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.qd.netprotocol.NdActionData;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;

final class FeedbackSendCallback implements ReaduserdoNdAction.ActionListener {

	final ReadFeedbackActivity activity;
	final EditText editText;

	FeedbackSendCallback(ReadFeedbackActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
    public final void onSuccess(NdActionData ndActionData) {
        if (ndActionData != null) {
            if (ndActionData.isActionNewStatus) {
                ToastUtils.showAtGravity(ndActionData.message, Gravity.CENTER, Toast.LENGTH_SHORT);
                if (editText != null) {
                    editText.setText("");
                    // 收键盘
                    AppUtils.hideSoftInputView(editText);
                }
                // 提交之后直接关闭输入反馈界面，
                activity.finish();
            }
        }
    }

    @Override
    public final void onFailure(NdActionData ndActionData) {
        // The typed text stays in the field, so the user can send again.
        ToastUtils.showAtGravity(ndActionData.message, Gravity.CENTER, Toast.LENGTH_SHORT);
    }
}
