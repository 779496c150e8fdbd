/*
 * Stores the low-battery brightness from the dialog's seek bar when confirm is pressed, applies
 * the brightness for the current mode again and saves the settings.
 */
package com.qd.smreader.setting.power;

import android.content.DialogInterface;
import android.widget.SeekBar;

final class LowBatteryConfirmListener implements DialogInterface.OnClickListener {
    final ScreenPowerSettings owner;
    final int mode;
    final SeekBar bar;
    
    LowBatteryConfirmListener(ScreenPowerSettings owner, SeekBar bar) {
        this.owner = owner;
        this.mode = 0;
        this.bar = bar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (mode == 0) {
            owner.savePower.setLowBatteryBrightness(bar.getProgress());
            // The applied brightness follows the current mode, so the new low-battery value is
            // only shown while that mode is active.
            owner.savePower.applyBrightness(owner.activity);
        } else {
            int brightness = bar.getProgress();
            owner.savePower.setCustomBrightness(owner.activity, brightness);
        }
        owner.savePower.save();
    }
}
