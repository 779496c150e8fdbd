/*
 * Restores the saved, mode-based window brightness when the low-battery dialog is cancelled,
 * throwing away the brightness previewed on the seek bar.
 */
package com.qd.smreader.setting.power;

import android.content.DialogInterface;

final class LowBatteryCancelListener implements DialogInterface.OnClickListener {
    final ScreenPowerSettings owner;
    final int mode;


    LowBatteryCancelListener(ScreenPowerSettings owner) {
        this.owner = owner;
        this.mode = 0;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (mode == 0) {
            // Mode 0 restores the day value, 1 the night value and MODE_LOW_BATTERY the
            // low-battery value; other modes leave the brightness unchanged.
            if (owner.savePower.getBrightnessMode() == 0) {
                SavePower.setWindowBrightness(owner.activity,
                        owner.savePower.getDayBrightness());
            } else if (1 == owner.savePower.getBrightnessMode()) {
                SavePower.setWindowBrightness(owner.activity,
                        owner.savePower.getNightBrightness());
            } else if (SavePower.MODE_LOW_BATTERY == owner.savePower
                    .getBrightnessMode()) {
                SavePower.setWindowBrightness(owner.activity,
                        owner.savePower.getLowBatteryBrightness());
            }
        } else {
            SavePower.setWindowBrightness(owner.activity,
                    owner.savePower.getCustomBrightness());
        }
    }
}
