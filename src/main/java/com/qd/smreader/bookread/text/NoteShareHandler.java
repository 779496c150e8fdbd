/*
 * Handler for the note share activity. Code 10000 finishes the activity. Code 10001 looks up the
 * view with id content and shows the keyboard for it, but only if it is an EditText, so a missing
 * view or one of another type does nothing. Other codes go to the base Handler.
 */
package com.qd.smreader.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.app.handyreader.R;
import com.qd.smreader.util.AppUtils;

final class NoteShareHandler extends Handler {
    final NoteShareActivity activity;

    NoteShareHandler(NoteShareActivity noteShareActivity) {
        this.activity = noteShareActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 10000:
                this.activity.finish();
                return;
            case 10001:
                View findViewById = this.activity.findViewById(R.id.content);
                if (findViewById != null && (findViewById instanceof EditText)) {
                    AppUtils.showSoftInputIfAccepting((EditText) findViewById);
                    return;
                }
                return;
            default:
                super.handleMessage(message);
                return;
        }
    }
}
