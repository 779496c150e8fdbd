/*
 * Maps up to five comma fields of a paybox action, raw and by position, to url, box_content,
 * box_title, box_btn_text and box_item_id.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

/**
 * 盒子专用
 * paybox,"url","content","title","button_text","book_itemid"
 *
 */
final class PayBoxHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        String[] array = TextUtils.split(actionUrl, ",");
        String[] keys = new String[]{"url", "box_content", "box_title", "box_btn_text", "box_item_id"};
        if (array != null) {
            // Missing trailing fields are simply not set, and fields past the fifth are ignored;
            // nothing is decoded or quote-trimmed.
            for (int i = 0; i < array.length && i < keys.length; i++) {
                entity.putParam(keys[i], array[i]);
            }
        }
    }
}
