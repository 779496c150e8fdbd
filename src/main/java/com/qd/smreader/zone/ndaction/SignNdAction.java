/*
 * Handles "sign". Both entry points require login with a SignLoginCallback that keeps this action
 * and the current activity; without an activity nothing happens, and both return 0.
 */
package com.qd.smreader.zone.ndaction;

import android.app.Activity;

import com.qd.smreader.zone.account.LoginChecker;
import com.tencent.smtt.sdk.WebView;

public class SignNdAction extends NdAction
{
    @Override
    public final String getActionName()
    {
        return "sign";
    }


    @Override
    protected final int handleEntity(Entity actionEntity, NdActionHandler handler, boolean hasUI)
    {
        super.handleEntity(actionEntity, handler, hasUI);
        Activity activity = getActivity();
        if (activity != null)
        {
            LoginChecker.getInstance().requireLogin(activity, new SignLoginCallback(this, activity));
        }
        return 0;
    }

    @Override
    protected final int handleView(WebView wv, Entity entity, NdActionHandler handler)
    {
        return handleEntity(entity, handler, false);
    }
}
