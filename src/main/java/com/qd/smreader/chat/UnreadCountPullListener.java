/*
 * Receives the unread comment data pulled from the server and copies its count to two places. One
 * is the slide menu's comment hint, when ShuCheng and its helper exist. The other is
 * ShareBookManager's index, which RoomListLoader uses as the comment entry's badge. Errors are
 * ignored.
 */
package com.qd.smreader.chat;

import com.qd.netprotocol.NdUnReadCommentData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.home.ShuCheng;

final class UnreadCountPullListener implements PullListener {

	final ChatRoomListActivity activity;

	UnreadCountPullListener(ChatRoomListActivity activity) {
		this.activity = activity;
	}

	public final void onPulled(int tag, Object data,
			DataPullover.RequestOptions options) {
		NdUnReadCommentData unreadData = (NdUnReadCommentData) data;
		if ((ShuCheng.getInstance() != null) && (ShuCheng.getInstance().getSlideMenuHelper() != null)) {
			ShuCheng.getInstance().getSlideMenuHelper().setCommentHintCount(unreadData.noReadCommentCount);
		}
		ShareBookManager.getInstance().setIndex(unreadData.noReadCommentCount);
	}

	public final void onError(int tag, int errorCode,
			DataPullover.RequestOptions options) {
	}
}
