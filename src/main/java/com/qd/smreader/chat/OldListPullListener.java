/*
 * Callback for pulling older messages. Sending sets the history-pull flag, which stops the scroll
 * listener from requesting more, swaps the older-messages button for a loading view and starts
 * OldListPullTask. A reply or timeout clears the flag and restores the button. After that, a reply
 * reports success to the activity, and a timeout ends any header refresh and shows the empty
 * state.
 */
package com.qd.smreader.chat;

import android.view.View;

import com.qd.smreaderlib.util.Logger;

final class OldListPullListener implements ChatHandler.ChatHandlerCallback {

    final ChatRoomActivity activity;

    OldListPullListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSend(Object data) {
        activity.hasSignMessage = true;
        // Either view may be absent, so they are swapped only when both exist.
        if ((activity.oldMessageButton != null) && (activity.oldMessageLoading != null)) {
            activity.oldMessageButton.setVisibility(View.GONE);
            activity.oldMessageLoading.setVisibility(View.VISIBLE);
        }
        final OldListPullTask pull = new OldListPullTask(this);
        pull.execute();
    }

    @Override
    public void onReply(Object data) {
        activity.hasSignMessage = false;
        if ((activity.oldMessageButton != null) && (activity.oldMessageLoading != null)) {
            activity.oldMessageButton.setVisibility(View.VISIBLE);
            activity.oldMessageLoading.setVisibility(View.GONE);
        }
        Logger.error("pullListSuccess from [pullOldlist]");
        activity.onPullSuccess();
    }

    @Override
    public void onTimeout(Object data) {
        activity.hasSignMessage = false;
        if ((activity.refreshGroup != null) && activity.refreshGroup.isHeaderViewRefresh()) {
            activity.refreshGroup.doHeaderViewRefreshComplete();
        }
        if ((activity.oldMessageButton != null) && (activity.oldMessageLoading != null)) {
            activity.oldMessageButton.setVisibility(View.VISIBLE);
            activity.oldMessageLoading.setVisibility(View.GONE);
        }
        activity.showEmptyState(false);
    }

}
