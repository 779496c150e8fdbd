/*
 * State check for the browser's web group. Each time it is asked, it returns the activity's
 * current isWebGroupFlagSet result, so the answer follows the activity's live state.
 */
package com.qd.smreader.zone;

import com.qd.smreader.common.view.WebGroup;

final class ShowInfoWebGroupListener implements WebGroup.StateChecker
{

    final ShowInfoBrowserActivity activity;

    ShowInfoWebGroupListener(ShowInfoBrowserActivity browserActivity)
    {
        activity = browserActivity;
    }

    @Override
    public final boolean check()
    {
        return activity.isWebGroupFlagSet();
    }
}
