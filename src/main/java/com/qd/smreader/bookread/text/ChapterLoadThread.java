/*
 * Fetches charge info for the chapter at chapterIndex on a worker thread, then turns the result
 * into follow-up work for the activity: numbered messages on mainHandler, request objects carried
 * by them, or a direct goToNextChapter call. The activity's handler times a busy indicator around
 * the fetch: message 4 after 500 ms, then message 5 after 100 ms. A chapterIndex past the last
 * chapter ends the run before the status is read. Status 6 also stores the book id in primevalUrl,
 * and status 20 claims isLoadingChapter before it posts its download bundle.
 */
package com.qd.smreader.bookread.text;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.qd.smreader.bookread.text.textpanel.TextDraw;
import com.qd.smreader.lib.netreader.NovelChargeInfo;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.novelzone.ROBookChapter;

/**
 * Background loader for the next chapter; every status branch that abandons the move steps
 * chapterIndex back down by one.
 */
final class ChapterLoadThread extends Thread {
    /**
     * Run options: autoScroll and jumpToNext only feed loadChapterInfo, while isAutoScroll,
     * isNeedAnim and autoPlayBook are copied into the goToNextChapter call and into the requests
     * or bundle built for statuses 6, 13 and 20.
     */
    final boolean autoScroll;
    final int autoPlayBook;
    final boolean jumpToNext;
    final boolean isAutoScroll;
    final boolean isNeedAnim;

    ChapterLoadThread(TextViewerActivity textViewerActivity, boolean autoScroll, boolean jumpToNext,
            boolean isAutoScroll, boolean isNeedAnim, int autoPlayBook) {
        activity = textViewerActivity;
        this.autoScroll = autoScroll;
        this.jumpToNext = jumpToNext;
        this.isAutoScroll = isAutoScroll;
        this.isNeedAnim = isNeedAnim;
        this.autoPlayBook = autoPlayBook;
    }

    final TextViewerActivity activity;

