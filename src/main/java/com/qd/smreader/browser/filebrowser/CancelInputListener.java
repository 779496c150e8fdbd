/*
 * Dialog button handler for a text-entry dialog: it hides the soft keyboard tied to the input
 * field and then cancels the dialog, in that order.
 */
package com.qd.smreader.browser.filebrowser;

import android.content.DialogInterface;
import android.widget.EditText;

import com.qd.smreader.util.AppUtils;

final class CancelInputListener implements DialogInterface.OnClickListener {
    private final FileBrowser browser;
    private final EditText input;

    CancelInputListener(FileBrowser browser, EditText input) {
        this.browser = browser;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.hideSoftInputView(input);
        dialog.cancel();
    }
}
