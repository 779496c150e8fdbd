// Stand-in for the X5 web engine's DownloadListener (not served): told when a page link is a file to
// download.
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
