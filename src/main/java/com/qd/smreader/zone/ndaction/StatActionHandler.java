/*
 * Reads a stataction action into event_id and event_label parameters, with an optional third field
 * that replaces the label.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

/**
 * 统计接口
 * stataction, "event_id", "event_label"[, "event_label"]
 * 有第三个参数时，以其覆盖 event_label
 * <p/>
 */
final class StatActionHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        String[] array = TextUtils.split(actionUrl, ",");
        if (array != null && array.length >= 2) {
            entity.putParam("event_id", array[0]);
            entity.putParam("event_label", array[1]);
            // For "e1,l1,l2" the label is first set to "l1" and then overwritten with "l2"; fewer
            // than two fields set nothing.
            if (array.length > 2) {
                entity.putParam("event_label", array[2]);
            }
        }
    }
}
