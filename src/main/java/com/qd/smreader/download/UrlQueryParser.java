package com.qd.smreader.download;

import android.content.ContentValues;
import android.text.TextUtils;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.support.AppConfig;
import com.qd.smreaderlib.util.Logger;

public final class UrlQueryParser {

    /**
     * Reports a bookid parameter that is empty or the literal text "null"; a URL with no bookid
     * key is left alone.
     */
    public static final void warnIfBookIdMissing(String url) {
        ContentValues parseQuery = parseQuery(url);
        if (parseQuery != null && parseQuery.containsKey("bookid")) {
            String string = parseQuery.getAsString("bookid");
            if (TextUtils.isEmpty(string) || "null".equals(string)) {
                // Shows a toast once the app config is ready, otherwise only logs.
                if (AppConfig.getInstance().isReady()) {
                    ToastUtils.showLong("WARN: BookID is null.");
                } else {
                    Logger.error("WARN: BookID is null.");
                }
            }
        }
    }

    /**
     * Returns null for an empty URL, no query, or no usable key=value pair; a key with no value
     * maps to "".
     */
    public static final ContentValues parseQuery(String str) {
        ContentValues contentValues = null;
        if (!TextUtils.isEmpty(str)) {
            // Only the text between the first and second '?' is read.
            String[] split = str.split("\\?");
            if (split != null && split.length > 0 && split.length >= 2 && !TextUtils.isEmpty(split[1])) {
                String[] split2 = split[1].split("\\&");
                if (split2 != null && split2.length > 0) {
                    for (int i = 0; i < split2.length; i++) {
                        if (!TextUtils.isEmpty(split2[i]) && split2[i].indexOf("=") != -1) {
                            // Example: "a=b=c" splits to a, b, c, so key a gets "b" and the rest
                            // is dropped.
                            String[] split3 = split2[i].split("=");
                            if (split3 != null && !TextUtils.isEmpty(split3[0])) {
                                if (contentValues == null) {
                                    contentValues = new ContentValues();
                                }
                                // the first value of a repeated key wins
                                if (!contentValues.containsKey(split3[0])) {
                                    contentValues.put(split3[0], split3.length >= 2 ? split3[1] : "");
                                }
                            }
                        }
                    }
                }
            }
        }
        return contentValues;
    }
}
