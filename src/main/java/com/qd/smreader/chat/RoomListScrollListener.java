package com.qd.smreader.chat;

import android.view.View;
import android.widget.AbsListView;

import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.personal.adapter.ViewHolder;

/**
 * Passes the scroll state to the adapter and loads row images once scrolling stops.
 */
final class RoomListScrollListener
  implements AbsListView.OnScrollListener
{
  final ChatRoomListActivity activity;
  
  RoomListScrollListener(ChatRoomListActivity paramChatRoomListActivity)
  {
    this.activity = paramChatRoomListActivity;
  }
  
  public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    if (this.activity.roomAdapter != null) {
      this.activity.roomAdapter.setScrollState(paramInt);
    }
    // State 0 is SCROLL_STATE_IDLE. Images load only when idle, to avoid loading them during
    // flings.
    if ((paramInt == 0) && (paramAbsListView.getChildCount() > 0))
    {
      int i = paramAbsListView.getFirstVisiblePosition();
      int j = paramAbsListView.getLastVisiblePosition();
      for (int k = i; k <= j; k++)
      {
        // getChildAt uses an index relative to the first visible row, not the adapter position.
        int m = k - i;
        View localView = paramAbsListView.getChildAt(m);
        if (localView != null)
        {
          Object localObject = localView.getTag();
          if ((localObject != null) && ((localObject instanceof ViewHolder))) {
              AppUtils.loadHolderImage((ViewHolder)localObject, 0, true);
          }
        }
      }
    }
  }
  
  public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {}
}
