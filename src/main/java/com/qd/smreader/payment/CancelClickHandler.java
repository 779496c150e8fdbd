/*
 * Cancel-button listener for the purchase dialog: closes the dialog, sets the activity result to
 * cancelled and finishes the activity.
 */
package com.qd.smreader.payment;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelClickHandler implements DialogInterface.OnClickListener {
    final PurchaseHintActivity activity;

    CancelClickHandler(PurchaseHintActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finishBySuper();
    }

}
