/*
 * Seeks ReaderMenuPopup's page view to the seek bar position on each user drag step, and once more
 * when the thumb is released. Progress set from code, as in show, does not seek.
 */
package com.qd.smreader.newreader.ui.readermenu;

import android.widget.SeekBar;

final class MenuProgressListener implements SeekBar.OnSeekBarChangeListener {

    final ReaderMenuPopup menu;

    MenuProgressListener(ReaderMenuPopup menuPopup) {
        menu = menuPopup;
    }

    public void onProgressChanged(SeekBar view, int progress, boolean isFromUser) {
        if (isFromUser) {
            menu.pageView.seekTo(view.getProgress());
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        menu.pageView.seekTo(seekBar.getProgress());
    }
}
