/*
 * Back button click handler that defers to the activity's confirmExit, which may ask before
 * stopping an uploading server.
 */
package com.qd.miniserver;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final FileTransferActivity activity;

    BackClickListener(FileTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.confirmExit();
    }
}
