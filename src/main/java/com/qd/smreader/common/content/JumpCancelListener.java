/*
 * Cancel button of the page-jump dialog: hides the soft keyboard for the input field, when one was
 * given, then dismisses the dialog without reading the input.
 */
package com.qd.smreader.common.content;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.qd.smreader.util.AppUtils;

final class JumpCancelListener
        implements DialogInterface.OnClickListener {

    final PageClickListener pageClickListener;
    final EditText jumpInput;

    JumpCancelListener(PageClickListener pageClickListener, EditText jumpInput) {
        this.pageClickListener = pageClickListener;
        this.jumpInput = jumpInput;
    }

    public final void onClick(DialogInterface dialog, int id) {
        if (jumpInput != null) {
            AppUtils.hideSoftInputView((View) jumpInput);
        }
        dialog.dismiss();
    }
}
