/*
 * Confirm button of the swipe-delete dialog. It removes the room from the activity's list at once
 * so the row disappears, then sends the request for the same room id and type on a background
 * thread.
 */
package com.qd.smreader.chat;

import android.content.DialogInterface;

import com.qd.smreader.StatisticsHelper;

final class DeleteRoomConfirmListener implements DialogInterface.OnClickListener
{
  final int position;
  final SwipeMenuItemClickListener parent;
  final String roomId;
  final int roomType;
  
  DeleteRoomConfirmListener(SwipeMenuItemClickListener parent, int position, String roomId, int roomType)
  {
    this.parent = parent;
    this.position = position;
    this.roomId = roomId;
    this.roomType = roomType;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    if ((this.parent.activity.roomList != null) && (this.parent.activity.roomAdapter != null)) {
      StatisticsHelper.recordEvent(this.parent.activity.hostActivity, 30014, "消息页面—左滑删除聊天消息");
      // Removal is by the row position captured when the menu item was clicked.
      this.parent.activity.roomList.remove(this.position);
      this.parent.activity.roomAdapter.notifyDataSetChanged();
    }
    new DeleteRoomThread(this).start();
  }
}
