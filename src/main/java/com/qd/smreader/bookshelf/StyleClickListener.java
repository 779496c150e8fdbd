/*
 * Opens the target of a click on an announcement or ad item. It records statistics event 10002,
 * replaces zone marks in the URL, then picks one of three routes by prefix. Readbyte actions open
 * the style activity, other ndaction URLs go to NdActionDispatcher, and anything else opens
 * ShowInfoBrowserActivity with default parameters appended. An empty URL or a null
 * styleViewBuilder makes the click do nothing.
 */
package com.qd.smreader.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreader.zone.style.view.SuperStyleView;

final class StyleClickListener implements SuperStyleView.OnStyleClickListener
{
    final BookshelfFormPanel controller;
    
    StyleClickListener(BookshelfFormPanel controller){
        this.controller = controller;
    }
    
    @Override
    public final void onStyleClicked(NdDataConst.FormStyle style, String url, View view, Bundle viewArgs)
    {
        if (controller.styleViewBuilder != null)
        {
            if (!TextUtils.isEmpty(url))
            {
                
                StatisticsHelper.recordEvent(controller.activity, 10002, "书架公告");
                url = ZoneManager.replaceZoneMark(url);
                // indexOf equal to 0 means the URL starts with the prefix. This check must come
                // before the general "ndaction:" one, because every readbyte URL matches that too.
                if (url.indexOf("ndaction:readbyte") == 0)
                {
                    Bundle arguments = new Bundle();

                    arguments.putString("code_visit_url", url);

                    // Started with the new-task flag, while the browser route below brings an
                    // existing activity to the front.
                    AbstractActivityGroup.ActivityHelper.startActivityForGroup(controller.activity, AppUtils.getStyleActivityClass(), arguments, Intent.FLAG_ACTIVITY_NEW_TASK);

                }
                else if (url.indexOf("ndaction:") == 0)
                {
                    NdActionDispatcher.create(controller.activity).dispatch(null, url, null, null, true);
                }
                else
                {
                    url = UrlUtils.appendDefaultParams(url);

                    Bundle bundle = new Bundle();
                    bundle.putString("code_visit_url", url);
                    bundle.putBoolean("from_book_store", true);
                    // Default parameters were already appended above, and the browser is told not
                    // to add a session id.
                    bundle.putBoolean("need_to_append_sessionid", false);
                    AbstractActivityGroup.ActivityHelper.startActivityForGroup(controller.activity, ShowInfoBrowserActivity.class, bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                }
            }
        }
    }
}
