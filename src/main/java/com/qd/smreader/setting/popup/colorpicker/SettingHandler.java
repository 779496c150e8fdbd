/*
 * Handles the popup's messages on its Looper thread: 1 counts ticks, 4 steps the font size by one
 * within 12..60 for the button id in arg1, and 5 hides the size hint.
 */
package com.qd.smreader.setting.popup.colorpicker;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.app.handyreader.R;

final class SettingHandler extends Handler {
    final ReadSettingPopup panel;

    SettingHandler(ReadSettingPopup popup) {
        panel = popup;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            panel.tickCount ++;
            if (panel.tickCount % 3 == 0) {
            }
        } else if (msg.what == 4) {
            // 长按调整字号
            if (msg.arg1 == R.id.font_add) {
                // At 60 the step is skipped; from 59 it goes to 60 and applyFontSize saves index
                // 48. No re-render happens here; RepeatTouchListener triggers it on release.
                if ( (panel.fontSize + 1) <= 60) {
                    panel.fontSize ++;
                    if (panel.fontSize > 60) {
                        panel.fontSize = 60;
                    }
                    panel.applyFontSize();
                }
            } else if (msg.arg1 == R.id.font_sub) {
                // At 12 nothing changes, so holding font_sub stops at the minimum.
                if ( (panel.fontSize - 1) >= 12) {
                    panel.fontSize --;
                    if (panel.fontSize < 12) {
                        panel.fontSize = 12;
                    }
                    panel.applyFontSize();
                }
            }
        } else if (msg.what == 5) {
            // 隐藏字号提示
            panel.settingHandler.removeMessages(5);
            if (panel.sizeText != null) {
                panel.sizeText.setVisibility(View.INVISIBLE);
            }
        }
    }
}
