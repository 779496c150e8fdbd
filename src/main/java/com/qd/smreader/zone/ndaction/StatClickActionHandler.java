/*
 * Stores the first raw comma field of a statclickaction action as the url parameter.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

/**
 * 点击统计
 * statclickaction, "url"
 *
 */
final class StatClickActionHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        String[] array = TextUtils.split(actionUrl, ",");
        if (array != null && array.length > 0) {
            // Only the text before the first comma is kept, so a URL containing commas is cut
            // short.
            entity.putParam("url", array[0]);
        }
    }
}
