/*
 * Reads a readuserdo action: the first field, quote-trimmed, becomes both the entity URL and the
 * readuserdo_url parameter, and its query string is copied through parseParams. The type comes
 * from the second field if present; otherwise it is searched for in the URL's "&"-separated
 * pieces, taking the value of the first piece that starts with "acttype".
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.common.UrlUtils;

/**
 * readuserdo action，一般包含url、type参数
 * readuserdo, "actionurl"[, "type"]
 *
 */
final class ReadUserDoHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        String[] array = TextUtils.split(actionUrl, ",");
        if (array != null && array.length > 0) {
            entity.setUrl(UrlUtils.trimQuotes(array[0]));
            // Stored as a parameter as well so the fallback below can read it back through
            // getParam.
            entity.putParam("readuserdo_url", UrlUtils.trimQuotes(array[0]));
            // Runs before the type is chosen, so a readuserdo_type key in the query string is
            // overwritten when a second field is given.
            ActionDispatcher.parseParams(entity, array[0]);
            if (array.length >= 2) {
                entity.putParam("readuserdo_type", UrlUtils.trimQuotes(array[1]));
            } else {
                // Only reached with a single field.
                String url = entity.getParam("readuserdo_url");
                if (!TextUtils.isEmpty(url)) {
                    // Splitting on "&" leaves the path attached to the first piece, so for
                    // "p.do?id=1&acttype=3" the matching piece is "acttype=3" and the type becomes
                    // "3".
                    array = TextUtils.split(url, "&");
                    if (array != null && array.length > 0) {
                        for (String str : array) {
                            if (!TextUtils.isEmpty(str)) {
                                if (str.startsWith("acttype")) {
                                    array = TextUtils.split(str, "=");
                                    if (array != null && array.length >= 2) {
                                        entity.putParam("readuserdo_type", array[1]);
                                    }
                                    // The search stops at the first piece starting with "acttype",
                                    // even if that piece has no "=" value.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
