/*
 * Receives battery broadcasts for BaseActivity and switches SavePower between its low-battery and
 * normal handling depending on the reported level.
 */
package com.qd.smreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.handyreader.R;
import com.qd.smreader.common.view.SafeToast;
import com.qd.smreader.setting.power.SavePower;

final class BatteryLowReceiver extends BroadcastReceiver {
    final BaseActivity activity;
    BatteryLowReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing level extra reads as 0, so it counts as low.
        int remain = intent.getIntExtra("level", 0);
        if (remain < 20) {
            // batteryRemain acts as a latch. The first low reading raises it from 0, so later low
            // readings neither call onLowBattery again nor repeat the toast.
            if (activity.batteryRemain == 0) {
                activity.batteryRemain++;
                // 电量不足20%
                SavePower.getInstance().onLowBattery();
                SafeToast.makeToast(activity, activity.getString(R.string.set_lowPower), 1).show();
            }
        } else {
            // Any exception from onBatteryNormal is swallowed, so a normal-level broadcast cannot
            // throw out of the receiver.
            try {
                SavePower.getInstance().onBatteryNormal();
            } catch (Exception e) {
                // do nothing
            }
        }
    }
}
