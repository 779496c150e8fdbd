package com.qd.smreader.chat;

import com.qd.netprotocol.NdUnReadCommentData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.home.ShuCheng;

/**
 * Receives the unread comment count and pushes it to the slide menu badge and to ShareBookManager.
 */
final class UnreadCountPullListener implements PullListener {

	final ChatRoomListActivity activity;

	UnreadCountPullListener(ChatRoomListActivity paramChatRoomListActivity) {
		activity = paramChatRoomListActivity;
	}

	public final void onPulled(int paramInt, Object paramObject,
			DataPullover.RequestOptions paramRequestOptions) {
		NdUnReadCommentData nd = (NdUnReadCommentData) paramObject;
		if ((ShuCheng.getInstance() != null) && (ShuCheng.getInstance().getSlideMenuHelper() != null)) {
			// The slide menu update is skipped when its host is missing. The count is still stored
			// below.
			ShuCheng.getInstance().getSlideMenuHelper().setCommentHintCount(nd.noReadCommentCount);
		}
		// RoomListLoader later reads this stored index for the unread count of the comment entry.
		ShareBookManager.getInstance().setIndex(nd.noReadCommentCount);
	}

	public final void onError(int paramInt1, int paramInt2,
			DataPullover.RequestOptions paramRequestOptions) {
	}
}
