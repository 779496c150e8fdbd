/*
 * Handler that reports a failed book open and closes the reader. Code -3 shows the chm_parser_fail
 * text, -2 shows epub_parser_fail and -1 shows unzip_fail, each as a long toast. Any other code
 * shows no toast, yet every message still hides the waiting indicator and finishes the activity.
 */
package com.qd.smreader.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.app.handyreader.R;

final class ParseErrorHandler extends Handler {
    final ViewerActivity activity;

    ParseErrorHandler(ViewerActivity viewerActivity) {
        this.activity = viewerActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case -3:
                Toast.makeText(this.activity, R.string.chm_parser_fail, Toast.LENGTH_LONG).show();
                break;
            case -2:
                Toast.makeText(this.activity, R.string.epub_parser_fail, Toast.LENGTH_LONG).show();
                break;
            case -1:
                Toast.makeText(this.activity, R.string.unzip_fail, Toast.LENGTH_LONG).show();
                break;
        }
        this.activity.hideWaiting();
        this.activity.finish();
    }
}
