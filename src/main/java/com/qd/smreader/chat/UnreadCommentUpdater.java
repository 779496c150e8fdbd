/*
 * A Runnable that, when run, passes the stored unread comment count to the activity's
 * updateUserCount.
 */
package com.qd.smreader.chat;

final class UnreadCommentUpdater implements Runnable {
	final ReadCommentTimeListener owner;
	final int unreadCount;

	UnreadCommentUpdater(ReadCommentTimeListener o, int c) {
		this.owner = o;
		this.unreadCount = c;
	}
	@Override
	public final void run() {
		owner.activity.updateUserCount(unreadCount);
	}
}
