/*
 * Player listener that ties speech playback events to the reader's chapter loading and
 * notifications. onPreparing and onLoadingChanged call loadNextChapter, onNext stops speech and
 * calls loadPrevChapter, pause shows a listen notification and play cancels it, and stop shows
 * dialog 457; error, speed and seek events are ignored.
 */
package com.qd.smreader.bookread.text;

import com.qd.smreader.listen.PlayerListener;

final class ReaderMenuListener implements PlayerListener {
    ReaderMenuListener(TextViewerActivity textViewerActivity) {
        activity = textViewerActivity;
    }

    final TextViewerActivity activity;

    @Override
    public final void onPreparing() {
        if (activity.listenController != null) {
            activity.listenController.stopSpeech(false);
        }
        activity.loadNextChapter(false, false, 1, false,
                true);
    }

    @Override
    public final void onLoadingChanged(boolean loading) {
        // Skipped only when the listen panel is shown and textDraw has few words; otherwise a true
        // loading flag triggers a load.
        if ((activity.listenController == null
                || !activity.listenController.isListenPanelShown()
                || activity.textDraw == null || !activity.textDraw
                .hasFewWords()) && loading) {
            // The third argument is 2 when the page layout is reading, and 1 in every other case,
            // including a missing controller or view.
            if (activity.listenController != null
                    && activity.textDraw != null && activity.textDraw.getPageLayout().isReading()) {
                activity.loadNextChapter(false, false, 2, true, false);
            } else {
                activity.loadNextChapter(false, false, 1, true, false);
            }
        }
    }

    @Override
    public final void onError() {
    }

    @Override
    public final void onPause() {
        activity.disablePullDown();
        activity.showListenNotification();
    }

    @Override
    public final void onPlay() {
        activity.cancelListenNotification();
    }

    @Override
    public final void onStop() {
        activity.showDialog(457);
    }

    @Override
    public final void onSpeedChanged(int speed) {
    }

    @Override
    public final void onPrevious() {
        // With auto play disabled, autoPlaybook drops to 0 and the auto play state is reset before
        // pull-down is enabled again.
        if (!activity.autoPlayEnabled) {
            activity.autoPlaybook = 0;
            TextViewerActivity.resetAutoPlay(activity);
        }
        activity.enablePullDown();
    }

    @Override
    public final void onSeek(int position) {
    }

    @Override
    public final void onNext() {
        if (activity.listenController != null) {
            activity.listenController.stopSpeech(false);
        }
        activity.loadPrevChapter(false, false, true, 1);
    }
}
