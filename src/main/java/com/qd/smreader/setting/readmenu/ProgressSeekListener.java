package com.qd.smreader.setting.readmenu;

import android.widget.SeekBar;

/**
 * Listener of the read menu's progress bar. The bar runs 0..1000, the reading percent times 10;
 * when the drag ends the render control is asked to move to that percent, e.g. 375 gives 37.5.
 * A bar left at the value that the place shows (the place rounded to a thousandth) moves nothing.
 */
final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    final ReadMenu menu;

    ProgressSeekListener(ReadMenu readMenu) {
        menu = readMenu;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (menu.renderControl != null && seekBar.getProgress() != Math.round(menu.renderControl.getProgress() * 10)) {
            menu.renderControl.onScroll(seekBar.getProgress() / 10.0F);
        }
    }
}
