/*
 * Stores the whole filter argument, unchanged, as the entity's URL.
 */
package com.qd.smreader.zone.ndaction;

/**
 * 过滤类
 * filter, url
 * 只有一个参数
 *
 */
final class FilterHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        // No empty check, so an empty or null argument is stored as is.
        entity.setUrl(actionUrl);
    }
}
