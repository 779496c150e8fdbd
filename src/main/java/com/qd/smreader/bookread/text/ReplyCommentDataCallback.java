/*
 * Receives the result of the reply request and turns it into messages for the activity's
 * sendHandler: what 0 for success, what 1 for failure. A failure message may carry a server
 * message. On success it also passes the returned action data, in a Bundle under "action_data", to
 * whatever is registered in CallbackRegistry under "replay_comment_callback".
 */
package com.qd.smreader.bookread.text;

import android.os.Bundle;
import android.os.Message;

import com.qd.netprotocol.NdActionData;
import com.qd.smreader.common.CallbackRegistry;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;

final class ReplyCommentDataCallback implements PullListener {

	ReplyCommentDataCallback(ReplyCommentActivity activity) {
		replyActivity = activity;
	}

	final ReplyCommentActivity replyActivity;

	@Override
	public final void onError(int i, int j, DataPullover.RequestOptions requestoptions) {
		// Errors send what 1 with no object, so ReplyCommentHandler falls back to the stock
		// failure text.
		replyActivity.sendHandler.sendEmptyMessage(1);
	}

	@Override
	public final void onPulled(int sort, Object dataObj, DataPullover.RequestOptions requestoptions) {
		NdActionData data = (NdActionData) dataObj;
		if (data.isActionNewStatus) {
			replyActivity.sendHandler.sendEmptyMessage(0);
			Bundle bundle = new Bundle();
			bundle.putSerializable("action_data", data);
			CallbackRegistry.getInstance().invokeCallback("replay_comment_callback", bundle);
		} else {
			replyActivity.sendHandler.obtainMessage(1, data.message);
			// The server's message travels as obj, and ReplyCommentHandler casts it to String. A
			// null or empty message still gets the stock failure text.
			Message msg = replyActivity.sendHandler.obtainMessage(1, data.message);
			replyActivity.sendHandler.sendMessage(msg);
		}
	}
}
