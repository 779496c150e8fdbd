/*
 * Fetches charge info for the chapter at chapterIndex on a worker thread when stepping back a
 * chapter, then reports the outcome to the activity, mostly as numbered messages on mainHandler.
 * The fetch is wrapped in the same handler timing as the forward loader: message 4 after 500 ms
 * only while textDraw is busy, removed once the fetch returns, then message 5 after 100 ms. Unlike
 * the forward loader it never checks the chapter count and never writes primevalUrl. A status-1
 * VIP result goes to schedulePrevLoad, and the status-20 bundle also carries a payment entity.
 */
package com.qd.smreader.bookread.text;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.qd.smreader.bookread.text.textpanel.TextDraw;
import com.qd.smreader.lib.netreader.NovelChargeInfo;
import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.novelzone.ChapterSource;
import com.qd.smreader.zone.novelzone.ROBookChapter;

/**
 * Mirror of the next-chapter loader for moving backward, so failure branches step chapterIndex up
 * by one to undo the move.
 */
final class ChapterPayLoadThread extends Thread {
    final TextViewerActivity activity;
    /**
     * autoScroll and jumpToNext only feed loadChapterInfo; the follow-up requests get isNeedAnim
     * and autoPlayBook, and status 20 always sends isAutoScroll false.
     */
    final boolean autoScroll;
    final boolean jumpToNext;
    final boolean isNeedAnim;
    final int autoPlayBook;

    ChapterPayLoadThread(TextViewerActivity textViewerActivity, boolean autoScroll, boolean jumpToNext,
                boolean isNeedAnim, int autoPlayBook) {
        activity = textViewerActivity;
        this.autoScroll = autoScroll;
        this.jumpToNext = jumpToNext;
        this.isNeedAnim = isNeedAnim;
        this.autoPlayBook = autoPlayBook;
    }

