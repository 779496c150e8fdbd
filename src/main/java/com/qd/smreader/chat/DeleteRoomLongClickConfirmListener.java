/*
 * Confirm button of the long-press delete dialog. It drops the pressed room from the activity's
 * list, refreshes the adapter, then sends the request on a background thread.
 */
package com.qd.smreader.chat;

import android.content.DialogInterface;

final class DeleteRoomLongClickConfirmListener
  implements DialogInterface.OnClickListener
{
  final RoomLongClickListener parent;
  final String roomId;
  final int roomType;
  
  DeleteRoomLongClickConfirmListener(RoomLongClickListener parent, String roomId, int roomType)
  {
    this.parent = parent;
    this.roomId = roomId;
    this.roomType = roomType;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    if ((this.parent.activity.roomList != null) && (this.parent.activity.roomAdapter != null)) {
      // Removes by object, using the room data of the holder that the long-click listener stored
      // in the activity.
      this.parent.activity.roomList.remove(this.parent.activity.selectedHolder.roomData);
      this.parent.activity.roomAdapter.notifyDataSetChanged();
    }
    new DeleteRoomLongClickThread(this).start();
  }
}
