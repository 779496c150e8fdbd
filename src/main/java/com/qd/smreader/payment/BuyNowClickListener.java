/*
 * Buy-now button handler. It dismisses the dialog, creates a payment handler for the activity's
 * payment entity, gives it the target directory and starts it. The handler is kept in payTask so
 * onActivityResult can reach it later.
 */
package com.qd.smreader.payment;

import android.content.DialogInterface;

final class BuyNowClickListener implements DialogInterface.OnClickListener {
  final PurchaseHintActivity activity;

  BuyNowClickListener(PurchaseHintActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    activity.payTask = new PaymentResultHandler(this, activity, activity.paymentEntity);
    activity.payTask.setDestineDirectory(activity.destineDirectory);

    activity.payTask.start();
  }

}
