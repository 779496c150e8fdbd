/*
 * Closes the guide popup when Back or Menu reaches its content view; WizardPopupHandler makes that
 * view focusable in touch mode so key events arrive here.
 */
package com.qd.smreader.common.guide;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

final class DismissOnKeyListener implements View.OnKeyListener {

    final WizardPopupHandler handler;

    final PopupWindow popupWindow;

    DismissOnKeyListener(final WizardPopupHandler handler, final PopupWindow popupWindow) {
        this.handler = handler;
        this.popupWindow = popupWindow;
    }

    @Override
    public final boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
        boolean result = false;
        // Back and Menu return true for every key action, even with no popup, so they never reach
        // the activity; any other key returns false and passes on.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            result = true;
            if (this.popupWindow != null) {
                this.popupWindow.dismiss();
                final WizardHelper.Wizard wizard = WizardHelper.Wizard.back_right;
            }
        }
        return result;
    }

}
