/*
 * Updates a message reminder view from a share state result. A positive offset shows only the dot;
 * otherwise the dot is hidden and the sum and more flag go to showCount. Results of any other type
 * are ignored.
 */
package com.qd.smreader.common.view;

import android.view.View;

import com.qd.smreader.chat.ShareBookManager;

final class MessageReminderListener implements ShareBookManager.ShareListener {

    final MessageReminderView view;

    MessageReminderListener(MessageReminderView view) {
        this.view = view;
    }

    @Override
    public final void onResult(Object shareStateObj) {
        if (shareStateObj instanceof ShareBookManager.ShareState) {
            ShareBookManager.ShareState shareState = (ShareBookManager.ShareState) shareStateObj;

            if (shareState.offset > 0) {
                view.countView.setVisibility(View.GONE);
                view.moreView.setVisibility(View.GONE);
                view.dotView.setVisibility(View.VISIBLE);
            } else {
                view.dotView.setVisibility(View.GONE);
                view.showCount(shareState.getSum(), shareState.hasMore);
            }
        }
    }
}
