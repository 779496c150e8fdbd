/*
 * Runs one paged socket request in the background for the detail activity, choosing the request by
 * the first task argument: 0 for the room's paged request, 1 for the id-pair request. On success
 * the activity's shared offset moves forward by one page. On failure a running header refresh is
 * stopped and its loading view hidden.
 */
package com.qd.smreader.chat;

import android.os.AsyncTask;

import com.qd.smreader.chat.socket.SocketManager;

final class LoadMessagesTask extends AsyncTask<Integer, Integer, Boolean>
{
	final ChatMoreDetailActivity activity;
	
	LoadMessagesTask(final ChatMoreDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Boolean doInBackground(Integer... taskType) {
		// No argument, or a type other than 0 or 1, counts as failure.
		if (taskType != null && taskType.length > 0) {
			switch(taskType[0]) {
			case 0:
				return SocketManager.getInstance().sendPagedRequest(this.activity.roomId, this.activity.offset, this.activity.pageSize);
			case 1:
				return SocketManager.getInstance().sendIdPairRequest(this.activity.offset, this.activity.pageSize);
			default:
				return false;
			}
		}
		return false;
	}

	@Override
	protected final void onPostExecute(Boolean success) {
		if (success) {
			// Example: offset 0 with a page size of 20 becomes 20, so the next request asks for
			// the following page.
			this.activity.offset += this.activity.pageSize;
		} else {
			if (this.activity.refreshGroup != null) {
				if (this.activity.refreshGroup.isHeaderViewRefresh()) {
					this.activity.refreshGroup.hideLoadingView();
					this.activity.refreshGroup.doHeaderViewRefreshComplete();
				}
			}
		}
	}
}
