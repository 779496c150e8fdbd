package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

/**
 * 分享到社交网站
 * "Action: share
 * value: share targets in int, separated by comma."
 *
 */
final class ShareHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        String[] array = TextUtils.split(actionUrl, ",");
        // Only a single target is accepted; a comma-separated list sets nothing.
        if (array != null && array.length == 1) {
            entity.setTarget(array[0]);
        }
    }
}
