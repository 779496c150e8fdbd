package com.qd.smreader.newreader.ui.activity;

import com.qd.smreader.listen.PlayerListener;

/**
 * What the online reader hears of its listening (TtsController) and of its listening panel
 * (TtsPopupMenu), as the text reader's ReaderMenuListener does: listening is on from its first
 * page spoken until it ends; the panel's chapter buttons move listening to another chapter, its
 * speed bar and voices change how it speaks.
 */
final class ListeningListener implements PlayerListener {
    private final ReadActivity reader;
    /** Set while listening is on: a middle tap shows the listening panel, and each page shown is spoken. */
    boolean on;

    ListeningListener(ReadActivity reader) {
        this.reader = reader;
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onLoadingChanged(boolean loading) {
    }

    /** The panel's speed bar: the speed, 1 up. */
    @Override
    public void onSeek(int position) {
        reader.listening.changeLevel(position);
    }

    /** Speaking has started. */
    @Override
    public void onPause() {
        on = true;
    }

    /** The panel's voice buttons: the voice's slot, 1 or 2. */
    @Override
    public void onSpeedChanged(int speed) {
        reader.listening.selectVoice(speed);
    }

    @Override
    public void onStop() {
    }

    /** Listening ends: the panel's 退出, its clock, the book's end, an error or a purchase asked for. */
    @Override
    public void onPrevious() {
        on = false;
        reader.listening.stopReading();
        if (reader.listeningMenu != null) {
            reader.listeningMenu.dismiss();
        }
    }

    /** The panel's 上一章: listening goes on with it once its page shows. */
    @Override
    public void onNext() {
        reader.pageLoader.skipToPrevious();
        reader.listening.restartSpeaking();
    }

    /** The panel's 下一章: listening goes on with it once its page shows. */
    @Override
    public void onPreparing() {
        reader.pageLoader.skipToNext();
        reader.listening.restartSpeaking();
    }

    @Override
    public void onError() {
    }
}
