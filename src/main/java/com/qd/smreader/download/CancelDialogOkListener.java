/*
 * Dialog click listener that calls cancel on the owning dialog for any button index, so cancel
 * callbacks run rather than a plain dismiss.
 */
package com.qd.smreader.download;

import android.content.DialogInterface;

final class CancelDialogOkListener implements DialogInterface.OnClickListener {
    CancelDialogOkListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
