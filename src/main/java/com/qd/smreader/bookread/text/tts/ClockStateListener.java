/*
 * Mirrors the listening timer onto the menu's clock button. Each update writes the time text and
 * switches the icon and text color between a theme-tinted running look and the selector look. When
 * the timer finishes, the button gets back its plain label and selector icon, then the player
 * callback receives onPrevious, the same call the menu's quit button makes. It reads and writes
 * the menu's package-private fields directly.
 */
package com.qd.smreader.bookread.text.tts;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.app.handyreader.R;
import com.qd.smreader.listen.ListenClock;
import com.qd.smreader.skin.attr.SkinTint;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.skin.util.TintUtils;

final class ClockStateListener implements ListenClock.ClockCallback {
    final TtsPopupMenu menu;

    ClockStateListener(TtsPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onTimerUpdate(String timeText, boolean isRunning) {
        // Every update is skipped while the clock button is null.
        if (menu.mBtnClock != null) {
            menu.mBtnClock.setText(timeText);
            if (isRunning) {
                // A fresh drawable is colored with SRC_IN, so the icon keeps its shape but takes
                // the theme color.
                Drawable clockIcon = menu.activity.getResources().getDrawable(R.drawable.ic_listen_clock);
                clockIcon.setColorFilter(SkinManager.getInstance().getColor(
                        R.color.main_theme_color), PorterDuff.Mode.SRC_IN);
                menu.mBtnClock
                        .setCompoundDrawablesWithIntrinsicBounds(null, clockIcon, null, null);
                if (menu.activity != null) {
                    menu.mBtnClock.setTextColor(SkinManager.getInstance().getColor(
                            R.color.main_theme_color));
                }
            } else {
                Drawable clockIcon = TintUtils.applyTintString(menu.activity
                        .getResources().getDrawable(R.drawable.ic_clock_selector),
                        "gray_808080|main_theme_color");
                menu.mBtnClock.setCompoundDrawablesWithIntrinsicBounds(null, clockIcon, null,
                        null);
                if (menu.activity != null) {
                    SkinTint.applyTextColorSelector(menu.mBtnClock, "gray_808080|main_theme_color");
                }
            }
        }
    }

    @Override
    public final void onClockFinished() {
        if (menu.mBtnClock != null) {
            // Without an activity the label becomes an empty string instead of the resource text.
            menu.mBtnClock
                    .setText(menu.activity != null ? menu.activity
                            .getString(R.string.listen_clock) : "");
            menu.mBtnClock.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_clock_selector, 0, 0);
            if (menu.activity != null) {
                SkinTint.applyTextColorSelector(menu.mBtnClock, "gray_808080|main_theme_color");
            }
        }
        if (null != menu.ttsCallback) {
            menu.ttsCallback.onPrevious();
        }
    }
}
