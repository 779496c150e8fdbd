/*
 * Turns system time and battery broadcasts into calls on its monitor's current listener, ignoring
 * intents with no action and doing nothing while no listener is set.
 */
package com.qd.smreader.bookread.text.textpanel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class TimeBatteryReceiver extends BroadcastReceiver
{
    final TimeBatteryMonitor monitor;

    TimeBatteryReceiver(TimeBatteryMonitor monitor)
    {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) return;
        if (action.equals(Intent.ACTION_TIME_TICK)
            || action.equals(Intent.ACTION_TIME_CHANGED)
            || action.equals(Intent.ACTION_TIMEZONE_CHANGED))
        {
            // 时间发生变化
            if (this.monitor.listener != null)
                this.monitor.listener.onTimeChanged();
        }
        else if (action.equals(Intent.ACTION_BATTERY_CHANGED))
        {
            // 电量发生变化
            int level = intent.getIntExtra("level", 0);
            // The battery level is passed as a fraction of the scale: level 45 with scale 100
            // gives 0.45; a missing level reads as 0 and a missing scale as 100.
            int scale = intent.getIntExtra("scale", 100);
            float value = level / (scale * 1.0F);
            if (this.monitor.listener != null)
                this.monitor.listener.onBatteryChanged(value);
        }
    }
}
