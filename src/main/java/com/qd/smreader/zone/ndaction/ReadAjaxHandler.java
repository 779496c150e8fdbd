/*
 * Stores a readajax URL, quote-trimmed, on the entity and copies its query parameters into it
 * through parseParams.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.common.UrlUtils;

/**
 * 直接阅读
 * readajax,"actionurl"
 *
 */
final class ReadAjaxHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        if (!TextUtils.isEmpty(actionUrl)) {
            entity.setUrl(UrlUtils.trimQuotes(actionUrl));
            // parseParams gets the untrimmed string, so it splits the same text that was given
            // here.
            ActionDispatcher.parseParams(entity, actionUrl);
        }
    }
}
