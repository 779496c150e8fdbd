/*
 * Carries out font size changes and the size-label timeout on the thread that created the handler,
 * driven by message codes from the repeat thread and the menu. Code 4 steps fontSize by one in the
 * direction of the button whose id is in arg1, staying within 12 to 60, and applies it. Code 5
 * hides the size label, and code 1 only counts repeatCount up.
 */
package com.qd.smreader.newreader.ui.readermenu;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.app.handyreader.R;

final class SettingHandler extends Handler {
    final ReaderSettingMenu menu;

    SettingHandler(ReaderSettingMenu menu) {
        this.menu = menu;
    }

    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 1) {
            menu.repeatCount = menu.repeatCount + 1;
            if (menu.repeatCount % 3 == 0) {
            }
        } else if (message.what == 4) {
            if (message.arg1 == R.id.font_add) {
                // A step that would leave 12 to 60 is dropped without applying, so at 60 a held
                // add button sends messages that change nothing.
                if (menu.fontSize + 1 <= 60) {
                    menu.fontSize = menu.fontSize + 1;
                    if (menu.fontSize > 60) {
                        menu.fontSize = 60;
                    }
                    menu.applyFontSize();
                }
            } else if (message.arg1 == R.id.font_sub) {
                if (menu.fontSize - 1 >= 12) {
                    menu.fontSize = menu.fontSize - 1;
                    if (menu.fontSize < 12) {
                        menu.fontSize = 12;
                    }
                    menu.applyFontSize();
                }
            }
        } else if (message.what == 5) {
            // Clears any other pending hide message before hiding the label.
            menu.settingHandler.removeMessages(5);
            if (menu.fontSizeText != null) {
                menu.fontSizeText.setVisibility(View.INVISIBLE);
            }
        }
    }
}
