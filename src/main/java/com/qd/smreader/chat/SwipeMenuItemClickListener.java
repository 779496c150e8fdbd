/*
 * Handles a tap on a row's swipe delete item. The room comes from the menu's content tag, which
 * must be a RoomViewHolder with room data. Anything else, or a missing list, adapter or menu, ends
 * the click silently. Otherwise it shows a confirm dialog whose positive button removes the row at
 * the given position and sends the request.
 */
package com.qd.smreader.chat;

import com.app.handyreader.R;
import com.qd.smreader.chat.data.ChatRoomData;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.swipemenulistview.SwipeMenu;
import com.qd.smreader.swipemenulistview.SwipeMenuListView;

final class SwipeMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
	final ChatRoomListActivity activity;

	SwipeMenuItemClickListener(ChatRoomListActivity activity) {
		this.activity = activity;
	}

	public final void onMenuItemClick(int position, SwipeMenu menu) {
		if ((activity.roomList == null) || (activity.roomAdapter == null)
				|| (menu == null)
				|| (menu.getContentTag() == null)
				|| (!(menu.getContentTag() instanceof ChatRoomListAdapter.RoomViewHolder)))
			return;
		ChatRoomData roomData = ((ChatRoomListAdapter.RoomViewHolder) menu.getContentTag()).roomData;
		if (roomData == null)
			return;
		String roomID = roomData.roomId;
		int roomType = roomData.roomType;

		BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity);
		builder.setTitle(R.string.hite_humoral);
		builder.setCanceledOnTouchOutside(true);
		// Types 0 and 3 use the group delete message, and all other types use the plain one.
		int messageId = ((roomData.roomType == 0) || (roomData.roomType == 3)) ? R.string.chat_list_delete_group
				: R.string.chat_list_delete;
		builder.setMessage(messageId);

		builder.setPositiveButton(R.string.common_btn_confirm, new DeleteRoomConfirmListener(this, position,
				roomID, roomType));
		builder.setNegativeButton(R.string.cancel, new DeleteCancelListener(this));
		builder.show();
	}
}
