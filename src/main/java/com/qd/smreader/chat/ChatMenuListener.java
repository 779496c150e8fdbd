/*
 * Handles taps on the chat room's quick-entry menu. Each item id records a statistics event, then
 * does one of four things: opens the room's advertised link, starts the service private chat,
 * opens a book search for this room, or sends a request on a RoomRequestThread. Lookers get a
 * toast instead for items 3 and 4, and the menu stays open; the other branches hide the menu.
 */
package com.qd.smreader.chat;

import android.content.Intent;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.chat.view.ChatMenuView;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.SearchActivity;

final class ChatMenuListener implements ChatMenuView.ActionListener
{
	/**
	 * The owning room; RoomRequestThread also reads it through this listener to get the room id.
	 */
	final ChatRoomActivity activity;
	
	ChatMenuListener(final ChatRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(int id) {
		switch (id) {
			// Item 1 has no break, so after recording its own event it runs the link-opening code
			// shared with item 5. The id check below keeps item 1 from also recording item 5's
			// event.
			case 1:
				StatisticsHelper.recordEvent(this.activity, 30023, "聊天室功能快捷入口_公告");
			case 5:
				if (id == 5)
					StatisticsHelper.recordEvent(this.activity, 30023, "聊天室功能快捷入口_书籍详情");
				AppUtils.handleUrlClick(this.activity, this.activity.advertiseHref);
				this.activity.setChatMenuVisibility(View.GONE);
				break;
			case 2:
				StatisticsHelper.recordEvent(this.activity, 30023, "聊天室功能快捷入口_客服");
				this.activity.getmPrivateChatHelper().loadServiceConfig();
				this.activity.getmPrivateChatHelper().login();
				this.activity.setChatMenuVisibility(View.GONE);
				break;
			case 3:
				StatisticsHelper.recordEvent(this.activity, 30023, "聊天室功能快捷入口_推荐书");
				if (this.activity.isLooker) {
					ToastUtils.showRes(R.string.chat_sign_looker);
				} else {
					Intent intent = new Intent(this.activity, SearchActivity.class);
					intent.putExtra("room_id", this.activity.getRoomId());
					intent.putExtra("search_type", 1);
					this.activity.startActivity(intent);
					this.activity.setChatMenuVisibility(View.GONE);
				}
				break;
			case 4:
				StatisticsHelper.recordEvent(this.activity, 30023, "聊天室功能快捷入口_红包");
				if (this.activity.isLooker) {
					ToastUtils.showRes(R.string.chat_sign_looker);
				} else {
					// The request runs on its own thread so the socket call stays off the UI
					// thread.
					new RoomRequestThread(this).start();
					this.activity.setChatMenuVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public final void onDismiss() {
		this.activity.setChatMenuVisibility(View.GONE);
	}

}
