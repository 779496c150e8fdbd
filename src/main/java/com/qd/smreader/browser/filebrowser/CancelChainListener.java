/*
 * Dialog button handler that cancels the dialog and then, only if a follow-up listener is held,
 * passes the same click on to it.
 */
package com.qd.smreader.browser.filebrowser;

import android.content.DialogInterface;

final class CancelChainListener implements DialogInterface.OnClickListener {
    private final DialogInterface.OnClickListener nextListener = null;

    CancelChainListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (nextListener != null) {
            nextListener.onClick(dialog, which);
        }
    }
}
