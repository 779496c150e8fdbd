package com.qd.smreader.chat;

import android.content.DialogInterface;

/**
 * Cancel button of the swipe delete dialog. It closes the dialog and changes nothing.
 */
final class DeleteCancelListener
  implements DialogInterface.OnClickListener
{

  final SwipeMenuItemClickListener parent;
  
  DeleteCancelListener(SwipeMenuItemClickListener paramSwipeMenuItemClickListener)
  {
    this.parent = paramSwipeMenuItemClickListener;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.cancel();
  }
}
