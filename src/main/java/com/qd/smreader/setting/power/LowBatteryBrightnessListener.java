/*
 * Previews the low-battery brightness while its seek bar moves, showing progress over maximum and
 * setting the window brightness straight from the raw progress without storing it.
 */
package com.qd.smreader.setting.power;

import android.widget.SeekBar;

import com.qd.smreader.common.view.TextView;

final class LowBatteryBrightnessListener implements SeekBar.OnSeekBarChangeListener {
    final ScreenPowerSettings owner;
    final TextView label;

    LowBatteryBrightnessListener(ScreenPowerSettings owner,
            TextView progressTextView) {
        this.owner = owner;
        label = progressTextView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Unlike the day and night previews, this sets the brightness through
        // SavePower.setWindowBrightness rather than the BrightnessUtils boost.
        label.setText(progress + "/" + seekBar.getMax());
        SavePower.setWindowBrightness(owner.activity,
                progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
