/*
 * Reports the result of a comment or reply submission. Message 0 means success and message 1 means
 * failure, and each may carry a String message from the server in obj. The toast text depends on
 * the activity's commentType and isPyh flags. On success the handler also hides the keyboard,
 * stretches the content view to full height, sets RESULT_OK and sends message 2 to closeHandler
 * after 200 ms.
 */
package com.qd.smreader.bookread.text;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.util.AppUtils;

final class CommentResultHandler extends Handler {
	final CommentActivity activity;
	CommentResultHandler(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// The waiting indicator is hidden first, for every message, including codes this switch
		// does not handle.
		activity.hideWaiting();
		switch (msg.what) {
		case 0: {
			String message = null;
			if (msg.obj != null) {
				// obj is cast to String, so a sender must put either a String or nothing in it.
				message = (String) msg.obj;
			}
			//点评成功
			if (activity.commentType == 1) {
				if (activity.isPyh) {
					ToastUtils.showResAtCenter(R.string.comment_successed, Toast.LENGTH_SHORT);
				} else {
					ToastUtils.showResAtCenter(R.string.reply_successed, Toast.LENGTH_SHORT);
				}
			} else if (activity.commentType == 0) {
				//提示“点评成功”或网络返回的消息
				if (TextUtils.isEmpty(message)) {
					ToastUtils.showResAtCenter(R.string.comment_successed, Toast.LENGTH_SHORT);
				} else {
					// Only commentType 0 lets a non-empty server message replace the default
					// success text; commentType 1 always uses a resource string.
					ToastUtils.showAtGravity(message, Gravity.CENTER, Toast.LENGTH_SHORT);
				}
			}
			//收起软键盘
			AppUtils.hideSoftInputView(activity.rootView);
			if (activity.commentContentView != null) {
				ViewGroup.LayoutParams lp = activity.commentContentView.getLayoutParams();
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				activity.commentContentView.setLayoutParams(lp);
			}
			// RESULT_OK is set before the delayed message 2, so the result is already in place
			// when that message is handled.
			activity.setResult(Activity.RESULT_OK);
			activity.closeHandler.sendEmptyMessageDelayed(2, 200);
			break;
		}
		case 1: {
			String message = null;
			if (msg.obj != null) {
				message = (String) msg.obj;
			}
			// On failure, a non-empty server message is shown for any commentType; without one,
			// the default depends on the type, and any type other than 0 or 1 shows nothing.
			if (TextUtils.isEmpty(message)) {
				if (activity.commentType == 0) {
					ToastUtils.showResAtCenter(R.string.comment_failed, Toast.LENGTH_SHORT);
				} else if (activity.commentType == 1) {
					if (activity.isPyh) {
						ToastUtils.showResAtCenter(R.string.comment_failed, Toast.LENGTH_SHORT);
					} else {
						ToastUtils.showResAtCenter(R.string.reply_failed, Toast.LENGTH_SHORT);
					}
				}
			} else {
				ToastUtils.showAtGravity(message, Gravity.CENTER, Toast.LENGTH_SHORT);
			}
			break;
		}
		default:
			super.handleMessage(msg);
		}
	}
}
