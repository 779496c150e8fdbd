/*
 * Stores the whole chat argument, quote-trimmed, as the entity's "conent" parameter.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.common.UrlUtils;

/**
 * 聊天
 * chat,"content"
 *
 */
final class ChatHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        if (!TextUtils.isEmpty(actionUrl)) {
            // Same "conent" key as the pay and SMS handlers; an empty argument leaves the entity
            // unchanged.
            entity.putParam("conent", UrlUtils.trimQuotes(actionUrl));
        }
    }
}
