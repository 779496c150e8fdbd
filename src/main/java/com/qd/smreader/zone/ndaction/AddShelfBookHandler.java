/*
 * Reads an addshelfbook action: a save-as file name and a quoted URL, then an optional toast
 * message and book id, all stored on the entity.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.common.UrlUtils;

import java.net.URLDecoder;

/**
 * 添加到书架
 * addshelfbook, savefilename,"url"[, toastmessage[, bookid]]
 *
 */
final class AddShelfBookHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        if (TextUtils.isEmpty(actionUrl)) return;
        final String[] array = TextUtils.split(actionUrl, ",");
        // One field or an empty string sets nothing; the third and fourth fields are stored as
        // given, without decoding or quote trimming.
        if (array != null && array.length >= 2) {
            entity.putParam("save_as_file_name", URLDecoder.decode(array[0]));
            // The URL is only quote-trimmed, not URL-decoded, unlike the file name above.
            entity.setUrl(UrlUtils.trimQuotes(array[1]));
            if (array.length >= 3) {
                entity.putParam("addbookshelf_toast", array[2]);
            }
            if (array.length >= 4) {
                entity.putParam("book_id", array[3]);
            }
        }
    }
}
