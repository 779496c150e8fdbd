package com.qd.smreader.zone.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.app.handyreader.R;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;

/**
 * Builds the dialogs that show a server's result to the reader.
 */
public final class DialogFactory {

    private static final DialogFactory instance = new DialogFactory();

    private DialogFactory() {
    }

    public static DialogFactory getInstance() {
        return instance;
    }

    /**
     * A dialog with the result's title and message, a confirm button (onConfirm, may be null) and
     * a cancel button (onCancel); cancelable tells whether back closes it.
     */
    public BaseAlertDialog.Builder createResultDialog(Activity activity, ResultMessage result, DialogInterface.OnClickListener onCancel, boolean cancelable, DialogInterface.OnClickListener onConfirm) {
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity);
        if (result != null) {
            builder.setTitle(result.getTitle());
            builder.setMessage(result.getMessage());
        }
        builder.setPositiveButton(R.string.common_btn_confirm, onConfirm);
        builder.setNegativeButton(R.string.cancel, onCancel);
        builder.setCancelable(cancelable);
        return builder;
    }
}
