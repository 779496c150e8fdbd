/*
 * Keeps the activity's window awake by toggling FLAG_KEEP_SCREEN_ON from two inputs: the stored
 * keep-screen-on setting and a caller-controlled override. The flag is added when the setting
 * equals 3 or the override is on, and cleared otherwise. The constructor applies the flags once,
 * and setKeepOn and refresh reapply them only when their own input has changed.
 */
package com.qd.smreader.setting.power;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 保持屏幕常亮的控制类
 */
public final class KeepScreenOnController {
    private Activity activity;
    /**
     * Override flag; compareAndSet in setKeepOn makes repeated calls with an unchanged value do
     * nothing.
     */
    private AtomicBoolean keepOn;
    /**
     * Setting value last seen, which refresh compares with the stored one to detect a change.
     */
    private int timeoutValue;

    /**
     * @param activity 需要控制屏幕常亮的界面
     */
    public KeepScreenOnController(Activity activity) {
        this.activity = activity;
        this.timeoutValue = PowerSettings.getKeepScreenOn();
        this.keepOn = new AtomicBoolean(false);
        applyWindowFlags();
    }

    /**
     * 设置是否保持屏幕常亮
     * @param keepOn 是否保持屏幕常亮
     * @see PowerSettings#getKeepScreenOn()
     */
    public final void setKeepOn(boolean keepOn) {
        if (this.keepOn != null) {
            // Succeeds only when the value flips, e.g. false to true, so the window flags are
            // touched only on a real change.
            if (this.keepOn.compareAndSet(!keepOn, keepOn)) {
                applyWindowFlags();
            }
        }
    }
    
    /**
     * 刷新当前状态(主要作用是检查配置是否发生过改变)
     * @see PowerSettings#getKeepScreenOn()
     */
    public final void refresh() {
        if (this.timeoutValue != PowerSettings.getKeepScreenOn()) { // 常亮设置发生了改变
            this.timeoutValue = PowerSettings.getKeepScreenOn();
            applyWindowFlags();
        }
    }

    /**
     * 使配置生效
     */
    private synchronized void applyWindowFlags() {
        if (activity != null) {
            final boolean keep = keepOn != null && this.keepOn.get();
            if (PowerSettings.getKeepScreenOn() == 3/*设置为常亮*/
                    || keep) {
                Window window = activity.getWindow();
                if (window != null) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                Window window = activity.getWindow();
                if (window != null) window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }
}
