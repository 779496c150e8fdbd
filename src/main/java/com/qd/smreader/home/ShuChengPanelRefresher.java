/*
 * Rebuilds ShuCheng's bottom tab panel. It attaches the layout to the current panel_main view,
 * then looks panel_main up again, so the tab icons are updated on whatever view is in place after
 * attaching.
 */
package com.qd.smreader.home;

import android.widget.RelativeLayout;

import com.app.handyreader.R;

final class ShuChengPanelRefresher implements Runnable
{
    final ShuChengPrefListener listener;

    ShuChengPanelRefresher(ShuChengPrefListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        RelativeLayout buttonPanel = (RelativeLayout) listener.shuCheng.findViewById(R.id.panel_main);
        listener.shuCheng.attachLayout(buttonPanel);
        RelativeLayout attachedPanel = (RelativeLayout) listener.shuCheng.findViewById(R.id.panel_main);
        listener.shuCheng.updateTabIcons(attachedPanel);
    }
}
