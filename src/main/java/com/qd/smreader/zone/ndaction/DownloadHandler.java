/*
 * Reads a download action: a URL, a file extension and a save-as file name, plus an optional book
 * id. The chosen branch depends on the field count; with only a URL the extension becomes "0" and
 * the file name the current time in milliseconds. Exactly two fields match no branch and set
 * nothing.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.util.file.FileUtil;

import java.net.URLDecoder;

/**
 * 下载，一般有 url、extension、filename 参数
 * download, "url"[, "extension", "filename"[, "bookid"]]
 *
 */
final class DownloadHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        final String[] array = TextUtils.split(actionUrl, ",");
        // Four or more fields: fields past the fourth are ignored, and the book id is stored raw.
        if (array != null && array.length >= 4) {
            // The URL is stored as given, with neither decoding nor quote trimming.
            entity.setUrl(array[0]);
            entity.putParam("file_extension", UrlUtils.trimQuotes(URLDecoder.decode(array[1])));
            entity.putParam("save_as_file_name", FileUtil.normalize(UrlUtils.trimQuotes(URLDecoder.decode(array[2]))));
            entity.putParam("book_id", array[3]);
        } else if (array != null && array.length >= 3) {
            entity.setUrl(array[0]);
            entity.putParam("file_extension", UrlUtils.trimQuotes(URLDecoder.decode(array[1])));
            entity.putParam("save_as_file_name", FileUtil.normalize(UrlUtils.trimQuotes(URLDecoder.decode(array[2]))));
        } else if (array != null && array.length == 1) {
            //参数缺省时，以当前时间作为filename
            entity.setUrl(array[0]);
            entity.putParam("file_extension", "0");
            entity.putParam("save_as_file_name", Long.toString(System.currentTimeMillis()));
        }
    }
}
