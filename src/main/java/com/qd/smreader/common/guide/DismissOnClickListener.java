/*
 * Dismisses the guide popup when its content view is clicked anywhere; WizardPopupHandler attaches
 * it so one tap closes the full-screen guide.
 */
package com.qd.smreader.common.guide;

import android.view.View;
import android.widget.PopupWindow;

final class DismissOnClickListener implements View.OnClickListener {

    final WizardPopupHandler handler;

    final PopupWindow popupWindow;

    DismissOnClickListener(final WizardPopupHandler handler, final PopupWindow popupWindow) {
        this.handler = handler;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(final View view) {
        // With no popup, the click does nothing.
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
            final WizardHelper.Wizard wizard = WizardHelper.Wizard.back_right;
        }
    }

}
