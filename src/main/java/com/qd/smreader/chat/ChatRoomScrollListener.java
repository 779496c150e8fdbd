/*
 * Scroll listener for the chat room list. It passes each scroll state to the adapter. Once
 * scrolling stops, it refetches the avatar of each visible message row, choosing the other-user or
 * own-avatar loader by which layout the row shows. While the top item is visible and neither a
 * history pull nor a new-message pull is running, it counts the items below the top and asks the
 * history handler for more whenever that count grows. Every scroll event records the first visible
 * item as the activity's scroll position.
 */
package com.qd.smreader.chat;

import android.view.View;
import android.widget.AbsListView;

import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

final class ChatRoomScrollListener implements AbsListView.OnScrollListener {

    final ChatRoomActivity activity;

    ChatRoomScrollListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (activity.adapter != null) {
            activity.adapter.setScrollState(scrollState);
        }
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            final int firstVisiblePosition = view.getFirstVisiblePosition();
            final int childCount = view.getLastVisiblePosition();
            // The bound is the last visible position and the loop includes it, so the bottom
            // visible row is refetched here too.
            for (int position = firstVisiblePosition; position <= childCount; position++) {
                // getChildAt indexes from the first visible row, so positions are shifted by
                // firstVisiblePosition; e.g. visible positions 5 to 9 map to children 0 to 4.
                final View child = view.getChildAt(position - firstVisiblePosition);
                if (child != null) {
                    final Object tag = child.getTag();
                    if ((tag != null) && (tag instanceof ChatListAdapter.MessageViewHolder)) {
                        final ChatListAdapter.MessageViewHolder holder = (ChatListAdapter.MessageViewHolder) tag;
                        // A visible other-user layout marks someone else's message; otherwise the
                        // row's own-avatar view is filled.
                        if (holder.otherMessageLayout.getVisibility() == View.VISIBLE) {
                            AppUtils.fetchBitmap(holder.message.getUserpictureurl(), new AvatarBackgroundLoaderD(this, holder));
                        } else {
                            AppUtils.fetchBitmap(holder.message.getUserpictureurl(), new AvatarBackgroundLoaderZ(this, holder));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 0 && activity.hasHistoryHeader() && !activity.hasSignMessage && !activity.hasNewMessage) {
            if (totalItemCount > 0) {
                int tempCount = 0;
                if (activity.hasHistoryHeader()) {
                    tempCount = totalItemCount - firstVisibleItem - 1;
                } else {
                    tempCount = totalItemCount - firstVisibleItem;
                }
                // Only a count larger than any seen before sends a request, so repeated scroll
                // events at the top send one per growth; ScrollToBottomRunnable resets the count
                // to -1.
                if (activity.endVisibleCount < tempCount) {
                    activity.endVisibleCount = tempCount;
                    Logger.error("onscroll endVCount = " + activity.endVisibleCount);
                    if (activity.historyHandler != null) {
                        activity.historyHandler.sendEmptyMessage(0);
                    }
                }
            }
        }
        activity.scrollPosition = firstVisibleItem;
    }
}
