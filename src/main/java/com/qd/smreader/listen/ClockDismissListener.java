/*
 * When the dialog closes, the shared content view is passed to AppUtils.removeFromParent, so a
 * later dialog can take the same view as its content.
 */
package com.qd.smreader.listen;

import android.content.DialogInterface;

import com.qd.smreader.util.AppUtils;

final class ClockDismissListener implements DialogInterface.OnDismissListener {
   final ListenClock owner;

   ClockDismissListener(ListenClock owner) {
      this.owner = owner;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      AppUtils.removeFromParent(this.owner.contentView);
   }
}
