package com.qd.smreader.newreader.ui.activity;

import com.qd.smreader.listen.PlayerListener;

/**
 * What the online reader hears of its listening (TtsController): the reader shows no listening panel
 * or notification, so the page, which listening turns itself, is all that changes.
 */
final class ListeningListener implements PlayerListener {
    @Override
    public void onPlay() {
    }

    @Override
    public void onLoadingChanged(boolean loading) {
    }

    @Override
    public void onSeek(int position) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onSpeedChanged(int speed) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPrevious() {
    }

    @Override
    public void onNext() {
    }

    @Override
    public void onPreparing() {
    }

    @Override
    public void onError() {
    }
}
