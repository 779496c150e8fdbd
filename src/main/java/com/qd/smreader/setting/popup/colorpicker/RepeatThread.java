/*
 * While the panel's longPressing flag stays true, posts message 4 carrying the pressed view's id
 * to the panel's handler about every 250 ms, so holding a font button keeps changing the size.
 */
package com.qd.smreader.setting.popup.colorpicker;

import android.os.Message;
import android.util.Log;
import android.view.View;

// 长按期间每250毫秒发送一次消息，连续调整字号
final class RepeatThread extends Thread {
    final RepeatTouchListener touchListener;
    final View view;

    RepeatThread(RepeatTouchListener touchListener, View view) {
        super();
        this.touchListener = touchListener;
        this.view = view;
    }

    public void run() {
        // The first message is posted before the first sleep, so a press changes the size at once;
        // holding for 1 s gives about four steps.
        while (touchListener.panel.longPressing) {
            Message msg = Message.obtain();
            // 4：长按调整字号
            msg.what = 4;
            msg.arg1 = view.getId();
            // arg1 carries the button id, which SettingHandler uses to decide whether to grow or
            // shrink.
            touchListener.panel.settingHandler.sendMessageDelayed(msg, 1);
            try {
                sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.e("btn long touch", "yes");
        }
    }
}
