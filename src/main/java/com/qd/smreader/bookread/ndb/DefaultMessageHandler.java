/*
 * A handler that passes every message to the base Handler implementation, so a message sent to it
 * causes no further work.
 */
package com.qd.smreader.bookread.ndb;

import android.os.Handler;
import android.os.Message;

final class DefaultMessageHandler extends Handler {

	final NdbType1Activity activity ;

	DefaultMessageHandler(NdbType1Activity activity) {
		this.activity = activity;
	}

	@Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
