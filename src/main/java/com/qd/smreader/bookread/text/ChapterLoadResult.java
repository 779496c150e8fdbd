/*
 * Holds a next-chapter loader thread together with the charge info it received, both fixed at
 * construction.
 */
package com.qd.smreader.bookread.text;

import com.qd.smreader.lib.netreader.NovelChargeInfo;

final class ChapterLoadResult {

    final ChapterLoadThread loader;

    final NovelChargeInfo info;

    ChapterLoadResult(ChapterLoadThread chapterLoadThread, NovelChargeInfo chargeInfo) {
        loader = chapterLoadThread;
        info = chargeInfo;
    }
}
