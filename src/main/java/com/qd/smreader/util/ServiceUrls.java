/*
 * Builds request URLs by appending query parameters to base URLs. Only the comment name is
 * encoded; every other value is appended as given. The three base URLs are fixed at class load
 * from UrlConfig.serverBaseUrl, and each already holds a query string.
 */
package com.qd.smreader.util;

import android.util.Log;

import com.qd.smreader.UrlConfig;
import com.qd.smreaderlib.util.UrlCodec;

public final class ServiceUrls {
    private static final String resourceUrl = (UrlConfig.serverBaseUrl + "Service/GetResourceData.aspx?mt=4");
    private static final String payUrl = (UrlConfig.serverBaseUrl + "Service/MobilePay.aspx?mt=4");
    public static final String novelDataUrl = (UrlConfig.serverBaseUrl + "Service/GetNovelData.aspx?mt=4&qt=4114");
    private static final String[] keys = new String[]{"PLACEHOLDER_KEY_1", "PLACEHOLDER_KEY_2", "PLACEHOLDER_KEY_3", "PLACEHOLDER_KEY_4", "PLACEHOLDER_KEY_5", "PLACEHOLDER_KEY_6", "PLACEHOLDER_KEY_7", "PLACEHOLDER_KEY_8", "PLACEHOLDER_KEY_9"};

    /**
     * Adds & only if it is missing. For example, "a?x=1" at 100 by 200 becomes
     * "a?x=1&ps=20&width=100&height=200", and "a?x=1&" does not get a second &.
     */
    public static String buildImageUrl(String _url, int _width, int _height) {
        StringBuilder stringBuilder = new StringBuilder(_url);
        if (!_url.endsWith("&")) {
            stringBuilder.append("&");
        }
        stringBuilder.append("ps=");
        stringBuilder.append(20);
        stringBuilder.append("&width=");
        stringBuilder.append(_width);
        stringBuilder.append("&height=");
        stringBuilder.append(_height);
        return stringBuilder.toString();
    }

    /**
     * Unlike buildImageUrl, it always joins with &, so a URL that ends in & gets "&&width=". The
     * page size here is 10000.
     */
    public static String buildSizedUrl(String _url, int _width, int _height) {
        StringBuilder stringBuilder = new StringBuilder(_url);
        stringBuilder.append("&width=");
        stringBuilder.append(_width);
        stringBuilder.append("&height=");
        stringBuilder.append(_height);
        stringBuilder.append("&ps=10000");
        return stringBuilder.toString();
    }

    /**
     * The resolution is written as width "x" height, for example 720x1280. produceid and position are
     * fixed at 2 and 1.
     */
    public static String buildReadUrl(String version, int width, int height) {
        StringBuilder stringBuilder = new StringBuilder(resourceUrl);
        stringBuilder.append("&qt=1504");
        stringBuilder.append("&version=");
        // version is appended raw, so characters such as & or spaces in it are not escaped.
        stringBuilder.append(version);
        stringBuilder.append("&").append("resolution").append("=");
        stringBuilder.append(width).append("x").append(height);
        stringBuilder.append("&").append("produceid").append("=").append(2);
        stringBuilder.append("&").append("position").append("=").append(1);
        return stringBuilder.toString();
    }

    /**
     * name is turned into bytes in the platform default charset and encoded with UrlCodec, while
     * id goes in unencoded. The ? is added here after UrlConfig.commentUrl, and session parameters
     * are appended last. A null name throws at getBytes.
     */
    public static String buildCommentUrl(String id, String name) {
        StringBuffer stringBuffer = new StringBuffer(UrlConfig.commentUrl);
        byte[] bytes = name.getBytes();
        String url = AppUtils.appendSessionParams(stringBuffer.append("?id=" + id + "&action=comment&mt=4&name=" + UrlCodec.encode(bytes, bytes.length)).toString());
        // The full URL, with its session parameters, is written to the info log.
        Log.i("comment", url);
        return url;
    }

    /**
     * Joins the first parameter with &, so url is expected to already hold a query. Page size is
     * fixed at 20, and pi is pageIndex as given.
     */
    public static final String buildPageUrl(String url, int pageIndex, int width, int height) {
        StringBuilder stringBuilder = new StringBuilder(url);
        stringBuilder.append("&ps=").append(20);
        stringBuilder.append("&pi=").append(pageIndex);
        stringBuilder.append("&width=").append(width);
        stringBuilder.append("&height=").append(height);
        return stringBuilder.toString();
    }
}