    @Override
    public final void run() {
        // Starts true and is cleared only on the status-1 VIP path when the info is not
        // chargeable; it is then passed to schedulePrevLoad.
        boolean chargeable = true;
        if (activity.textDraw != null && activity.textDraw.getState() != TextDraw.STATE_NO_LOADING) {
            activity.handler.sendMessageDelayed(Message.obtain(activity.handler, 4, Integer.valueOf(1)),
                    500L);
        }
        NovelChargeInfo chargeInfo = activity.loadChapterInfo(0, true,
                autoScroll, activity.isDrawReady(), jumpToNext);
        // Removing message 4 here keeps a fetch that returns within 500 ms from ever triggering
        // it.
        if (activity.handler != null) {
            activity.handler.removeMessages(4);
            activity.handler.sendMessageDelayed(Message.obtain(activity.handler, 5,
                    Integer.valueOf(1)), 100L);
        }
        if (chargeInfo != null) {
            switch (chargeInfo.getStatus()) {
                // Status 1 moves the index back up; when isVip() is true it resets the waiting
                // indicator, view and chapter state and reschedules the previous load, otherwise
                // it opens the charge screen for this info.
                case 1:
                    activity.chapterIndex++;
                    if (chargeInfo.getChapter().isVip()) {
                        activity.hideWaiting();
                        if (activity.textDraw != null) {
                            activity.textDraw.resetState();
                        }
                        TextViewerActivity.resetChapterState(activity);
                        // chargeable ends false exactly when getChargeable() returns false.
                        if (chargeInfo == null
                                || !chargeInfo.getChargeable()) {
                            chargeable = false;
                        }
                        activity.schedulePrevLoad(isNeedAnim, chargeable,
                                autoPlayBook);
                    } else {
                        final TextViewerActivity ctx = activity;
                        new ChapterPayLoadResult(this, chargeInfo);
                        TextViewerActivity.showChapterCharge(ctx, chargeInfo);
                    }
                    break;
                // These statuses restore the index and forward the raw info as message 2.
                case 2:
                case 3:
                case 4:
                case 15:
                    activity.chapterIndex++;
                    activity.mainHandler
                            .sendMessage(activity.mainHandler.obtainMessage(2, chargeInfo));
                    break;

                // Status 6 keeps chapterIndex unchanged; payment type "0" posts message 1, any
                // other type posts message 8.
                case 6:
                    if (chargeInfo.getPayType().equals("0")) {
                        // This request carries the pay info as its path and sets no auto-scroll
                        // flag, unlike its forward counterpart.
                        ChapterRequest chapterRequest = new ChapterRequest();
                        chapterRequest.setJumpToPrevious();
                        chapterRequest.setPath(chargeInfo.getPayInfo());
                        chapterRequest.setNeedAnim(isNeedAnim);
                        chapterRequest.setAutoPlayBook(autoPlayBook);
                        activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(1,
                                chapterRequest));
                    } else {
                        ChapterRequest chargeRequest = new ChapterRequest();
                        chargeRequest.setJumpToPrevious();
                        chargeRequest.setChargeInfo(chargeInfo);
                        chargeRequest.setNeedAnim(isNeedAnim);
                        chargeRequest.setAutoPlayBook(autoPlayBook);
                        chargeRequest.setAutoPlayBook(autoPlayBook);
                        activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(8,
                                chargeRequest));
                    }
                    break;

                // Status 13 posts message 4 with chapter code "-1" and only autoPlayBook set,
                // leaving animation and auto-scroll unset on the request.
                case 13:
                    activity.chapterIndex++;
                    ChapterRequest loginRequest = new ChapterRequest();
                    loginRequest.setJumpToPrevious();
                    loginRequest.setAutoPlayBook(autoPlayBook);
                    loginRequest.setChapterCode("-1");
                    activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(4,
                            loginRequest));
                    break;
                // Status 14 restores the index and posts a bare message 6.
                case 14:
                    activity.chapterIndex++;
                    activity.mainHandler.sendEmptyMessage(6);
                    break;
                case 20:
                    // While isLoadingChapter is false, a status-20 result sets it and posts the
                    // bundle; once it is set, later results restore the index and copy it into
                    // currentChapterIndex.
                    if (!activity.isLoadingChapter) {
                        activity.isLoadingChapter = true;
                        ROBookChapter chapter = chargeInfo.getChapter();
                        // Folder name falls back to the activity's bookName when the chapter's
                        // name is empty, then goes through urlDecodeCustom.
                        String path = "/download/"
                                + AppUtils
                                        .urlDecodeCustom(TextUtils
                                                .isEmpty(chapter.getBookName()) ? activity.bookName
                                                : chapter.getBookName());
                        String displayTitle = chapter.getDisplayTitle();
                        // Example: a title Ch1 gains the archive suffix, while Ch1.gif stays as it
                        // is.
                        if (!displayTitle.endsWith(".gif")) {
                            displayTitle = displayTitle
                                    + ROBookChapter.getArchiveSuffix();
                        }
                        String savename = path + "/" + displayTitle;

                        // The full save path, /download/ plus book plus title, is turned into a
                        // payment entity stored under "entity".
                        PaymentEntity paymentEntity = new ChapterSource()
                                .buildPaymentEntity(chapter, savename);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("entity", paymentEntity);
                        bundle.putString("url", chargeInfo.getMessage());
                        bundle.putSerializable("chapter",
                                chargeInfo.getChapter());
                        // Backward moves always send isAutoScroll and jumpToNext as false.
                        bundle.putBoolean("isAutoScroll", false);
                        bundle.putBoolean("isNeedAnim", isNeedAnim);
                        bundle.putInt("autoPlayBook", autoPlayBook);
                        bundle.putBoolean("jumpToNext", false);
                        bundle.putSerializable("chargeInfo", chargeInfo);
                        activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(
                                10, bundle));
                    } else {
                        activity.chapterIndex++;
                        activity.currentChapterIndex = activity.chapterIndex;
                    }

                    break;
                // Unknown statuses restore the index and post message 3.
                default:
                    activity.chapterIndex++;
                    activity.mainHandler.sendEmptyMessage(3);
                    break;
            }
        } else {
            // A null charge info is handled like an unknown status.
            activity.chapterIndex++;
            activity.mainHandler.sendEmptyMessage(3);
        }

    }
}
