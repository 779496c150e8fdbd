/*
 * Keeps pull-to-refresh from competing with a row swipe. Refresh is switched off in both the
 * refresh group and the activity's flag when a swipe starts, and both are switched back on when it
 * ends.
 */
package com.qd.smreader.chat;

import com.qd.smreader.swipemenulistview.SwipeMenuListView;

final class RoomListSwipeListener
  implements SwipeMenuListView.OnSwipeListener
{
  final ChatRoomListActivity activity;
  
  RoomListSwipeListener(ChatRoomListActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onSwipeStart()
  {
    if (this.activity.refreshGroup != null) {
      this.activity.refreshGroup.setRefreshEnable(false);
    }
    this.activity.refreshEnabled = false;
  }
  
  public final void onSwipeEnd()
  {
    if (this.activity.refreshGroup != null) {
      this.activity.refreshGroup.setRefreshEnable(true);
    }
    this.activity.refreshEnabled = true;
  }
}
