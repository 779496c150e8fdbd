/*
 * Parses a URL's query string into key-value pairs and uses it to warn when a bookid parameter is
 * present but empty or the literal text "null". The warning is shown as a long toast when
 * AppConfig reports ready, and written to the error log otherwise.
 */
package com.qd.smreader.download;

import android.content.ContentValues;
import android.text.TextUtils;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.support.AppConfig;
import com.qd.smreaderlib.util.Logger;

public final class UrlQueryParser {

    public static final void warnIfBookIdMissing(String url) {
        ContentValues query = parseQuery(url);
        // A URL with no bookid key gives no warning at all; only a present but blank value does.
        if (query != null && query.containsKey("bookid")) {
            String bookId = query.getAsString("bookid");
            if (TextUtils.isEmpty(bookId) || "null".equals(bookId)) {
                if (AppConfig.getInstance().isReady()) {
                    ToastUtils.showLong("WARN: BookID is null.");
                } else {
                    Logger.error("WARN: BookID is null.");
                }
            }
        }
    }

    public static final ContentValues parseQuery(String url) {
        ContentValues contentValues = null;
        if (!TextUtils.isEmpty(url)) {
            // Only the text between the first and second '?' is parsed; for example "a?x=1&y?z=2"
            // gives parts[1] "x=1&y", and "y" is skipped for lacking '=', so the result is just
            // x=1.
            String[] parts = url.split("\\?");
            if (parts != null && parts.length > 0 && parts.length >= 2 && !TextUtils.isEmpty(parts[1])) {
                String[] pairs = parts[1].split("\\&");
                if (pairs != null && pairs.length > 0) {
                    for (int i = 0; i < pairs.length; i++) {
                        if (!TextUtils.isEmpty(pairs[i]) && pairs[i].indexOf("=") != -1) {
                            // split drops trailing empty strings, so "k=" gives one element and
                            // stores an empty value, "k=a=b" keeps only "a", and "=v" is skipped
                            // for its empty key.
                            String[] keyValue = pairs[i].split("=");
                            if (keyValue != null && !TextUtils.isEmpty(keyValue[0])) {
                                if (contentValues == null) {
                                    contentValues = new ContentValues();
                                }
                                // the first value of a repeated key wins
                                if (!contentValues.containsKey(keyValue[0])) {
                                    contentValues.put(keyValue[0], keyValue.length >= 2 ? keyValue[1] : "");
                                }
                            }
                        }
                    }
                }
            }
        }
        // Returns null rather than an empty set when url is empty, has no query, or no pair has a
        // non-empty key.
        return contentValues;
    }
}
