/*
 * Base popup menu for reader settings. It uses the popup theme and holds a render control that it
 * refreshes just before dismissal, so the page redraws with the changed settings.
 */
package com.qd.smreader.setting.popup;

import android.content.Context;

import com.app.handyreader.R;
import com.qd.smreader.bookread.text.textpanel.RenderControlInterface;
import com.qd.smreader.menu.AbsPopupMenu;

public abstract class SettingPopupMenu extends AbsPopupMenu {
    public RenderControlInterface renderControl;

    public SettingPopupMenu(Context context, RenderControlInterface rintf) {
        super(context, R.style.Theme_PopupMenu, false);
        this.renderControl = rintf;
    }

    @Override
    protected void onPreDismiss() {
        // The render control may be null; then dismissal skips the refresh.
        if (this.renderControl != null) {
            this.renderControl.refresh();
        }
    }
}
