/*
 * Handles taps in the in-app browser screen, always hiding the loading view first. Back walks the
 * WebView history where allowed and otherwise closes the screen. Close sends a delayed message to
 * the activity's handler. The toolbar search opens the search screen. Other views whose tag is a
 * JSONObject act as cartoon tabs: the matching tab is selected and its URL is loaded.
 */
package com.qd.smreader.zone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.common.PayUrlBuilder;
import com.qd.smreader.common.view.WebGroup;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.search.SearchHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class ShowInfoClickListener implements View.OnClickListener
{

    final ShowInfoBrowserActivity activity;

    ShowInfoClickListener(ShowInfoBrowserActivity browserActivity)
    {
        activity = browserActivity;
    }

    @Override
    public final void onClick(View view)
    {
        int i = 0;
        activity.hideLoading();
        switch(view.getId())
        {
        case R.id.back:
        {
            String url = activity.webView.getUrl();
            // On pages under the pay base URL, the web group's refresh is re-enabled before the
            // screen goes back or leaves.
            if(!TextUtils.isEmpty(url) && url.startsWith(PayUrlBuilder.getPayBaseUrl()))
                ((WebGroup)activity.findViewById(R.id.shop_webview)).setRefreshEnable(true);
            // Pages under this fixed address prefix always leave the screen on back instead of
            // going back in history.
            boolean isAlipayPage = url != null && url.startsWith("http://d.alipay.com/i/index.htm?from=mobileweb");
            // History is walked only when a current URL is known, the page differs from it, the
            // previous page is not home, and the WebView can go back. For example, pressing back
            // on the very page stored as currentUrl closes the screen.
            if(activity.currentUrl != null && !activity.currentUrl.equals(url) && !activity.isPreviousPageHome(url) && activity.webView.canGoBack() && !isAlipayPage)
            {
                // Some pages step back two entries. Otherwise getBackSteps supplies a step count,
                // and -1 falls back to a single goBack.
                if(ShowInfoBrowserActivity.shouldGoBackTwice(url))
                {
                    activity.webView.goBackOrForward(-2);
                    break;
                }
                int steps = ShowInfoBrowserActivity.getBackSteps(url);
                if(steps != -1)
                {
                    activity.webView.goBackOrForward(steps);
                    break;
                }
                activity.webView.goBack();
                break;
            }
            AppUtils.hideSoftInputView(activity.webView);
            // When handler is null, no message is sent and the screen stays open.
            if(url != null && url.startsWith(PayUrlBuilder.getPayBaseUrl()))
            {
                // finish the activity after a short delay
                if(activity.handler != null)
                    activity.handler.sendEmptyMessageDelayed(0, 200L);
                break;
            }
            activity.finish();
            break;
        }
        case R.id.btn_close:
            AppUtils.hideSoftInputView(activity.webView);
            if(activity.handler != null)
                activity.handler.sendEmptyMessageDelayed(0, 200L);
            break;
        case R.id.shop_toolbar_search:
            new Bundle().putBoolean("search_book", true);
            SearchHelper.startSearch(activity, null);
            break;
        default:
        {
            Object obj = view.getTag();
            if(obj instanceof JSONObject)
            {
                JSONObject jsonobject = (JSONObject)obj;
                // Tab views use ids offset by 10000 from their index, so tab 0 has id 10000 and
                // tab 2 has id 10002. The loop selects only the tab whose index equals the tag's
                // index and loads that tab's url.
                if(activity.cartoonTabCount > 0)
                {
                    try
                    {
                        // A tag without index or url throws JSONException, which is only printed;
                        // tabs handled before the failure keep their new selection state.
                        int index = jsonobject.getInt("index");
                        for(; i < activity.cartoonTabCount; i++)
                        {
                            if(i == index)
                            {
                                activity.findViewById(i + 10000).setSelected(true);
                                activity.webView.loadUrl(jsonobject.getString("url"));
                            } else
                            {
                                activity.findViewById(i + 10000).setSelected(false);
                            }
                        }
                    }
                    catch(JSONException jsonexception)
                    {
                        jsonexception.printStackTrace();
                    }
                }
            }
            break;
        }
        }
    }
}
