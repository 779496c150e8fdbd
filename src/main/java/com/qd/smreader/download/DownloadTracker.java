package com.qd.smreader.download;

import java.util.HashSet;

/**
 * Ids of the downloads that are being followed; a failed download leaves it.
 */
final class DownloadTracker extends HashSet<String> {

    static final class Holder {
        static final DownloadTracker INSTANCE = new DownloadTracker();
    }
}
