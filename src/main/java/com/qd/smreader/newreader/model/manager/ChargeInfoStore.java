package com.qd.smreader.newreader.model.manager;

import android.util.SparseArray;

import com.qd.smreader.lib.netreader.NovelChargeInfo;

/**
 * The charge info fetched for the chapters of the book being read, by chapter index, so that a
 * page load finds a chapter's pay info without asking the server again.
 */
public final class ChargeInfoStore {
    private static ChargeInfoStore instance;

    private final SparseArray<NovelChargeInfo> chargeInfos = new SparseArray<>();

    private ChargeInfoStore() {
    }

    public static synchronized ChargeInfoStore getInstance() {
        if (instance == null) {
            instance = new ChargeInfoStore();
        }
        return instance;
    }

    public synchronized void saveChargeInfo(NovelChargeInfo chargeInfo) {
        if (chargeInfo != null && chargeInfo.getChapter() != null) {
            chargeInfos.put(chargeInfo.getChapter().getChapterIndex(), chargeInfo);
        }
    }

    public synchronized NovelChargeInfo getChargeInfo(int chapterIndex) {
        return chargeInfos.get(chapterIndex);
    }
}
