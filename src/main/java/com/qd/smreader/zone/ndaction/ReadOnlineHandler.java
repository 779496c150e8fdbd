/*
 * Parses readonline, listenonline and listenbook actions: a URL, then an optional extra value and
 * an optional "guid:"-prefixed value. The prefix is matched ignoring case and its remainder stored
 * as guid_bytes. With three or more fields the second is always the extra and only the third is
 * checked for the prefix; with exactly two, the second is checked first and used as the extra only
 * when it lacks the prefix.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.common.UrlUtils;

import java.util.Locale;

/**
 * 阅读、听读action，一般地址参数两个或三个
 * readonline, "url" [, extra[, guid_bytes]]
 * listenonline, "url" [, extra[, guid_bytes]]
 *
 */
final class ReadOnlineHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        String[] array = TextUtils.split(actionUrl, ",");
        if (array != null) {
            // Three or more fields: fields past the third are ignored, and a third field without
            // the prefix is dropped.
            if (array.length >= 3) {
                entity.setUrl(UrlUtils.trimQuotes(array[0]));
                entity.setExtra(UrlUtils.trimQuotes(array[1]));
                String temp = UrlUtils.trimQuotes(array[2]);
                if (!TextUtils.isEmpty(temp)) {
                    //如果含有guid参数
                    if (temp.toLowerCase(Locale.getDefault()).startsWith("guid:")) {
                        // The five-character prefix is cut off, so "GUID:ab" stores guid_bytes
                        // "ab".
                        entity.putParam("guid_bytes", temp.substring("guid:".length()));
                    }
                }
            } else if (array.length >= 2) {
                entity.setUrl(UrlUtils.trimQuotes(array[0]));
                String temp = UrlUtils.trimQuotes(array[1]);
                //优先判读是否含有guid参数
                if (!TextUtils.isEmpty(temp)) {
                    if (temp.toLowerCase(Locale.getDefault()).startsWith("guid:")) {
                        entity.putParam("guid_bytes", temp.substring("guid:".length()));
                    } else {
                        entity.setExtra(temp);
                    }
                } else {
                    // An empty second field still calls setExtra with the trimmed empty value.
                    entity.setExtra(temp);
                }
            } else if (array.length > 0) {
                entity.setUrl(UrlUtils.trimQuotes(array[0]));
            }
        }
    }
}
