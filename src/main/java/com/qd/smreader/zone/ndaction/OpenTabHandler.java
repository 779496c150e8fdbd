/*
 * Stores the first comma field of an opentab action as the "index" parameter.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

/**
 * 打开指定tab
 * opentab,"index"
 *
 */
final class OpenTabHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        String[] array = TextUtils.split(actionUrl, ",");
        if (array != null && array.length > 0) {
            // Kept as a raw string with no number check; any further fields are ignored.
            entity.putParam("index", array[0]);
        }
    }
}
