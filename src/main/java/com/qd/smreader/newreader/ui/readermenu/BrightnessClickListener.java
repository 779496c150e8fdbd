/*
 * Handles the setting menu's top bar, the more-settings button and the two brightness step
 * buttons. A tap on the top bar only closes the menu. More settings closes it and opens the
 * settings activity for a result with request code 1, flagged as coming from the reader. The step
 * buttons move brightness by 10 within 0 to 255, store it where getBrightness reads it, move the
 * seek bar and apply the value to the window. The font size buttons also share this listener, but
 * their ids fall through the switch with no effect; their size changes come from the touch
 * listener.
 */
package com.qd.smreader.newreader.ui.readermenu;

import android.content.Intent;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.BrightnessUtils;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.setting.SettingEx;
import com.qd.smreader.setting.power.SavePower;

final class BrightnessClickListener implements View.OnClickListener {
    final ReaderSettingMenu menu;

    BrightnessClickListener(ReaderSettingMenu menu) {
        this.menu = menu;
    }

    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar:
                menu.dismiss();
                break;

            case R.id.more_setting:
                StatisticsHelper.recordEvent(menu.getContext(), 70003, "阅读—设置—更多设置");
                menu.dismiss();
                Intent intent = new Intent(menu.activity, SettingEx.class);
                intent.putExtra("from_read_activity", true);
                menu.activity.startActivityForResult(intent, 1);
                break;

            case R.id.btn_minish_brightness:
                StatisticsHelper.recordEvent(menu.getContext(), 70003, "阅读—设置—亮度调节");
                // Steps down by 10 from the brightness the menu currently reads, flooring at 0;
                // from 5 the result is -5 and becomes 0.
                int brightness = menu.getBrightness() - 10;
                if (brightness <= 0) {
                    brightness = 0;
                }
                ReaderSettings sm = ReaderSettings.getInstance();
                // In power-saving mode the value goes to the slot for the active save mode (0
                // normal, 1 daily, 3 scheduled, any other mode normal), matching how getBrightness
                // reads it back, and save() persists it; outside that mode the reader settings
                // hold it.
                if (SavePower.currentMode == SavePower.savingMode) {
                    switch (SavePower.getInstance().getSaveMode()) {
                        case 0:
                            SavePower.getInstance().setNormalBrightness(brightness);
                            break;
                        case 1:
                            SavePower.getInstance().setDailyBrightness(brightness);
                            break;
                        case 3:
                            SavePower.getInstance().setScheduledBrightness(brightness);
                            break;

                        default:
                            SavePower.getInstance().setNormalBrightness(brightness);
                            break;
                    }

                    SavePower.getInstance().save();
                } else {
                    sm.setBrightness(brightness);
                }
                if (menu.brightnessSeekBar != null) {
                    // The seek bar is updated programmatically, so its listener sees fromUser as
                    // false and neither stores nor applies the value; it is applied here.
                    menu.brightnessSeekBar.setProgress(brightness);
                }
                // Applies the value to the activity window at once, separately from storing it.
                BrightnessUtils.setBoostedWindowBrightness(menu.activity, brightness);
                break;

            case R.id.btn_maxish_brightness:
                StatisticsHelper.recordEvent(menu.getContext(), 70003, "阅读—设置—亮度调节");

                // Steps up by 10, capped at 255; from 250 the result is 260 and becomes 255.
                brightness = menu.getBrightness() + 10;
                if (brightness >= 255) {
                    brightness = 255;
                }
                sm = ReaderSettings.getInstance();
                // Same storage rule as the decrease branch, so both stay in step with
                // getBrightness.
                if (SavePower.currentMode == SavePower.savingMode) {
                    switch (SavePower.getInstance().getSaveMode()) {
                        case 0:
                            SavePower.getInstance().setNormalBrightness(brightness);
                            break;
                        case 1:
                            SavePower.getInstance().setDailyBrightness(brightness);
                            break;
                        case 3:
                            SavePower.getInstance().setScheduledBrightness(brightness);
                            break;

                        default:
                            SavePower.getInstance().setNormalBrightness(brightness);
                            break;
                    }
                    SavePower.getInstance().save();
                } else {
                    sm.setBrightness(brightness);
                }
                if (menu.brightnessSeekBar != null) {
                    menu.brightnessSeekBar.setProgress(brightness);
                }
                BrightnessUtils.setBoostedWindowBrightness(menu.activity, brightness);
                break;
        }
    }
}
