/*
 * Reads share choices from the setting preferences; when never saved, share_bookshop defaults to
 * true and share_sina to false.
 */
package com.qd.smreader.bookread.text;

import com.qd.smreader.ApplicationInit;

public final class ShareSettings {
    public static boolean isShareBookshop() {
        return ApplicationInit.appContext.getSharedPreferences("setting", 0).getBoolean("share_bookshop", true);
    }

    public static boolean isShareSina() {
        return ApplicationInit.appContext.getSharedPreferences("setting", 0).getBoolean("share_sina", false);
    }
}
