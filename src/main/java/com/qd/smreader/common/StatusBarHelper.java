/*
 * Resolves the status bar height in pixels and caches it in the static statusBarHeight and in the
 * setting preferences under StatusBarHeight. getStatusBarHeight tries, in order, the in-memory
 * cache, the stored preference, a measurement from AppUtils.getStatusBarTop, the platform
 * dimension resource and a guess from screen density, and saves only a positive measurement.
 * requestStatusBarHeight answers at once from either cache and otherwise defers the lookup by 100
 * ms to StatusBarHeightHandler, which fills the shared cache and calls back.
 */
package com.qd.smreader.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

import java.lang.reflect.Field;

/**
 * <p>状态栏高度的获取与缓存。</p>
 */
public final class StatusBarHelper {

    /**
     * Receives the height in pixels.
     */
    public interface StatusBarHeightCallback {
        void onResult(int statusBarHeight);
    }

    /**
     * 缓存的状态栏高度。
     */
    static int statusBarHeight = 0;

    /**
     * <p>获取缓存的状态栏高度。</p>
     * @return 状态栏高度
     */
    public static int getCachedStatusBarHeight() {
        // Zero or less means the height has not been resolved yet.
        return StatusBarHelper.statusBarHeight;
    }

    /**
     * 获取状态栏高度并通过回调返回，未缓存时延时获取。必须在主线程调用。
     * 
     * @param activity Activity实例。
     * @param callback 回调方法。
     */
    public static void requestStatusBarHeight(Activity activity, StatusBarHeightCallback callback) {
        // A null activity, or a call off the main thread, throws before any lookup.
        if (activity == null) {
            throw new NullPointerException("activity is null.");
        }
        if (!AppUtils.isMainThread()) {
            throw new RuntimeException("the function runned a thread.");
        }
        // A value of zero or less counts as unknown, so the stored preference is read next.
        if (statusBarHeight <= 0) {
            statusBarHeight = activity.getSharedPreferences("setting", 0).getInt(
                    "StatusBarHeight", 0);
            // Only this deferred path tolerates a null callback; the two direct calls below need
            // one.
            if (statusBarHeight <= 0) {
                // 延时获取状态栏
                new StatusBarHeightHandler(activity, callback).sendEmptyMessageDelayed(
                        4100, 100);
            } else {
                callback.onResult(statusBarHeight);
            }
        } else {
            callback.onResult(statusBarHeight);
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        // A positive cache wins; with a null activity the current cache is returned even when it
        // is 0.
        if (statusBarHeight > 0 || activity == null) {
            return statusBarHeight;
        }
        final SharedPreferences preferences = activity.getSharedPreferences(
                "setting", 0);
        int storedHeight = preferences.getInt("StatusBarHeight", 0);
        if (storedHeight > 0) {
            statusBarHeight = storedHeight;
            return statusBarHeight;
        }
        // The field takes the measured value even when it is zero or less; only a positive value
        // is saved and returned.
        statusBarHeight = AppUtils.getStatusBarTop(activity);
        if (statusBarHeight > 0) {
            preferences.edit().putInt("StatusBarHeight", statusBarHeight).commit();
            return statusBarHeight;
        }

        // Fallback values are returned but not stored here, so the next call measures again.
        int height = readStatusBarHeightFromResources(activity);
        if (height <= 0) {
            height = estimateStatusBarHeight(activity);
        }
        return height;
    }

    private static int readStatusBarHeightFromResources(Activity activity) {
        int statusBarHeight = 0;
        try {
            // Reads the id of the status_bar_height dimension from the platform's internal R class
            // by reflection. Any failure is logged and leaves 0, which sends getStatusBarHeight on
            // to the density estimate.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            Logger.debug(e);
        }
        return statusBarHeight;
    }

    public final static int estimateStatusBarHeight(Activity activity) {
        int statusBarHeight = 25;// 得不到，就默认以mdpi为基础设为25
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // Maps density to a fixed pixel height: 120 dpi gives 19, 160 gives 25, 240 gives 38 and
        // 320 gives 50.
        switch (displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                statusBarHeight = 38;
                break;
            case DisplayMetrics.DENSITY_LOW:
                statusBarHeight = 19;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                statusBarHeight = 25;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                statusBarHeight = 50;
                break;
            default:
                // An unlisted density below low gets 19, one above extra-high gets 50, and one in
                // between keeps 25. For example, 480 dpi gives 50 and 213 dpi gives 25, and each
                // unlisted density is logged.
                if (displayMetrics.densityDpi < DisplayMetrics.DENSITY_LOW) {
                    statusBarHeight = 19;
                } else if (displayMetrics.densityDpi > DisplayMetrics.DENSITY_XHIGH) {
                    statusBarHeight = 50;
                }
                Logger.error("displayMetrics.densityDpi: " + displayMetrics.densityDpi
                        + " statusBarHeight: " + statusBarHeight);
                break;
        }

        return statusBarHeight;
    }
}
