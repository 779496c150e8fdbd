/*
 * Pairs a backward-chapter loader thread with the charge info it received; both final references
 * are set once by the constructor.
 */
package com.qd.smreader.bookread.text;

import com.qd.smreader.lib.netreader.NovelChargeInfo;

final class ChapterPayLoadResult {
    final ChapterPayLoadThread loader;
    final NovelChargeInfo info;

    ChapterPayLoadResult(ChapterPayLoadThread chapterPayLoadThread,
                NovelChargeInfo chargeInfo) {
        loader = chapterPayLoadThread;
        info = chargeInfo;
    }
}
