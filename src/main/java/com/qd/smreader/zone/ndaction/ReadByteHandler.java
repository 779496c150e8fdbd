/*
 * Stores a readbyte URL, quote-trimmed, on the entity and copies its query parameters into it
 * through parseParams.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.common.UrlUtils;

/**
 * 直接阅读
 * readbyte,"actionurl"
 *
 */
final class ReadByteHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        if (!TextUtils.isEmpty(actionUrl)) {
            entity.setUrl(UrlUtils.trimQuotes(actionUrl));
            // Parsing works on the raw argument; the URL set above is the trimmed copy.
            ActionDispatcher.parseParams(entity, actionUrl);
        }
    }
}
