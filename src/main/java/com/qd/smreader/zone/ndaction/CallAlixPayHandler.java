/*
 * Stores the whole callalixpay argument, quote-trimmed, as the entity's "conent" parameter.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.common.UrlUtils;

/**
 * 阿里支付
 * callalixpay,"content"
 *
 */
final class CallAlixPayHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        if (!TextUtils.isEmpty(actionUrl)) {
            // The key is spelled "conent"; readers of this parameter must use the same spelling.
            entity.putParam("conent", UrlUtils.trimQuotes(actionUrl));
        }
    }
}
