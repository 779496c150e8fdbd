/*
 * Reads a readcomment action of a URL and a comment type: the URL is quote-trimmed into the
 * entity, its query string copied through parseParams, and the type stored raw.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.common.UrlUtils;

/**
 * 评论类action，一般包含url、type参数
 * readcomment, "actionurl", "type"
 *
 */
final class ReadCommentHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        if (!TextUtils.isEmpty(actionUrl)) {
            String[] array = TextUtils.split(actionUrl, ",");
            // Requires exactly two fields; a URL alone or a third field sets nothing.
            if (array != null && array.length == 2) {
                entity.setUrl(UrlUtils.trimQuotes(array[0]));
                ActionDispatcher.parseParams(entity, array[0]);
                entity.putParam("comment_type", array[1]);
            }
        }
    }
}
