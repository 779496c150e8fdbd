/*
 * Keeps the listen panel's clock button in step with the controller's clock callbacks. While the
 * timer is active, the button shows the countdown text with a green-tinted icon and green text.
 * When the timer is inactive, it reverts to the selector icon with gray and green tints. When the
 * clock finishes, it restores the default label and stops listening.
 */
package com.qd.smreader.listen;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.app.handyreader.R;
import com.qd.smreader.skin.attr.SkinTint;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.skin.util.TintUtils;

final class ClockTextListener implements ListenClock.ClockCallback {
    final ListenController controller;

    ClockTextListener(ListenController ctrl) {
        this.controller = ctrl;
    }

    @Override
    public final void onTimerUpdate(String text, boolean active) {
        if (controller.clockButton != null) {
            controller.clockButton.setText(text);

            // An active timer gets a fixed green color filter from the skin manager rather than a
            // state selector, so the icon stays green in every button state.
            if (active) {
                Drawable icon = controller.activity.getResources().getDrawable(R.drawable.ic_listen_clock);
                int green = SkinManager.getInstance().getColor(R.color.common_green);
                icon.setColorFilter(green, PorterDuff.Mode.SRC_IN);
                controller.clockButton.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);

                if (controller.activity != null) {
                    controller.clockButton.setTextColor(SkinManager.getInstance().getColor(R.color.common_green));
                }
            } else {
                Drawable icon = controller.activity.getResources()
                        .getDrawable(R.drawable.ic_clock_selector);
                icon = TintUtils.applyTintString(icon, "gray_808080|common_green");
                controller.clockButton.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);

                if (controller.activity != null) {
                    SkinTint.applyTextColorSelector(controller.clockButton, "gray_808080|common_green");
                }
            }
        }
    }

    @Override
    public final void onClockFinished() {
        if (controller.clockButton != null) {
            // Falls back to an empty label when no activity is attached.
            String label = controller.activity != null ? controller.activity.getString(R.string.listen_clock) : "";
            controller.clockButton.setText(label);
            controller.clockButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_clock_selector, 0, 0);

            if (controller.activity != null) {
                SkinTint.applyTextColorSelector(controller.clockButton, "gray_808080|common_green");
            }
        }
        // This runs even when there is no clock button, so timer expiry always stops listening.
        controller.stopListen();
    }
}
