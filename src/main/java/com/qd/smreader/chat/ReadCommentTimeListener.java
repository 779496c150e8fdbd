/*
 * Receives the unread comment count response and, on success, hands the count to the UI thread
 * through an UnreadCommentUpdater. Errors are only logged.
 */
package com.qd.smreader.chat;

import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.ReadCommentData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreaderlib.util.Logger;

/**
 * 功能描述 未读评论数请求回调
 */
final class ReadCommentTimeListener implements PullListener {
	final ChatRoomActivity activity;

	ReadCommentTimeListener(ChatRoomActivity a) {
		this.activity = a;
	}
	@Override
	public final void onPulled(final int requestId, final Object data, final DataPullover.RequestOptions options) {
		// The cast is unchecked, so data of any other type throws here. A null result, or any
		// result state other than RESULT_SUCCSSED, is ignored.
		ReadCommentData readCommentData = (ReadCommentData) data;
		if (readCommentData != null) {
			if (readCommentData.resultState == BaseNdData.RESULT_SUCCSSED) {
				final int unreadCommentNumber = readCommentData.unReadComment;

				activity.runOnUiThread(new UnreadCommentUpdater(this, unreadCommentNumber));
			}
		}
	}
	@Override
	public final void onError(final int requestId, final int errorCode, final DataPullover.RequestOptions options) {
		Logger.debug("request read_comment_time fail!!!");
	}
}
