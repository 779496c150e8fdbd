/*
 * Base reader activity that listens for battery-change broadcasts through BatteryLowReceiver while
 * in the foreground, sets window brightness on resume and restores auto brightness on pause. The
 * receiver is registered in onResume and unregistered in onPause, so the two calls stay paired.
 */
package com.qd.smreader;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.qd.smreader.common.BrightnessUtils;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.setting.power.SavePower;

public abstract class SuperViewerActivity extends BaseActivity {
    /**
     * One receiver instance per activity, so the same object is registered on resume and
     * unregistered on pause.
     */
    private final BatteryLowReceiver batteryReceiver = new BatteryLowReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The battery level comes while the reader shows: a low one lowers the brightness.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // With brightness locked, the system-brightness handling is skipped and only
        // setBoostedWindowBrightness is called, with -1.
        if (ReaderSettings.getInstance().isBrightnessLocked()) {
            // 如果开启了锁定亮度选项
            BrightnessUtils.setBoostedWindowBrightness(this, -1);
        } else {
            BrightnessUtils.loadAutoBrightness();
            // 读取系统设置中的亮度
            SavePower.getDefault().setBrightness(SavePower.getSystemSettingBrightness(this));
            // In the default power mode the switch state is refreshed and the screen saver is
            // cancelled; any other mode applies the reader's own brightness setting.
            if (SavePower.currentMode == SavePower.defaultMode) {
                SavePower.getInstance().updateSwitchState();
                SavePower.cancelScreenSaver(this);
            } else {
                SavePower.applyBrightness(this, ReaderSettings.getInstance().getBrightness());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(batteryReceiver);
        // 如果开启了锁定亮度选项, 无需特殊处理
        if (!ReaderSettings.getInstance().isBrightnessLocked()) {
            // Auto brightness is restored only when brightness is not locked, which matches the
            // loadAutoBrightness call that onResume makes on the same branch.
            BrightnessUtils.restoreAutoBrightness();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
