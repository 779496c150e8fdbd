/*
 * Handles the pulled unread comment count. It sets the slide menu's comment hint when the ShuCheng
 * instance and its helper both exist, and always passes the count to ShareBookManager. Errors are
 * ignored.
 */
package com.qd.smreader.common.view;

import com.qd.netprotocol.NdUnReadCommentData;
import com.qd.smreader.chat.ShareBookManager;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.home.ShuCheng;

final class UnReadCommentPullListener implements PullListener {

    final MessageReminderView view;

    UnReadCommentPullListener(MessageReminderView view) {
        this.view = view;
    }

    @Override
    public final void onPulled(int id, Object anonData, DataPullover.RequestOptions options) {
        // The pulled object must be NdUnReadCommentData, or the cast throws.
        NdUnReadCommentData comment = (NdUnReadCommentData) anonData;
        if (ShuCheng.getInstance() != null && ShuCheng.getInstance().getSlideMenuHelper() != null) {
            ShuCheng.getInstance().getSlideMenuHelper().setCommentHintCount(comment.noReadCommentCount);
        }
        ShareBookManager.getInstance().setIndex(comment.noReadCommentCount);
    }

    @Override
    public final void onError(int id, int statusCode, DataPullover.RequestOptions options) {
    }
}
