/*
 * WebView client for the browser screen. In cartoon mode, it matches each finished page against
 * the cartoonInfo list from JsonConfigManager. For each entry, the tab view whose id is the
 * entry's index plus 10000 is selected when the page URL contains the host of the entry's url, and
 * deselected otherwise. A matching entry with a js value has that Base64 text decoded and run in
 * the page as a javascript: URL.
 */
package com.qd.smreader.zone;

import android.text.TextUtils;

import com.qd.netprotocol.JsonConfigManager;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.view.SuperWebViewClient;
import com.tencent.smtt.sdk.WebView;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;

final class ShowInfoPageClient extends SuperWebViewClient
{

    final ShowInfoBrowserActivity activity;

    ShowInfoPageClient(ShowInfoBrowserActivity browserActivity, BaseActivity baseactivity)
    {
        super(baseactivity);
        activity = browserActivity;
    }

    @Override
    public final void onPageFinished(WebView webview, String url)
    {
        super.onPageFinished(webview, url);
        if(activity.cartoonMode)
        {
            JSONArray jsonarray = (JSONArray)JsonConfigManager.getInstance().get("cartoonInfo");
            int i = 0;
            while(i < jsonarray.length()) 
            {
                try
                {
                    // Matching is a substring test on the host, so an entry with host h matches
                    // any page URL that contains h anywhere, and several entries can match and run
                    // their scripts.
                    if(url.contains((new URL(jsonarray.getJSONObject(i).getString("url"))).getHost()))
                    {
                        activity.findViewById(i + 10000).setSelected(true);
                        String script = jsonarray.getJSONObject(i).getString("js");
                        if(!TextUtils.isEmpty(script))
                        {
                            // new String(byte[]) decodes the bytes with the platform default
                            // charset.
                            String decodedScript = new String(Base64.decodeBase64(script.getBytes()));
                            int j = decodedScript.indexOf("javascript:");
                            // The javascript: prefix is added unless the decoded text already
                            // starts with it, so both forms load as a script URL.
                            if(j == -1 || j != 0)
                                script = (new StringBuilder("javascript:")).append(decodedScript).toString();
                            else
                                script = decodedScript;
                            webview.loadUrl(script);
                        }
                    } else
                    {
                        activity.findViewById(i + 10000).setSelected(false);
                    }
                }
                catch(JSONException jsonexception)
                {
                    jsonexception.printStackTrace();
                }
                catch(MalformedURLException malformedurlexception)
                {
                    malformedurlexception.printStackTrace();
                }
                // i is incremented after the catch blocks, so a bad entry or malformed URL is
                // printed and skipped, and the loop still moves on to the next entry.
                i++;
            }
        }
    }
}
