/*
 * Shows a loading view, requests a URL in the background, then shows a page in the browser
 * activity's WebView. onPreExecute shows the loading view. doInBackground requests the URL passed
 * to execute, with default parameters appended, and then waits one second. onPostExecute hides the
 * loading view and either loads the url field or reloads the current page. The URL passed to
 * execute and the url field are separate values; only the field decides what is shown afterwards.
 */
package com.qd.smreader.zone;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreaderlib.util.Logger;

final class PreloadUrlTask extends AsyncTask
{

    final ShowInfoBrowserActivity activity;
    final String url;

    PreloadUrlTask(ShowInfoBrowserActivity browserActivity, String s)
    {
        super();
        activity = browserActivity;
        url = s;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        // The params array is cast to String[], so execute must be called with String arguments or
        // this cast fails.
        return preloadUrl((String[])params);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        super.onPostExecute((Boolean)obj);
        activity.hideLoading();
        if(activity.webView != null)
        {
            // A fresh load happens when there is no current page, the current page is this URL,
            // the previous page is home, or there is no history to go back to; otherwise the page
            // the user has navigated to is kept and only reloaded.
            if(activity.currentUrl == null || activity.currentUrl.equals(url) || activity.isPreviousPageHome(url) || !activity.webView.canGoBack())
            {
                // currentUrl gets default parameters appended, so later back-navigation checks
                // compare against the URL that was actually loaded.
                activity.currentUrl = UrlUtils.appendDefaultParams(url);
                activity.webView.loadUrl(activity.currentUrl);
                return;
            } else
            {
                activity.webView.reload();
                return;
            }
        } else
        {
            return;
        }
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        activity.showLoading();
    }

    private static Boolean preloadUrl(String... urls)
    {
        // A null or empty array, or an empty first URL, skips the request but still returns true,
        // so onPostExecute runs its load path either way.
        if(urls == null || urls.length <= 0 || TextUtils.isEmpty(urls[0]))
            return Boolean.valueOf(true);
        String s = UrlUtils.appendDefaultParams(urls[0]);
        if(!TextUtils.isEmpty(s))
        {
            Logger.debug(s);
            Logger.debug("$$ Login: \u8BBF\u95EE1001\u63A5\u53E3.");
            // The call blocks until the download is done.
            DownloadManager.getInstance().downloadBytes(s);
            Logger.debug("$$ Login: 1001 ok");
            try
            {
                // The one-second pause delays onPostExecute after the request returns; an
                // interruption is only logged and the result stays true.
                Thread.sleep(1000L);
            }
            catch(Exception e)
            {
                Logger.error(e);
            }
        }
        return Boolean.valueOf(true);
    }
}
