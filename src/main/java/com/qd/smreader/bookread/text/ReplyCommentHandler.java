/*
 * Handles the outcome messages that ReplyCommentDataCallback posts on the reply screen, hiding the
 * waiting indicator first for every message. what 0 shows a success toast, hides the keyboard,
 * sets the result and schedules exit. what 1 shows a failure toast. In both cases pyhTag chooses
 * between comment and reply wording.
 */
package com.qd.smreader.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.util.AppUtils;

final class ReplyCommentHandler extends Handler {

	ReplyCommentHandler(ReplyCommentActivity activity) {
		replyActivity = activity;
	}

	final ReplyCommentActivity replyActivity;

	@Override
	public final void handleMessage(Message message) {
		replyActivity.hideWaiting();
		switch (message.what) {
		case 0:
			if (replyActivity.pyhTag) { 
				ToastUtils.showResAtCenter(R.string.comment_successed, Toast.LENGTH_SHORT);
			} else {
				ToastUtils.showResAtCenter(R.string.reply_successed, Toast.LENGTH_SHORT);
			}
			
			AppUtils.hideSoftInputView(replyActivity.rootView);
			// -1 is Activity.RESULT_OK, which tells the launching screen that the post went
			// through.
			replyActivity.setResult(-1);
			replyActivity.finishHandler.sendEmptyMessageDelayed(2, 200L);
			return;

		case 1:
			String errorMessage = null;
			if (message.obj != null) {
				errorMessage = (String)message.obj;
			}
			// A non-empty server message replaces the stock text. For example, when obj is null
			// and pyhTag is false, reply_failed is shown.
			if (TextUtils.isEmpty(errorMessage)) {
				if (replyActivity.pyhTag) {
					ToastUtils.showResAtCenter(R.string.comment_failed, Toast.LENGTH_SHORT);
				} else {
					ToastUtils.showResAtCenter(R.string.reply_failed, Toast.LENGTH_SHORT); 
				}
			} else {
				ToastUtils.showAtGravity(errorMessage, Gravity.CENTER, Toast.LENGTH_SHORT);
			}
			return;

		default:
			super.handleMessage(message);
			return;
		}
	}
}
