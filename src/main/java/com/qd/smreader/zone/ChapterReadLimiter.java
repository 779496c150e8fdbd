/*
 * Keeps two static chapter-read quotas, one for reading online and one for reading offline, and
 * picks one by current network availability. Both are loaded lazily from stored settings. canRead
 * checks the active quota, consumeCount spends one from it and saveCounts writes both back.
 * resetCounts sets both to 50.
 */
package com.qd.smreader.zone;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.util.AppUtils;

public final class ChapterReadLimiter {
    /**
     * -2 marks a quota as not loaded yet; any negative value is reloaded on the next canRead.
     */
    private static long canReadNoNetCount = -2;
    private static long canReadCount = -2;

    public static boolean isExhausted(int i) {
        return i <= 0;
    }

    public static boolean canRead() {
        boolean z = true;
        if (canReadNoNetCount < 0) {
            canReadNoNetCount = AppUtils.getSystemLong(ApplicationInit.appContext,
                    "CanReadChapterCountWhenNoNet");
        }
        if (canReadCount < 0) {
            canReadCount = AppUtils.getSystemLong(ApplicationInit.appContext,
                    "CanReadChapterCount");
        }
        // Each quota is checked and spent only while the network is in its own state.
        if (DownloadManager.isNetworkAvailable()) {
            if (canReadCount <= 0) {
                z = false;
            }
        } else if (canReadNoNetCount <= 0) {
            z = false;
        }
        return z;
    }

    public static void resetCounts() {
        canReadNoNetCount = 50;
        canReadCount = 50;
    }

    public static void consumeCount() {
        if (DownloadManager.isNetworkAvailable()) {
            // Stops at zero, so a count never goes negative and is never treated as unloaded.
            if (canReadCount > 0) {
                canReadCount--;
            }
        } else if (canReadNoNetCount > 0) {
            canReadNoNetCount--;
        }
    }

    public static void saveCounts() {
        AppUtils.putSystemLong(ApplicationInit.appContext, "CanReadChapterCountWhenNoNet",
                canReadNoNetCount);
        AppUtils.putSystemLong(ApplicationInit.appContext, "CanReadChapterCount", canReadCount);
    }

    public static boolean isInitialQuota() {
        // True only when the online quota is exactly 10.
        return canReadCount == 10;
    }
}
