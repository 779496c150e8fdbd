package com.qd.smreader.bookshelf.usergrade;

import android.os.AsyncTask;

import com.qd.netprotocol.NdDataHelper;
import com.qd.smreader.zone.session.LoginState;

/**
 * Run by ChangePartyHandler on its message: reports the chosen party for a logged-in user (else the
 * next login reports it), then marks the screen's data loaded, which keeps the wait from showing,
 * and closes the screen.
 */
final class ChangePartyTask extends AsyncTask<Void, Void, Void> {
    final ChangePartyHandler handler;

    ChangePartyTask(ChangePartyHandler handler) {
        this.handler = handler;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (LoginState.isLoggedIn()) {
            NdDataHelper.pullPartyData(NdDataHelper.getChangeParty());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        handler.activity.dataLoaded = true;
        handler.activity.hideWaiting();
        handler.activity.finish();
    }
}
