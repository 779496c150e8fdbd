/*
 * Long-click listener for the browser activity that always returns false, so the long click is not
 * consumed and the view's default long-press handling still runs.
 */
package com.qd.smreader.zone;

import android.view.View;

final class ShowInfoLongClickListener implements View.OnLongClickListener
{

    final ShowInfoBrowserActivity activity;

    ShowInfoLongClickListener(ShowInfoBrowserActivity browserActivity)
    {
        activity = browserActivity;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        return false;
    }
}
