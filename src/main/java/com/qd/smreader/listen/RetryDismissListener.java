/*
 * Confirm button of the controller's install-check dialog; it only dismisses the dialog and never
 * uses the controller.
 */
package com.qd.smreader.listen;

import android.content.DialogInterface;

final class RetryDismissListener implements DialogInterface.OnClickListener {

  final TtsController owner;

  RetryDismissListener(TtsController controller) {
    owner = controller;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    dialogInterface.dismiss();
  }
}
