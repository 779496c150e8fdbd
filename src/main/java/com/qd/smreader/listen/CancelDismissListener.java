/*
 * Negative-button handler for the engine-missing dialog; it only dismisses the dialog and never
 * reads its stored controller.
 */
package com.qd.smreader.listen;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnClickListener {

  final TtsController owner;

  CancelDismissListener(TtsController controller) {
    owner = controller;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
