/*
 * Shows a one-time guide overlay whenever a message arrives, whatever the message holds.
 * handleMessage asks WizardHelper whether this handler's wizard was already shown, builds its
 * view, records it as shown, and puts the view in a full-screen, focusable PopupWindow centred on
 * the anchor's window. DismissOnClickListener and DismissOnKeyListener then close it on a tap or
 * on Back or Menu.
 */
package com.qd.smreader.common.guide;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

final class WizardPopupHandler extends Handler {

    final Activity activity;

    final View anchorView;

    final WizardHelper.Wizard wizard;

    WizardPopupHandler(final Activity activity, final View anchorView, final WizardHelper.Wizard wizard) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.wizard = wizard;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // Without an activity to build the view or an anchor to show against, the message is
        // dropped.
        if (this.activity != null && this.anchorView != null) {
            final boolean shown = WizardHelper.isShown(this.wizard);
            try {
                if (!shown) {
                    View view = null;
                    switch (this.wizard) {
                        case read_zoom:
                            view = WizardHelper.createReadZoomView(this.activity);
                            // Marking comes before the popup is created, so the guide counts as
                            // shown even if displaying it then fails.
                            WizardHelper.markWizardShown(WizardHelper.Wizard.read_zoom);
                            break;
                        case back_right:
                            view = WizardHelper.createBackRightView(this.activity);
                            WizardHelper.markWizardShown(WizardHelper.Wizard.back_right);
                            break;
                        // Any other wizard gets no view, so nothing is shown and nothing is
                        // marked.
                        default:
                            break;
                    }
                    if (view != null) {
                        final PopupWindow popupWindow =
                                new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
                        popupWindow.showAtLocation(this.anchorView, Gravity.CENTER, 0, 0);
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        // Focus in touch mode lets the view receive Back and Menu for
                        // DismissOnKeyListener.
                        view.setFocusable(true);
                        view.setFocusableInTouchMode(true);
                        view.setOnClickListener(new DismissOnClickListener(this, popupWindow));
                        view.setOnKeyListener(new DismissOnKeyListener(this, popupWindow));
                    }
                }
            } catch (final Exception e) {
            }
        }
    }

}
