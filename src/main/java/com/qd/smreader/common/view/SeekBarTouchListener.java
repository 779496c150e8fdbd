package com.qd.smreader.common.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.app.handyreader.R;
import com.qd.smreader.common.ImageUtils;

/**
 * Touch listener that never consumes the event; it only triggers a progress redraw near the ends
 * of the bar, and puts the touch on the whole pixel that the bar reads.
 */
final class SeekBarTouchListener implements View.OnTouchListener {

    final SeekBar seekBar;
    private int halfThumbWidth;

    SeekBarTouchListener(SeekBar seekBar) {
        this.seekBar = seekBar;
        // Half of the thumb drawable's width, found by shifting right one bit; an 81px thumb gives
        // 40.
        this.halfThumbWidth = ImageUtils.getDrawableSize(R.drawable.thumb).width >> 1;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The bar reads the finger's place at the nearest whole pixel but its grip on the thumb at the exact x: a touch
        // on the thumb between two pixels moved the value a step
        event.setLocation(Math.round(event.getX()), event.getY());
        int clickX = (int) event.getX();
        int maxProgress = seekBar.getWidth() - halfThumbWidth;
        // touches near either end refresh the progress drawable
        if (clickX < halfThumbWidth || clickX > maxProgress) {
            // Touches inside half a thumb of either end refresh the drawn progress, because the
            // thumb cannot move past those limits.
            ViewHelper.refreshProgress((ProgressBar) seekBar);
        }
        return false;
    }
}
