/*
 * Finishes the given chat room activity when run, so the finish can be posted or delayed instead
 * of done inline.
 */
package com.qd.smreader.chat;

final class FinishActivityRunnable implements Runnable
{
	final ChatRoomActivity activity;
	
	FinishActivityRunnable(final ChatRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.finish();
	}

}
