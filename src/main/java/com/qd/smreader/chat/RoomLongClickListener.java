package com.qd.smreader.chat;

import android.view.View;
import android.widget.AdapterView;

import com.app.handyreader.R;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;

/**
 * A long press on a room row asks the user to confirm deleting that room.
 */
final class RoomLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final ChatRoomListActivity activity;
  
  RoomLongClickListener(ChatRoomListActivity paramChatRoomListActivity)
  {
    this.activity = paramChatRoomListActivity;
  }
  
  public final boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    Object localObject = paramView.getTag();
    if ((localObject != null) && ((localObject instanceof ChatRoomListAdapter.RoomViewHolder)))
    {
    	// A non-holder tag leaves the previous selectedHolder in place, so an older selection may
    	// be used.
    	this.activity.selectedHolder = ((ChatRoomListAdapter.RoomViewHolder)localObject);
    }
    if ((this.activity.selectedHolder == null) || (this.activity.selectedHolder.roomData == null)) {
        // Returning true consumes the press, so no normal item click follows, even when nothing
        // happens.
        return true;
    }
    // System and comment rooms cannot be deleted this way.
    if ((this.activity.selectedHolder.roomData.isSystemChatRoom()) || (this.activity.selectedHolder.roomData.isCommentChatRoom())) {
        return true;
    }
    String str = this.activity.selectedHolder.roomData.roomId;
    int i = this.activity.selectedHolder.roomData.roomType;
    
    BaseAlertDialog.Builder localBuilder = new BaseAlertDialog.Builder(this.activity);
    localBuilder.setTitle(R.string.hite_humoral);
    localBuilder.setCanceledOnTouchOutside(true);
    // Types 0 and 3 get the group delete text, the same rule as the swipe menu.
    int j = ((this.activity.selectedHolder.roomData.roomType == 0) || (this.activity.selectedHolder.roomData.roomType == 3)) ? R.string.chat_list_delete_group : R.string.chat_list_delete;
    localBuilder.setMessage(j);
    int k = R.string.common_btn_confirm;
    localBuilder.setPositiveButton(k, new DeleteRoomLongClickConfirmListener(this, str, i));
    int m = R.string.cancel;
    localBuilder.setNegativeButton(m, new DeleteLongClickCancelListener(this));
    localBuilder.show();

    return true;
  }
}
