package com.qd.smreader.bookshelf.usergrade;

import android.os.AsyncTask;

/**
 * Run by ChangePartyHandler on its message: the party change has no data to fetch here, so the task
 * marks the screen's data loaded, which keeps the wait from showing.
 */
final class ChangePartyTask extends AsyncTask<Void, Void, Void> {
    final ChangePartyHandler handler;

    ChangePartyTask(ChangePartyHandler handler) {
        this.handler = handler;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        handler.activity.dataLoaded = true;
    }
}
