package com.qd.smreader.bookshelf.usergrade;

import android.os.AsyncTask;

import com.qd.netprotocol.NdDataHelper;
import com.qd.smreader.zone.session.LoginState;

/**
 * Run by ChangePartyHandler on its message: reports the chosen party for a logged-in user (else the
 * next login reports it), then marks the screen's data loaded, which keeps the wait from showing,
 * and closes the screen. The report's pullover is a Handler: it is made on the main thread and pulls on its own.
 */
final class ChangePartyTask extends AsyncTask<Void, Void, Void> {
    final ChangePartyHandler handler;

    ChangePartyTask(ChangePartyHandler handler) {
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        if (LoginState.isLoggedIn()) {
            NdDataHelper.pullPartyData(NdDataHelper.getChangeParty());
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        handler.activity.dataLoaded = true;
        handler.activity.hideWaiting();
        handler.activity.finish();
    }
}
