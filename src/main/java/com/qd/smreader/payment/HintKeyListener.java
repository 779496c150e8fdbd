/*
 * Back-key handler for the purchase dialog. On key-down only, it cancels the dialog, sets a
 * cancelled result and finishes the activity. It returns false in every case, so the event is
 * never reported as consumed.
 */
package com.qd.smreader.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class HintKeyListener implements DialogInterface.OnKeyListener {
  final PurchaseHintActivity activity;

  HintKeyListener(PurchaseHintActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      dialog.cancel();
      activity.setResult(Activity.RESULT_CANCELED);
      activity.finishBySuper();
    }
    return false;
  }

}
