/*
 * AsyncTask that does no background work: doInBackground returns 1, so onPostExecute always sees a
 * nonzero code. In the same-style activity it re-reads the entity through the action and posts
 * message 3 after 800 ms. Otherwise it posts message 0 at once, in each case only when the
 * action's handler exists.
 */
package com.qd.smreader.zone.ndaction;

import android.os.AsyncTask;

final class ReadMetaTask extends AsyncTask {
    final ReadMetaNdAction action;
    final NdAction.Entity entity;
    final NdActionHandler listener;
    final boolean refresh;

    ReadMetaTask(ReadMetaNdAction action, NdAction.Entity entity, NdActionHandler listener, boolean refresh) {
        this.action = action;
        this.entity = entity;
        this.listener = listener;
        this.refresh = refresh;
    }
    @Override
    protected void onPostExecute(Object result) {
        Integer code = (Integer)result;
        super.onPostExecute(code);
        if (action.isSameStyleActivity()) {
            if (code != 0) {
                action.onReadEntity(entity, listener, refresh);
            }
            if(action.handler != null) {
				action.handler.sendEmptyMessageDelayed(3, 800);
            }
        } else {
        	if(action.handler != null) {
                action.handler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return 1;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
