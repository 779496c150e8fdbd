package com.qd.smreader.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.WindowManager;

/**
 * Lays the night mask over the whole screen while it runs; touches pass through the mask's window.
 * The home shell starts it unless the setting turns it off, and stops it on exit and around skin
 * changes.
 */
public class LoadNightGrayService extends Service {
    private NightMaskView maskView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        maskView = new NightMaskView(this);
        try {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).addView(maskView, params);
        } catch (RuntimeException e) {
            // No overlay permission: the screen stays without the mask.
            maskView = null;
        }
    }

    @Override
    public void onDestroy() {
        if (maskView != null) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(maskView);
            maskView = null;
        }
        super.onDestroy();
    }
}
