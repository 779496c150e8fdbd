package com.qd.smreader.setting.popup.colorpicker;

import java.util.TimerTask;

/**
 * The popup's once-per-second tick: posts message 1 to its handler, which counts it.
 */
final class TickTask extends TimerTask {
    private final ReadSettingPopup panel;

    TickTask(ReadSettingPopup panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.settingHandler.sendEmptyMessage(1);
    }
}
