/*
 * Copies the query parameters of a readusermessage URL into the entity through parseParams,
 * without setting the entity's URL.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

/**
 * 消息类
 * readusermessage,"actionurl"
 *
 */
final class ReadUserMessageHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        if (!TextUtils.isEmpty(actionUrl)) {
            // A URL with no '?' or no parameters after it leaves the entity unchanged.
            ActionDispatcher.parseParams(entity, actionUrl);
        }
    }
}