    @Override
    public final void run() {
        // Message 4 is queued only while textDraw is busy, and a fetch that returns within 500 ms
        // removes it below, so it fires only for slow fetches.
        if (activity.textDraw != null && activity.textDraw.getState() != TextDraw.STATE_NO_LOADING) {
            activity.handler.sendMessageDelayed(Message.obtain(activity.handler, 4, Integer.valueOf(1)),
                    500L);
        }
        // Blocking call on this thread; a null result takes the final else branch.
        NovelChargeInfo chargeInfo = activity.loadChapterInfo(0, true,
                autoScroll, activity.isDrawReady(), jumpToNext);
        if (activity.handler != null) {
            activity.handler.removeMessages(4);
            // Message 5 follows 100 ms later whether or not message 4 had already fired.
            activity.handler.sendMessageDelayed(Message.obtain(activity.handler, 5,
                    Integer.valueOf(1)), 100L);
        }

        // Example: with 10 chapters the valid indices are 0 to 9, so index 10 steps back to 9,
        // resets the view state, posts message 5 and returns without reading the status; with no
        // chapter loader there is no bound check.
        if (activity.novelChapterLoader != null
                && activity.chapterIndex > activity.novelChapterLoader.getTotalCount() - 1) {
            {
                activity.chapterIndex--;
                if (activity.textDraw != null) {
                    activity.textDraw.resetState();
                }
                activity.mainHandler.sendEmptyMessage(5);
                return;
            }
        }
        if (chargeInfo != null) {
            switch (chargeInfo.getStatus()) {
                default:
                    activity.chapterIndex--;
                    activity.mainHandler.sendEmptyMessage(3);
                    break;
                // Status 1 steps back; when isVip() is true the waiting indicator, view and
                // chapter state are reset and goToNextChapter runs again with chargeable taken
                // from the info, otherwise the charge screen opens for this info.
                case 1:
                    activity.chapterIndex--;
                    if (chargeInfo.getChapter().isVip()) {
                        activity.hideWaiting();
                        if (activity.textDraw != null) {
                            activity.textDraw.resetState();
                        }
                        TextViewerActivity.resetChapterState(activity);
                        activity.goToNextChapter(false, isAutoScroll,
                                autoPlayBook, isNeedAnim,
                                (chargeInfo != null
                                && chargeInfo.getChargeable()));
                    } else {
                        final TextViewerActivity ctx = activity;
                        new ChapterLoadResult(this, chargeInfo);
                        TextViewerActivity.showChapterCharge(ctx, chargeInfo);
                    }
                    break;
                // These statuses step back and pass the raw charge info along as message 2.
                case 2:
                case 3:
                case 4:
                case 15:
                    activity.chapterIndex--;
                    activity.mainHandler
                            .sendMessage(activity.mainHandler.obtainMessage(2, chargeInfo));
                    break;
                // Status 6 keeps chapterIndex unchanged; payment type "0" posts message 1 with the
                // pay info, any other type posts message 8 with the full charge info.
                case 6:
                    activity.primevalUrl = chargeInfo.getBookId();
                    if (chargeInfo.getPayType().equals("0")) {
                        final ChapterRequest chapterRequest = new ChapterRequest();
                        chapterRequest.setJumpToNext();
                        chapterRequest.setPath(chargeInfo.getPayInfo());
                        chapterRequest.setAutoScroll(isAutoScroll);
                        chapterRequest.setAutoPlayBook(autoPlayBook);
                        chapterRequest.setNeedAnim(isNeedAnim);
                        // A missing mainHandler is checked for here, and the request is then
                        // dropped.
                        if (activity.mainHandler != null) {
                            activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(1,
                                chapterRequest));
                        }
                    } else {
                        final ChapterRequest chapterRequest2 = new ChapterRequest();
                        chapterRequest2.setJumpToNext();
                        chapterRequest2.setChargeInfo(chargeInfo);
                        chapterRequest2.setAutoScroll(isAutoScroll);
                        chapterRequest2.setAutoPlayBook(autoPlayBook);
                        chapterRequest2.setNeedAnim(isNeedAnim);
                        if (activity.mainHandler != null) {
                            activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(8,
                                chapterRequest2));
                        }
                    }
                    break;

                // Status 13 steps back and posts message 4 with a request whose chapter code is
                // "1", where the backward loader uses "-1".
                case 13:
                    activity.chapterIndex--;
                    ChapterRequest loginRequest = new ChapterRequest();
                    loginRequest.setJumpToNext();
                    loginRequest.setAutoScroll(isAutoScroll);
                    loginRequest.setAutoPlayBook(autoPlayBook);
                    loginRequest.setNeedAnim(isNeedAnim);
                    loginRequest.setChapterCode("1");
                    activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(4,
                            loginRequest));
                    break;
                // Status 14 steps back and posts a bare message 6.
                case 14:
                    activity.chapterIndex--;
                    activity.mainHandler.sendEmptyMessage(6);
                    break;
                case 20:
                    // While isLoadingChapter is false, a status-20 result sets it and posts a
                    // download bundle; once it is set, later results step back and copy
                    // chapterIndex into currentChapterIndex so the two agree.
                    if (!activity.isLoadingChapter) {
                        activity.isLoadingChapter = true;
                        ROBookChapter chapter = chargeInfo.getChapter();
                        // Folder is /download/ plus the decoded book name, falling back to the
                        // activity's bookName when the chapter's own name is empty.
                        String path = "/download/"
                                + AppUtils
                                        .urlDecodeCustom(TextUtils.isEmpty(chapter.getBookName()) ? activity.bookName
                                                : chapter.getBookName());
                        String displayTitle = chapter.getDisplayTitle();
                        // Example: a title Ch1 gains the archive suffix, while Ch1.gif is kept
                        // unchanged.
                        if (!displayTitle.endsWith(".gif")) {
                            displayTitle = displayTitle
                                    + ROBookChapter.getArchiveSuffix();
                        }
                        String savename = path + "/" + displayTitle;

                        // The message 10 bundle carries the url from getMessage(), the chapter,
                        // the charge info, the run options and jumpToNext fixed at true.
                        Bundle data = new Bundle();
                        data.putString("url", chargeInfo.getMessage());
                        data.putSerializable("chapter",
                                chargeInfo.getChapter());
                        data.putBoolean("isAutoScroll", isAutoScroll);
                        data.putBoolean("isNeedAnim", isNeedAnim);
                        data.putInt("autoPlayBook", autoPlayBook);
                        data.putBoolean("jumpToNext", true);
                        data.putSerializable("chargeInfo", chargeInfo);
                        if (activity.mainHandler != null) {
                            activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(10,
                                    data));
                        }
                    } else {
                        activity.chapterIndex--;
                        activity.currentChapterIndex = activity.chapterIndex;
                    }
                    break;
            }
        } else {
            // A null charge info steps back and posts message 3, the same as an unknown status.
            activity.chapterIndex--;
            activity.mainHandler.sendEmptyMessage(3);
        }
    }
}
