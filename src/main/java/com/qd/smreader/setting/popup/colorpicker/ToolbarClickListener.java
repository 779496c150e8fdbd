/*
 * Handles taps on the popup's toolbar buttons. The brightness buttons step by 10 within 0..255 and
 * store the value in the same mode-dependent slot as BrightnessListener; the font buttons step by
 * 1 within 12..60 and re-render at once. Tapping the top bar closes the popup, and "more settings"
 * closes it and opens SettingEx.
 */
package com.qd.smreader.setting.popup.colorpicker;

import android.content.Intent;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookread.text.ViewerActivity;
import com.qd.smreader.bookread.text.textpanel.RenderControlInterface;
import com.qd.smreader.common.BrightnessUtils;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.setting.SettingEx;
import com.qd.smreader.setting.power.SavePower;

// 将轻触事件绑定给底部的工具栏
final class ToolbarClickListener implements View.OnClickListener {
    final ReadSettingPopup panel;

    ToolbarClickListener(ReadSettingPopup popup) {
        panel = popup;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_minish_brightness:
            StatisticsHelper.recordEvent(panel.getContext(), 70003, "阅读—设置—亮度调节");
            int brightness = panel.getBrightness();
            // Clamps at 0: 7 becomes 0, and 10 also becomes 0 because the test uses <=; 45 becomes
            // 35.
            if ( (brightness - 10) <= 0) {
                brightness = 0;
            } else {
                brightness -= 10;
            }
            if (SavePower.currentState == SavePower.STATE_ENABLED) {
                int type = SavePower.getInstance().getMode();
                if (type == 1) {
                    SavePower.getInstance().setModeOneBrightness(brightness);
                } else if (type == 3) {
                    SavePower.getInstance().setModeThreeBrightness(brightness);
                } else {
                    SavePower.getInstance().setBrightness(brightness);
                }
                SavePower.getInstance().save();
            } else {
            	ReaderSettings.getInstance().setBrightness(brightness);
            }
            // A programmatic setProgress reaches BrightnessListener with fromUser false, so the
            // value is not saved twice.
            if (panel.brightnessBar != null) {
                panel.brightnessBar.setProgress(brightness);
            }
            BrightnessUtils.setBoostedWindowBrightness(panel.activity, brightness);
            break;
        case R.id.btn_maxish_brightness:
            StatisticsHelper.recordEvent(panel.getContext(), 70003, "阅读—设置—亮度调节");
            int currentBrightness = panel.getBrightness();
            // Clamps at 255: 250 becomes 255, and 100 becomes 110.
            int raisedBrightness = (currentBrightness + 10 >= 255) ? 255 : (currentBrightness + 10);
            if (SavePower.currentState == SavePower.STATE_ENABLED) {
                int type = SavePower.getInstance().getMode();
                if (type == 1) {
                    SavePower.getInstance().setModeOneBrightness(raisedBrightness);
                } else if (type == 3) {
                    SavePower.getInstance().setModeThreeBrightness(raisedBrightness);
                } else {
                    SavePower.getInstance().setBrightness(raisedBrightness);
                }
                SavePower.getInstance().save();
            } else {
            	ReaderSettings.getInstance().setBrightness(raisedBrightness);
            }
            if (panel.brightnessBar != null) {
                panel.brightnessBar.setProgress(raisedBrightness);
            }
            BrightnessUtils.setBoostedWindowBrightness(panel.activity, raisedBrightness);
            break;
        case R.id.top_bar:
            panel.dismiss();
            break;
        case R.id.font_sub:
            StatisticsHelper.recordEvent(panel.getContext(), 70003, "阅读—设置—字号减");
            // At 12 nothing happens, so neither the statistics-only tap nor the re-render changes
            // the size.
            if ( (panel.fontSize - 1) >= 12) {
                panel.fontSize --;
                if (panel.fontSize < 12) {
                    panel.fontSize = 12;
                }
                panel.applyFontSize();
                // Unlike the long-press path, a single tap re-renders right away.
                panel.renderControl.onEditModeChanged(RenderControlInterface.editMode.textSizeChange);
            }
            break;
        case R.id.font_add:
            StatisticsHelper.recordEvent(panel.getContext(), 70003, "阅读—设置—字号加");
            // At 60 the tap does nothing; from 59 it saves 60 and re-renders.
            if ( (panel.fontSize + 1) <= 60) {
                panel.fontSize ++;
                if (panel.fontSize > 60) {
                    panel.fontSize = 60;
                }
                panel.applyFontSize();
                panel.renderControl.onEditModeChanged(RenderControlInterface.editMode.textSizeChange);
            }
            break;
        case R.id.more_setting:
            StatisticsHelper.recordEvent(panel.getContext(), 70003, "阅读—设置—更多设置");
            // The popup is dismissed first; SettingEx is opened only when the host is a
            // ViewerActivity, with request code 1655 for its result.
            panel.dismiss();
            if (panel.activity != null && panel.activity instanceof ViewerActivity) {
                final ViewerActivity activity = (ViewerActivity) panel.activity;
                Intent intent = new Intent(activity, SettingEx.class);
                activity.startActivityForResult(intent, 1655);
            }
            break;
        default:
            break;
        }
    }
}
