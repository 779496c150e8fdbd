/*
 * Restores the window brightness to the value stored for the current brightness mode when its
 * dialog button is pressed, undoing any live preview the seek bars applied.
 */
package com.qd.smreader.setting.power;

import android.content.DialogInterface;

final class ApplySavedPowerListener implements DialogInterface.OnClickListener {
    final ScreenPowerSettings owner;

    ApplySavedPowerListener(ScreenPowerSettings owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Mode 0 uses the day value, 1 the night value and MODE_LOW_BATTERY the low-battery value;
        // any other mode leaves the window brightness as it is.
        if (owner.savePower.getBrightnessMode() == 0) {
            SavePower.setWindowBrightness(owner.activity,
                    owner.savePower.getDayBrightness());
        } else if (1 == owner.savePower.getBrightnessMode()) {
            SavePower.setWindowBrightness(owner.activity,
                    owner.savePower.getNightBrightness());
        } else if (SavePower.MODE_LOW_BATTERY == owner.savePower.getBrightnessMode()) {
            SavePower.setWindowBrightness(owner.activity,
                    owner.savePower.getLowBatteryBrightness());
        }
    }
}
