/*
 * Negative button of the long-press delete dialog. Cancelling the dialog is all it does, so no
 * room is removed.
 */
package com.qd.smreader.chat;

import android.content.DialogInterface;

final class DeleteLongClickCancelListener
  implements DialogInterface.OnClickListener
{
  final RoomLongClickListener parent;
  
  DeleteLongClickCancelListener(RoomLongClickListener parent)
  {
    this.parent = parent;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
