/*
 * Applies the chosen wireless state when confirm is pressed, shows a long toast when applying
 * reports failure, and saves the settings afterwards.
 */
package com.qd.smreader.setting.power;

import android.content.DialogInterface;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.common.view.SafeToast;

final class WirelessConfirmListener implements DialogInterface.OnClickListener {
    final ScreenPowerSettings owner;
    final boolean[] choices;

    WirelessConfirmListener(ScreenPowerSettings owner,
            boolean[] choices) {
        this.owner = owner;
        this.choices = choices;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // A false result means the change was not applied, so the device-busy message is
            // shown; exceptions are printed and do not stop the save below.
            if (!owner.savePower.applyWirelessConnect(owner.activity.getBaseContext(),
                    choices[0])) {
                SafeToast.makeToast(owner.activity, owner
                        .activity.getString(R.string.set_device_busy), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        owner.savePower.save();
    }
}
