/*
 * Splits an action property at its first comma into the url and a quote-trimmed extra; "a,b,c"
 * gives url "a" and extra "b,c".
 */
package com.qd.smreader.zone.ndaction;

import com.qd.smreader.common.UrlUtils;

/**
 * url内容格式：url, extra
 */
final class CommaPairHandler implements ActionDispatcher.ActionHandler {
    @Override
    public void handle(NdAction.Entity entity, String property) {
        int idx = property.indexOf(',');
        // A comma at position 0 falls through, so ",x" is stored whole as the url.
        if (idx > 0) {
            entity.setUrl(property.substring(0, idx));
            entity.setExtra(UrlUtils.trimQuotes(property.substring(idx + 1)));
        } else {
            entity.setUrl(property);
        }
    }
}
