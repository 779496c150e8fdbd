/*
 * A background thread that reports a client network error. It builds a multipart feedback body
 * from the failing protocol URL and six descriptive fields, attaches multipart headers and posts
 * the body to the zone config's client error URL with the default parameters appended.
 * NdDataLoader.reportClientError creates and starts it, so the caller returns as soon as the
 * thread starts.
 */
package com.qd.smreader.util.pull;

import android.text.TextUtils;

import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadHost;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.net.MultipartBody;
import com.qd.smreader.zone.style.ZoneManager;

final class ErrorReportThread extends Thread {

    /**
     * The address of the protocol that failed; it is passed first to the feedback body builder.
     */
    final String baseUrl;
    /**
     * The six fields that follow are, in order: protocol name, server IP, network and DNS info,
     * time cost, error code and an extra description, as passed by reportClientError.
     */
    final String firstParam;
    final String secondParam;
    final String thirdParam;
    final String fourthParam;
    final String fifthParam;
    final String sixthParam;

    ErrorReportThread(String baseUrl, String firstParam, String secondParam, String thirdParam, String fourthParam, String fifthParam, String sixthParam) {
        this.baseUrl = baseUrl;
        this.firstParam = firstParam;
        this.secondParam = secondParam;
        this.thirdParam = thirdParam;
        this.fourthParam = fourthParam;
        this.fifthParam = fifthParam;
        this.sixthParam = sixthParam;
    }

    @Override
    public final void run() {
        // The cast relies on the post HTTP type producing a DownloadHost.
        DownloadHost host = (DownloadHost) DownloadManager.create(DownloadFactory.HttpType.post);
        host.setBody(UrlUtils.buildFeedbackBody(baseUrl, firstParam, secondParam, thirdParam,
                fourthParam,
                fifthParam,
                sixthParam));
        // The headers must match the multipart body built above.
        host.setHeaders(MultipartBody.getHeaders());

        // A missing zone config or an empty error URL drops the report after the body
        // has been built.
        if (ZoneManager.getZoneConfig() != null
                && !TextUtils.isEmpty(ZoneManager.getZoneConfig().clientErrorUrl)) {
            // The answer is ignored.
            host.downloadBytes(UrlUtils.appendDefaultParams(ZoneManager.getZoneConfig().clientErrorUrl));
        }
    }
}
