/*
 * Records each checkbox change from the wireless dialog in the array it shares with
 * WirelessConfirmListener, so confirm reads the latest checked state.
 */
package com.qd.smreader.setting.power;

import android.content.DialogInterface;

final class WirelessChoiceListener implements
        DialogInterface.OnMultiChoiceClickListener {
    final ScreenPowerSettings owner;
    final boolean[] choices;

    WirelessChoiceListener(ScreenPowerSettings owner,
            boolean[] choices) {
        this.owner = owner;
        this.choices = choices;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which,
            boolean isChecked) {
        choices[which] = isChecked;
    }
}
