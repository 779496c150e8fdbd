/*
 * Dialog button handler that only hides the soft keyboard of the given input field; its own code
 * neither dismisses nor cancels the dialog.
 */
package com.qd.smreader.browser.filebrowser;

import android.content.DialogInterface;
import android.widget.EditText;

import com.qd.smreader.util.AppUtils;

final class HideKeyboardListener implements DialogInterface.OnClickListener {
    private final FileBrowser browser;
    private final EditText input;

    HideKeyboardListener(FileBrowser browser, EditText input) {
        this.browser = browser;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.hideSoftInputView(input);
    }
}
