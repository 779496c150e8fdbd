/*
 * Pull-to-refresh hook for the room list. Each refresh reloads the rooms through the activity, and
 * scroll changes are ignored.
 */
package com.qd.smreader.chat;

import com.qd.smreader.common.view.RefreshGroup;

final class RoomListRefreshListener
  implements RefreshGroup.RefreshListener
{
  final ChatRoomListActivity activity;
  
  RoomListRefreshListener(ChatRoomListActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onRefresh()
  {
    this.activity.loadRoomList();
  }
  
  public final void onScrollChanged(int paramInt) {}
}
