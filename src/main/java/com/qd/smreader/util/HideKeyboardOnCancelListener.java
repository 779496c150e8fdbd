/*
 * When a dialog is cancelled, hides the soft keyboard through AppUtils.hideSoftInputView, using
 * the EditText the listener was built with.
 */
package com.qd.smreader.util;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

final class HideKeyboardOnCancelListener implements DialogInterface.OnCancelListener {
    final EditText editText;

    HideKeyboardOnCancelListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        AppUtils.hideSoftInputView((View) this.editText);
    }
}
