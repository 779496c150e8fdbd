/*
 * Reads a searchbook action: the first field becomes the keyword parameter, and an optional second
 * field is stored raw as keyword_stats.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.common.UrlUtils;

import java.net.URLDecoder;

/**
 * 搜索书籍action
 * searchbook, "keyword"[, "keyword_stats"]
 *
 */
final class SearchBookHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        String[] array = TextUtils.split(actionUrl, ",");
        if (array != null && array.length > 0) {
            // Decoded before quote trimming, so encoded quotes around the keyword are removed as
            // well.
            entity.putParam("keyword", UrlUtils.trimQuotes(URLDecoder.decode(array[0])));
            if (array.length >= 2) {
                // Stored as given, with no decoding; fields past the second are ignored.
                entity.putParam("keyword_stats", array[1]);
            }
        }
    }
}
