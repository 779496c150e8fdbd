/*
 * Handles the share dialog's buttons: cancel cancels the dialog, and confirm dismisses it, reads
 * the typed message and sends it on a new thread so the socket request runs off the calling
 * thread.
 */
package com.qd.smreader.common.widget.dialog;

import android.view.View;

import com.app.handyreader.R;

final class ShareBookClickListener implements View.OnClickListener {
    final ShareBookDialog dialog;

    ShareBookClickListener(ShareBookDialog shareBookDialog) {
        dialog = shareBookDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.recommend_cancel:
                dialog.cancel();
                break;
            case R.id.recommend_confirm:
                dialog.dismiss();
                String text = dialog.inputEdit.getText().toString();
                new Thread(new ShareBookRunnable(this, text)).start();
                break;
        }
    }
}
