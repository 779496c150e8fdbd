/*
 * Reacts to the brightness seek bar in the reader setting menu. While the user drags, each change
 * is stored in the same slot getBrightness reads, logged as a percent event and applied to the
 * activity window at once. Programmatic changes are ignored because their callers store and apply
 * the value themselves. When the drag ends, the final position is recorded as a statistic and
 * stored again, and touch start does nothing.
 */
package com.qd.smreader.newreader.ui.readermenu;

import android.widget.SeekBar;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.base.util.EventTracker;
import com.qd.smreader.common.BrightnessUtils;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.setting.power.SavePower;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderSettingMenu menu;

    BrightnessSeekListener(ReaderSettingMenu menu) {
        this.menu = menu;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is false when setProgress is called from code, so the step buttons and the
        // menu's constructor do not trigger a second store here.
        if (fromUser) {
            ReaderSettings sm = ReaderSettings.getInstance();
            // Save-mode slots are 0 normal, 1 daily, 3 scheduled, and any other mode normal;
            // save() persists the power-saving settings.
            if (SavePower.currentMode == SavePower.savingMode) {
                switch (SavePower.getInstance().getSaveMode()) {
                    case 0:
                        SavePower.getInstance().setNormalBrightness(progress);
                        break;
                    case 1:
                        SavePower.getInstance().setDailyBrightness(progress);
                        break;
                    case 3:
                        SavePower.getInstance().setScheduledBrightness(progress);
                        break;

                    default:
                        SavePower.getInstance().setNormalBrightness(progress);
                        break;
                }
                SavePower.getInstance().save();
            } else {
                sm.setBrightness(progress);
            }
            // The bar already reports this progress, so this call does not move it.
            if (menu.brightnessSeekBar != null) {
                menu.brightnessSeekBar.setProgress(progress);
            }
            EventTracker.log("percent", Integer.toString(progress));

            BrightnessUtils.setBoostedWindowBrightness(menu.activity, progress);

        }
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
        StatisticsHelper.recordEvent(menu.getContext(), 70003, "阅读—设置—亮度调节");
        // Reads the final position from the bar itself and writes it to the same slot as during
        // the drag, so the stored value matches where the thumb was released.
        int progress = seekBar.getProgress();
        ReaderSettings sm = ReaderSettings.getInstance();
        if (SavePower.currentMode == SavePower.savingMode) {
            switch (SavePower.getInstance().getSaveMode()) {
                case 0:
                    SavePower.getInstance().setNormalBrightness(progress);
                    break;
                case 1:
                    SavePower.getInstance().setDailyBrightness(progress);
                    break;
                case 3:
                    SavePower.getInstance().setScheduledBrightness(progress);
                    break;

                default:
                    SavePower.getInstance().setNormalBrightness(progress);
                    break;
            }
            SavePower.getInstance().save();
        } else {
            sm.setBrightness(progress);
        }
    }
}
