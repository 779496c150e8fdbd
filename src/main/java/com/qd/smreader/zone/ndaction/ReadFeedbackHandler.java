/*
 * Stores a readfeedback argument, quote-trimmed, as the entity's URL.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.common.UrlUtils;

/**
 * 我要回馈
 * readfeedback, "actionurl"
 *
 */
final class ReadFeedbackHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        if (!TextUtils.isEmpty(actionUrl)) {
            // An empty argument leaves the URL unchanged; the string is not split on commas.
            entity.setUrl(UrlUtils.trimQuotes(actionUrl));
        }
    }
}
