/*
 * Previews the night brightness while its seek bar moves by showing progress over maximum in a
 * label and raising the window brightness through BrightnessUtils; the value is stored only by the
 * confirm listener.
 */
package com.qd.smreader.setting.power;

import android.widget.SeekBar;

import com.qd.smreader.common.BrightnessUtils;
import com.qd.smreader.common.view.TextView;

final class NightBrightnessListener implements SeekBar.OnSeekBarChangeListener {
    final ScreenPowerSettings owner;
    final TextView label;

    NightBrightnessListener(
            ScreenPowerSettings owner,
            TextView setNightLightTextView) {
        this.owner = owner;
        label = setNightLightTextView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Shows e.g. "30/100" for progress 30 on a bar with maximum 100; fromUser is not checked,
        // so programmatic changes update the label and brightness too.
        label.setText(progress + "/" + seekBar.getMax());
        BrightnessUtils.setBoostedWindowBrightness(owner.activity, progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
