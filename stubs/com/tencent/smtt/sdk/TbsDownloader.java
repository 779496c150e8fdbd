// Stand-in for the X5 web engine's TbsDownloader (not served). The engine is not fetched here: pages
// run in Android's own WebView, so no download is ever needed.
package com.tencent.smtt.sdk;

import android.content.Context;

public class TbsDownloader {
    public static boolean needDownload(Context context, boolean force) {
        return false;
    }
}
