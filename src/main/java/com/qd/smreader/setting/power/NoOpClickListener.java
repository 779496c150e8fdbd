/*
 * Dialog button handler that does nothing on click; the owner passed in is not kept.
 */
package com.qd.smreader.setting.power;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    NoOpClickListener(ScreenPowerSettings owner) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
