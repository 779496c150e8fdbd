/*
 * Receives the result of a comment-time request for one book. On success it stores the returned
 * last comment time for that book id through saveCommentTime. A null result or a non-success state
 * stores nothing, and a request error only writes a debug log.
 */
package com.qd.smreader.bookread.text;

import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.ReadCommentData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreaderlib.util.Logger;

/**
 * 记录最后一次阅读书籍评论时间的回调。
 */
final class ReadCommentTimeCallback implements PullListener {
	final TextViewerActivity activity;
	final String bookId;
	ReadCommentTimeCallback(TextViewerActivity activity, String bookId) {
		this.activity = activity;
		this.bookId = bookId;
	}
	@Override
	public final void onPulled(int reqType, Object obj,
					DataPullover.RequestOptions reqOptions) {
		// The pulled object is cast to ReadCommentData, so any other type throws
		// ClassCastException here.
		ReadCommentData readCommentData = (ReadCommentData) obj;
		String lastCommentTime = null;
		if (readCommentData != null
					&& readCommentData.resultState == BaseNdData.RESULT_SUCCSSED) {
			lastCommentTime = readCommentData.lastCommentTime;
			TextViewerActivity.saveCommentTime(activity, bookId, lastCommentTime);
		}
	}
	@Override
	public final void onError(int reqType, int errCode,
					DataPullover.RequestOptions reqOptions) {
		Logger.debug("request read_comment_time fail!!!");
	}
}
