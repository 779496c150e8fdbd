/*
 * Passes the list's scroll state to the room adapter. Once scrolling stops, it loads the image of
 * each visible row whose tag is a ViewHolder.
 */
package com.qd.smreader.chat;

import android.view.View;
import android.widget.AbsListView;

import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.personal.adapter.ViewHolder;

final class RoomListScrollListener
  implements AbsListView.OnScrollListener
{
  final ChatRoomListActivity activity;
  
  RoomListScrollListener(ChatRoomListActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
    if (this.activity.roomAdapter != null) {
      this.activity.roomAdapter.setScrollState(scrollState);
    }
    // State 0 is SCROLL_STATE_IDLE, so images load only when the list comes to rest, not on every
    // scroll step.
    if ((scrollState == 0) && (view.getChildCount() > 0))
    {
      int first = view.getFirstVisiblePosition();
      int last = view.getLastVisiblePosition();
      for (int position = first; position <= last; position++)
      {
        // getChildAt takes an index among the attached children, so the adapter position is
        // shifted by first, e.g. first 12 and position 14 give child 2.
        View child = view.getChildAt(position - first);
        if (child != null)
        {
          Object tag = child.getTag();
          if ((tag != null) && ((tag instanceof ViewHolder))) {
              AppUtils.loadHolderImage((ViewHolder)tag, 0, true);
          }
        }
      }
    }
  }
  
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
}
