/*
 * Reports a speed only when the user releases the seek bar, so dragging sends no intermediate
 * values.
 */
package com.qd.smreader.bookread.text.tts;

import android.widget.SeekBar;

import com.qd.smreader.StatisticsHelper;

final class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TtsPopupMenu menu;

    SpeedSeekListener(TtsPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromTouch) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        StatisticsHelper.recordEvent(menu.activity, 70004,
                "阅读—听书—语速调整");
        if (null != menu.ttsCallback) {
            // Progress is zero-based while speeds start at 1: progress 0 sends 1 and progress 4
            // sends 5, undoing the minus one the menu applies when it sets up the bar.
            menu.ttsCallback.onSeek(bar.getProgress() + 1);
        }
    }
}
