/*
 * Handles a tap on a room row, finding the room through the row's RoomViewHolder tag. Every valid
 * tap first clears the room's unread count and hides its badge, then branches on room type. Type
 * 4, the comment entry, requires login and opens comments through LoginCompleteListener. Type 5,
 * the add-room entry, switches to the web panel. Every other type opens ChatRoomActivity with the
 * room's id, type and name.
 */
package com.qd.smreader.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.qd.netprotocol.JsonConfigManager;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.zone.account.LoginChecker;

final class RoomItemClickListener implements AdapterView.OnItemClickListener {
	final ChatRoomListActivity activity;

	RoomItemClickListener(ChatRoomListActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object tag = view.getTag();
		if ((tag == null) || (!(tag instanceof ChatRoomListAdapter.RoomViewHolder))) {
            return;
        }
		ChatRoomListAdapter.RoomViewHolder holder = (ChatRoomListAdapter.RoomViewHolder) tag;
		if ((holder == null) || (holder.roomData == null)) {
            return;
        }
		holder.roomData.unreadMessageCount = 0;
		holder.countView.setVisibility(View.INVISIBLE);
		if (holder.roomData.roomType == 4) {
			LoginChecker.getInstance().requireLogin(
					activity.hostActivity,
					new LoginCompleteListener(this));
			StatisticsHelper.recordEvent(
							activity.getApplicationContext(), 10006,
							"书架-消息-评论");
		} else {
			if (holder.roomData.roomType == 5) {
				StatisticsHelper.recordEvent(activity.getApplicationContext(), 30015, "聊天室入口-聊天室列表—添加聊天室");
				// Selects the tab tagged 2 and deselects the one tagged 1, then hides the refresh
				// group and shows the panel in its place.
				activity.tabLayout.findViewWithTag(2).setSelected(true);
				activity.tabLayout.findViewWithTag(1).setSelected(false);
				activity.refreshGroup.setVisibility(View.GONE);
				activity.panelView.setVisibility(View.VISIBLE);
				// The panel's page address is read from the config key chatmsg.
				String chatUrl = (String) JsonConfigManager.getInstance().get("chatmsg");
				activity.panelView.loadWithFlag(chatUrl, true);
				return;
			}
			if (holder.isSystemRoom())
				StatisticsHelper.recordEvent(
								activity.getApplicationContext(), 10006,
								"书架-消息-神马君");
			else {
				StatisticsHelper.recordEvent(
								activity.getApplicationContext(), 10006,
								"书架-消息-聊天室");
			}
			Intent intent = new Intent(activity,
					ChatRoomActivity.class);
			intent.putExtra("room_id", holder.roomData.roomId);
			intent.putExtra("room_type", holder.roomData.roomType);
			intent.putExtra("room_name", holder.roomData.roomName);
			// Only type 0 rooms get a book_id extra, the room's resId as a string.
			if (holder.roomData.roomType == 0) {
				intent.putExtra("book_id", ""	+ holder.roomData.resId);
			}
			activity.startActivity(intent);
		}
	}
}
