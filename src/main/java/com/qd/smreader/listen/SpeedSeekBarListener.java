/*
 * Speed seek bar handler: touching the bar pauses an engine whose level is nonzero, and releasing
 * it sets the engine level and schedules the speed change.
 */
package com.qd.smreader.listen;

import android.widget.SeekBar;

import com.qd.smreader.StatisticsHelper;

final class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ListenController controller;

    SpeedSeekBarListener(ListenController ctrl) {
        this.controller = ctrl;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // The current speed is snapshot only when more than 1.5 seconds have passed since the last
        // release, so rapid re-drags keep the earlier pending value.
        if (System.currentTimeMillis() - controller.lastTime > 1500) {
            controller.pendingValue = ((SpeedTtsEngine) controller.ttsEngine).getSpeed();
        }
        if (controller.ttsEngine.getLevel() != 0) {
            controller.pauseEngine();
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        StatisticsHelper.recordEvent(controller.activity, 70004, "阅读—听书—语速调整");
        // Progress is zero-based while levels start at 1; for example, progress 0 becomes level 1.
        controller.ttsEngine.setLevel(seekBar.getProgress() + 1);
        controller.scheduleSpeedChange(seekBar.getProgress() + 1);
        controller.lastTime = System.currentTimeMillis();
    }
}
