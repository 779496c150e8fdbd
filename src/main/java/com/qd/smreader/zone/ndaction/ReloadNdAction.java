/*
 * Handles the "reload" action. The WebView is reloaded, except when a handler exists and the view
 * carries the reload_expand tag; then message 3101 goes to the handler instead of reloading. The
 * WebView must be non-null on both paths.
 */
package com.qd.smreader.zone.ndaction;

import com.app.handyreader.R;
import com.tencent.smtt.sdk.WebView;

/**
 * 刷新当前页面
 */
public class ReloadNdAction extends NdAction
{
    public static String reloadExpandTag = "reload_expand";
    
    /**
     * A string resource id serves only as the key for the view tag, since setTag with a key needs
     * an application resource id.
     */
    public static int tagResourceId = R.string.app_name;
    
    @Override
    public final int handleView(WebView wv, Entity entity, NdActionHandler handler)
    {
        super.handleView(wv, entity, handler);
        if (handler != null)
        {
            Object tag = wv.getTag(tagResourceId);
            if (tag != null && reloadExpandTag.equals(tag))
            {
                handler.sendEmptyMessage(3101);
            }
            else
            {
                wv.reload();
            }
        }
        else
        {
            wv.reload();
        }

        return 0;
    }

    
    @Override
    public final String getActionName()
    {
        return "reload";
    }
}
