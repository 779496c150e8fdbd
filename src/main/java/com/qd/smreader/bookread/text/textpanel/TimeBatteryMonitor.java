/*
 * Wraps one broadcast receiver that reports clock ticks, time or time-zone changes and battery
 * updates to one listener. register and unregister are guarded by a flag, so repeated calls do
 * nothing. The listener may be set or replaced at any time, because the receiver reads it again on
 * each broadcast.
 */
package com.qd.smreader.bookread.text.textpanel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public final class TimeBatteryMonitor
{
    private Context context;
    private boolean registered;
    TimeBatteryListener listener;
    
    public TimeBatteryMonitor(Context context) 
    {
        this.context = context;
        this.registered = false;
    }

    /**
     * The receiver holds a reference back to this monitor to reach its listener field.
     */
    private BroadcastReceiver receiver = new TimeBatteryReceiver(this);
    
	/**
     * 设置监听
     * @param listener TimeBatteryListener
     */
    public void setListener(TimeBatteryListener listener) 
    {
        this.listener = listener;
    }
    
    /**
     * 注册Receiver
     */
    public void register()
    {
        // Skipping a second registration keeps a single receiver entry, so one unregister call is
        // enough.
        if (!registered)
        {
            this.registered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            intentFilter.setPriority(1000);
            // The Handler is created on the thread that calls register, which must have a Looper;
            // broadcasts are then delivered on that thread.
            this.context.registerReceiver(receiver, intentFilter, null, new Handler());
        }
    }
    
    /**
     * 解注册Receiver
     */
    public void unregister()
    {
        // Only a registered receiver is unregistered, since Android throws for a receiver it does
        // not know.
        if (registered) 
        {
            registered = false;
            context.unregisterReceiver(receiver);
        }
    }
    
    /**
     * 时间和电量监听
     */
    public interface TimeBatteryListener 
    {
        /**
         * 时间变化
         */
        public void onTimeChanged();
        /**
         * 电量变化
         * @param level 0~1
         */
        public void onBatteryChanged(float level);
    }
}
