/*
 * Dialog button handler for the listen controller that only dismisses the dialog; the stored
 * controller is never read.
 */
package com.qd.smreader.listen;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

  final ListenController owner;

  DismissClickListener(ListenController controller) {
    owner = controller;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
