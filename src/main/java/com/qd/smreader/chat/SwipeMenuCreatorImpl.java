/*
 * Builds the swipe menu for each room row: one delete item with the delete background and title,
 * 90 dp wide as converted by dpToPxRound. SwipeMenuItemClickListener handles its click.
 */
package com.qd.smreader.chat;

import com.qd.smreader.swipemenulistview.SwipeMenu;
import com.qd.smreader.swipemenulistview.SwipeMenuCreator;
import com.qd.smreader.swipemenulistview.SwipeMenuItem;
import com.qd.smreader.util.AppUtils;

final class SwipeMenuCreatorImpl implements SwipeMenuCreator {
	final ChatRoomListActivity activity;

	SwipeMenuCreatorImpl(ChatRoomListActivity activity) {
		this.activity = activity;
	}

	public final void create(SwipeMenu menu) {
		SwipeMenuItem swipeMenuItem = new SwipeMenuItem(activity.getApplicationContext());
		swipeMenuItem.setDeleteBackground();
		swipeMenuItem.setWidth(AppUtils.dpToPxRound(90.0F));
		swipeMenuItem.setDeleteTitle();
		menu.addMenuItem(swipeMenuItem);
	}
}
