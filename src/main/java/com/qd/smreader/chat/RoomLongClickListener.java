/*
 * Handles a long press on a room row. It stores the row's holder in the activity, where the
 * confirm listener later reads it, and opens a delete confirmation dialog. System and comment
 * rooms get no dialog, and every return reports the press as consumed.
 */
package com.qd.smreader.chat;

import android.view.View;
import android.widget.AdapterView;

import com.app.handyreader.R;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;

final class RoomLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final ChatRoomListActivity activity;
  
  RoomLongClickListener(ChatRoomListActivity activity)
  {
    this.activity = activity;
  }
  
  public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    Object tag = view.getTag();
    if ((tag != null) && ((tag instanceof ChatRoomListAdapter.RoomViewHolder)))
    {
    	// Only a RoomViewHolder tag replaces the stored selection.
    	this.activity.selectedHolder = ((ChatRoomListAdapter.RoomViewHolder)tag);
    }
    if ((this.activity.selectedHolder == null) || (this.activity.selectedHolder.roomData == null)) {
        return true;
    }
    if ((this.activity.selectedHolder.roomData.isSystemChatRoom()) || (this.activity.selectedHolder.roomData.isCommentChatRoom())) {
        return true;
    }
    // Id and type are copied now for the background request sent on confirm.
    String roomId = this.activity.selectedHolder.roomData.roomId;
    int roomType = this.activity.selectedHolder.roomData.roomType;
    
    BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(this.activity);
    builder.setTitle(R.string.hite_humoral);
    builder.setCanceledOnTouchOutside(true);
    // Types 0 and 3 get the group wording, e.g. a type 3 room shows chat_list_delete_group and any
    // other type shows chat_list_delete.
    int messageId = ((this.activity.selectedHolder.roomData.roomType == 0) || (this.activity.selectedHolder.roomData.roomType == 3)) ? R.string.chat_list_delete_group : R.string.chat_list_delete;
    builder.setMessage(messageId);
    builder.setPositiveButton(R.string.common_btn_confirm, new DeleteRoomLongClickConfirmListener(this, roomId, roomType));
    builder.setNegativeButton(R.string.cancel, new DeleteLongClickCancelListener(this));
    builder.show();

    return true;
  }
}
