package com.qd.smreader.chat;

import com.qd.smreader.swipemenulistview.SwipeMenuListView;

/**
 * Turns pull-to-refresh off while a row's swipe menu is in use, and back on afterwards.
 */
final class RoomListSwipeListener
  implements SwipeMenuListView.b
{
  final ChatRoomListActivity activity;
  
  RoomListSwipeListener(ChatRoomListActivity activity)
  {
    this.activity = activity;
  }
  
  public final void a()
  {
    if (this.activity.refreshGroup != null) {
      this.activity.refreshGroup.setRefreshEnable(false);
    }
    // The activity flag mirrors the refresh group state, so it stays correct when refreshGroup is
    // null.
    this.activity.refreshEnabled = false;
  }
  
  public final void b()
  {
    if (this.activity.refreshGroup != null) {
      this.activity.refreshGroup.setRefreshEnable(true);
    }
    this.activity.refreshEnabled = true;
  }
}
