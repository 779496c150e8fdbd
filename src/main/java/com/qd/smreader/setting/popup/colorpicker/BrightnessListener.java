/*
 * Handles drags of the brightness seek bar in ReadSettingPopup. It writes each value to the
 * power-saving store when that feature is enabled, or to ReaderSettings otherwise, and applies it
 * to the activity window at once. It writes the final value again when the drag ends.
 */
package com.qd.smreader.setting.popup.colorpicker;

import android.util.Log;
import android.widget.SeekBar;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.BrightnessUtils;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.setting.power.SavePower;

/**
 * 亮度拖动条监听
 */
final class BrightnessListener implements SeekBar.OnSeekBarChangeListener {
    final ReadSettingPopup panel;

    BrightnessListener(ReadSettingPopup popup) {
        panel = popup;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are handled, so programmatic setProgress calls (from
        // ToolbarClickListener or the line below) neither save again nor recurse.
        if (fromUser) {
            // 当拖动滚动条使得背光不同时，使该窗口的背光也能得到同步
            if (SavePower.currentState == SavePower.STATE_ENABLED) {
                // Modes 1 and 3 keep their own brightness values; every other mode shares the
                // general one, matching ReadSettingPopup.getBrightness.
                int type = SavePower.getInstance().getMode();
                if (type == 1) {
                    SavePower.getInstance().setModeOneBrightness(progress);
                } else if (type == 3) {
                    SavePower.getInstance().setModeThreeBrightness(progress);
                } else {
                    SavePower.getInstance().setBrightness(progress);
                }
                SavePower.getInstance().save();
            } else {
            	ReaderSettings.getInstance().setBrightness(progress);
            }
            if (panel.brightnessBar != null) {
                panel.brightnessBar.setProgress(progress);
            }
            Log.e("percent", Integer.toString(progress));
            // Changes the window brightness right away, so the page previews the value during the
            // drag.
            BrightnessUtils.setBoostedWindowBrightness(panel.activity, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Records statistics event 70003 and stores the progress at release, the same way as each
        // drag step.
        StatisticsHelper.recordEvent(panel.getContext(), 70003, "阅读—设置—亮度调节");
        int percent = seekBar.getProgress();
        if (SavePower.currentState == SavePower.STATE_ENABLED) {
            int type = SavePower.getInstance().getMode();
            if (type == 1) {
                SavePower.getInstance().setModeOneBrightness(percent);
            } else if (type == 3) {
                SavePower.getInstance().setModeThreeBrightness(percent);
            } else {
                SavePower.getInstance().setBrightness(percent);
            }
            SavePower.getInstance().save();
        } else {
        	ReaderSettings.getInstance().setBrightness(percent);
        }
    }
}
