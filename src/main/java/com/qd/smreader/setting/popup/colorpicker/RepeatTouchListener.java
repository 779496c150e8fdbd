/*
 * Runs the press-and-hold behaviour of the font buttons: a down event starts a RepeatThread, and
 * an up or cancel event stops it and asks the renderer to apply the new text size once.
 */
package com.qd.smreader.setting.popup.colorpicker;

import android.view.MotionEvent;
import android.view.View;

import com.qd.smreader.bookread.text.textpanel.RenderControlInterface;

final class RepeatTouchListener implements View.OnTouchListener {
    final ReadSettingPopup panel;

    RepeatTouchListener(ReadSettingPopup popup) {
        panel = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setPressed(true);
            panel.longPressing = true;
            // Each down event starts a new thread; the previous one ends when longPressing goes
            // false.
            new RepeatThread(this, v).start();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setPressed(false);
            panel.longPressing = false;
            // Re-renders only once on release or cancel and not on every repeat step.
            panel.renderControl.onEditModeChanged(RenderControlInterface.editMode.textSizeChange);
        }
        // Returning true consumes every event, so the view's own click handling does not run for
        // touch input.
        return true;
    }
}
