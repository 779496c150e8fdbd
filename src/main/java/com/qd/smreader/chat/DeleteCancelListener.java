/*
 * Negative button of the swipe-delete dialog. It only cancels the dialog and leaves the room list
 * untouched.
 */
package com.qd.smreader.chat;

import android.content.DialogInterface;

final class DeleteCancelListener
  implements DialogInterface.OnClickListener
{

  final SwipeMenuItemClickListener parent;
  
  DeleteCancelListener(SwipeMenuItemClickListener parent)
  {
    this.parent = parent;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
