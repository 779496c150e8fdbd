/*
 * Runs SocketManager's refresh request on a background thread for CommunityActivity; onPostExecute
 * ignores the returned result.
 */
package com.qd.smreader.zone;

import android.os.AsyncTask;

import com.qd.smreader.chat.socket.SocketManager;

final class CommunityLoadTask extends AsyncTask {
    final CommunityActivity activity;

    CommunityLoadTask(CommunityActivity activityInstance) {
        activity = activityInstance;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return SocketManager.getInstance().sendRefreshRequest();
    }

    @Override
    protected final void onPostExecute(Object o) {
    }
}
