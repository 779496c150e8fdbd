/*
 * Builds and rewrites request URL query strings by plain string splitting on "?" and "&", without
 * URL encoding. appendCommonParams is the core. It drops existing sessionid, ver and mt pairs,
 * then appends the session or user id, language, version, display mode, themes, device and channel
 * parameters. When the traditional setting is on, it converts the whole URL to traditional
 * characters. appendSignedParams builds on it and adds the device id and its MD5 sign. Other
 * helpers replace or strip session ids, resolve relative links, add missing keys, trim quotes and
 * build a multipart feedback body.
 */
package com.qd.smreader.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.ChannelConfig;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.net.MultipartBody;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.ChineseConverter;
import com.qd.smreader.util.PhoneInfoUtil;
import com.qd.smreaderlib.parser.ndb.BookReader;
import com.spreada.utils.chinese.ZHConverter;

import java.util.Locale;

public final class UrlUtils {
    /**
     * Single then double quote, the order in which trimQuotes strips them.
     */
    private static final String[] SIGNED_QUOTES = new String[]{"'", "\""};

    /**
     * Runs appendCommonParams, then drops every pair containing mobilekey= or sign= anywhere,
     * case-insensitively, so a pair such as design=1 goes too. It then appends L10n, the device id
     * as MobileKey and its MD5 hex as sign.
     */
    public static String appendSignedParams(String url) {
        String commonUrl = appendCommonParams((Context) null, url);
        String mobileKey = BookReader.getDeviceId(ApplicationInit.appContext);
        String sign = PhoneInfoUtil.md5Hex(mobileKey);
        // Only the text before the first '?' and between the first and second '?' is kept;
        // anything after a second '?' is lost.
        String[] urls = commonUrl.split("\\?");
        StringBuffer sb;
        if (urls.length < 2) {
            sb = new StringBuffer(commonUrl);
        } else {
            sb = new StringBuffer(urls[0]);
            for (String param : urls[1].split("&")) {
                if (!param.toLowerCase(Locale.getDefault()).contains("mobilekey=")
                        && !param.toLowerCase(Locale.getDefault()).contains("sign=")) {
                    if (sb.lastIndexOf("?") < 0) {
                        sb.append("?");
                    }
                    if (sb.charAt(sb.length() - 1) == '?') {
                        sb.append(param);
                    } else {
                        sb.append("&" + param);
                    }
                }
            }
        }
        String languageCode = AppUtils.getLanguageCode();
        sb.append("&L10n=").append(languageCode);
        if (commonUrl.endsWith("?")) {
            sb.append("MobileKey=").append(mobileKey);
        } else {
            sb.append("&MobileKey=").append(mobileKey);
        }
        sb.append("&sign=").append(sign);
        return sb.toString();
    }

    public static String appendDefaultParams(String orgUrl) {
        return appendCommonParams(null, orgUrl);
    }

    public static String appendCommonParams(Context context, String url) {
        String[] urls = url.split("\\?");
        StringBuffer sb;
        if (urls.length < 2) {
            sb = new StringBuffer(url);
        } else {
            sb = new StringBuffer(urls[0]);
            for (String param : urls[1].split("&")) {
                // Existing sessionid, ver and mt pairs are removed by lower-cased prefix before
                // fresh values are appended below.
                if (!param.toLowerCase(Locale.getDefault()).startsWith("sessionid=")
                        && !param.toLowerCase(Locale.getDefault()).startsWith("ver=")
                        && !param.toLowerCase(Locale.getDefault()).startsWith("mt=")) {
                    if (sb.lastIndexOf("?") < 0) {
                        sb.append("?");
                    }
                    if (sb.charAt(sb.length() - 1) == '?') {
                        sb.append(param);
                    } else {
                        sb.append("&" + param);
                    }
                }
            }
        }
        if (sb.lastIndexOf("?") < 0) {
            sb.append("?");
        }
        String sessionId;
        // The context is only tested for null: null takes the id from getUserId, and any context
        // takes it from getSessionId.
        if (context == null) {
            sessionId = AppUtils.getUserId();
        } else {
            sessionId = AppUtils.getSessionId();
        }
        if (!TextUtils.isEmpty(sessionId)) {
            if (sb.charAt(sb.length() - 1) == '?') {
                sb.append("sessionid=");
                sb.append(sessionId);
            } else {
                sb.append("&sessionid=");
                sb.append(sessionId);
            }
        }
        String languageCode = AppUtils.getLanguageCode();
        sb.append("&L10n=").append(languageCode);
        sb.append("&ver=" + UrlConfig.appVersionCode);
        sb.append("&mt=4");
        sb.append("&ft=" + (ReaderSettings.getInstance().isTraditionalChinese() ? "trad" : "simp"));
        sb.append("&nightmode=" + (ReaderSettings.getInstance().isDayMode() ? "0" : "1"));
        sb.append("&ProBundleId=" + ApplicationInit.packageName);
        // Values are joined by string concatenation, so a null config value appears as the text
        // "null".
        sb.append("&styletheme=" + AppGlobalDataManager.getInstance().getConfig("SMStyleThemeType"));
        sb.append("&tabtheme=" + AppGlobalDataManager.getInstance().getConfig("SMTabThemeType"));
        sb.append("&mainstyle=" + AppGlobalDataManager.getInstance().getConfig("SMMainStyle"));
        sb.append("&buildmodel=" + Build.MODEL);
        sb.append("&buildver=" + Build.VERSION.RELEASE);
        if (ChannelConfig.getConfig().isMobileStore()) {
            sb.append("&mobilestorever=" + UrlConfig.appVersionCode);
        }
        if (!ChannelConfig.getConfig().isAdEnabled()) {
            sb.append("&appad=false");
        }
        String result = sb.toString();
        // The conversion runs over the whole assembled URL, host and keys included; init is called
        // before every conversion.
        if (ReaderSettings.getInstance().isTraditionalChinese()) {
            ChineseConverter.init();
            result = ZHConverter.convert(result, 1);
        }
        return result;
    }


	public static String appendMobileKey(String url)
	{
        if(!TextUtils.isEmpty(url)){
            url = url + "&mobilekey=" + BookReader.getDeviceId(ApplicationInit.appContext);
        }
        return url;
	}

    private static String appendSessionIdFromCache(String url) {
        StringBuilder sb = new StringBuilder(url);
        if (sb.lastIndexOf("?") < 0) {
            sb.append("?");
        }
        String sessionId = AppUtils.getUserId();
        if (!TextUtils.isEmpty(sessionId)) {
            if (sb.charAt(sb.length() - 1) == '?') {
                sb.append("sessionid=");
                sb.append(sessionId);
            } else {
                sb.append("&sessionid=");
                sb.append(sessionId);
            }
        }
        return sb.toString();
    }

    public static String appendSessionIdFromUser(String url) {
        StringBuilder sb = new StringBuilder(url);
        if (sb.lastIndexOf("?") < 0) {
            sb.append("?");
        }
        String sessionId = AppUtils.getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            if (sb.charAt(sb.length() - 1) == '?') {
                sb.append("sessionid=");
                sb.append(sessionId);
            } else {
                sb.append("&sessionid=");
                sb.append(sessionId);
            }
        }
        return sb.toString();
    }

    public static String resetSessionId(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String[] urls = url.split("\\?");
        if (urls.length < 2) {
            return appendSessionIdFromCache(url);
        }
        StringBuffer sb = new StringBuffer();
        sb.append(urls[0]);
        // The '?' is written before filtering, so when every pair is removed the helper appends
        // sessionid straight after it.
        sb.append("?");
        for (String param : urls[1].split("&")) {
            if (!param.toLowerCase(Locale.getDefault()).contains("sessionid=")) {
                if (sb.charAt(sb.length() - 1) == '?') {
                    sb.append(param);
                } else {
                    sb.append("&" + param);
                }
            }
        }
        return appendSessionIdFromCache(sb.toString());
    }

    /**
     * Null or empty input gives null. All single quotes are removed before splitting, and a URL
     * without a query comes back unquoted but otherwise unchanged.
     */
    public static String stripVolatileParams(String url) {
        if (url == null || url.equals("")) {
            return null;
        }
        String unquotedUrl = url.replaceAll("'", "");
        String[] urls = unquotedUrl.split("\\?");
        if (urls.length < 2) {
            return unquotedUrl;
        }
        StringBuffer sb = new StringBuffer(urls[0]);
        sb.append("?");
        for (String param : urls[1].split("&")) {
            // Matches by lower-cased prefix, so pairs such as "server=x" or "format=y" are kept.
            if (!(param.toLowerCase(Locale.getDefault()).startsWith("sessionid=") || param.toLowerCase(Locale.getDefault()).startsWith("ver=") || param.toLowerCase(Locale.getDefault()).startsWith("mt="))) {
                if (sb.charAt(sb.length() - 1) == '?') {
                    sb.append(param);
                } else {
                    sb.append("&" + param);
                }
            }
        }
        return sb.toString();
    }

    public static String resolveRelativeUrl(String baseUrl, String child) {
        if (URLUtil.isNetworkUrl(child) || !URLUtil.isNetworkUrl(baseUrl)) {
            return child;
        }
        String basePath;
        int index = baseUrl.indexOf("?");
        if (index > 0) {
            basePath = baseUrl.substring(0, index);
        } else {
            basePath = baseUrl;
        }
        if (child != null && child.startsWith("/")) {
            int hostEnd = basePath.indexOf("/", basePath.indexOf("://") + 3);
            return (hostEnd < 0 ? basePath : basePath.substring(0, hostEnd)) + child;
        }
        return basePath.substring(0, basePath.lastIndexOf("/") + 1) + child;
    }

    public static String appendParams(String url, String key, String... values) {
        StringBuffer sb = new StringBuffer(url);
        appendParamValues(sb, key, values);
        return sb.toString();
    }

    public static void appendParamValues(StringBuffer sb, String key, String... values) {
        if (sb.indexOf("?" + key + "=") == -1 && sb.indexOf("&" + key + "=") == -1) {
            for (String value : values) {
                if (sb.indexOf("?") == -1) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
        }
    }

    /**
     * Appends each non-empty key that is not yet present after "?" or "&".
     */
    public static void appendIfAbsent(StringBuffer sb, String... keys) {
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            // The key is appended bare, with no '='. Presence is a substring test, so key "a"
            // counts as present when "?ab=1" is already there.
            if (!TextUtils.isEmpty(key) && sb.indexOf("?" + key) == -1 && sb.indexOf("&" + key) == -1) {
                sb.append(sb.indexOf("?") == -1 ? "?" : "&").append(key);
            }
        }
    }


    /**
     * Strips one surrounding pair of single quotes, then one of double quotes, and trims
     * whitespace last, so quotes behind leading spaces stay. Examples: "'abc'" gives "abc", "
     * 'abc' " gives "'abc'", and "\"'x'\"" gives "'x'" because the single-quote pass runs first.
     */
    public static String trimQuotes(String input) {
        String output;
        if (TextUtils.isEmpty(null)) {
            output = input;
            for (String quote : SIGNED_QUOTES) {
                output = stripQuote(output, quote);
            }
        } else {
            output = stripQuote(input, null);
        }
        return !TextUtils.isEmpty(output) ? output.trim() : output;
    }

    private static String stripQuote(String input, String quote) {
        // Needs at least two characters with the quote at both ends. The inner text is returned
        // only when it holds no quote after its first character. Example: "'a'b'" has inner "a'b"
        // with a quote at index 1, so the input is returned whole.
        if (!(TextUtils.isEmpty(input) || input.length() < 2 || !input.startsWith(quote) || !input.endsWith(quote))) {
            String child = input.substring(1, input.length() - 1);
            if (child.indexOf(quote) <= 0) {
                return child;
            }
        }
        return input;
    }

    /**
     * Sends the caller's fields, with the item under the part name itemid, plus client version, OS
     * release and device model. Any exception is printed and null is returned, so callers must
     * handle a null body.
     */
    public static byte[] buildFeedbackBody(String id, String resname, String title, String item,
                                           String content, String type, String shield) {
        byte[] body = null;
        try {
            body = MultipartBody.buildBody(new MultipartBody.MultipartPart("id", id), new MultipartBody.MultipartPart("resname", resname),
                    new MultipartBody.MultipartPart("title", title), new MultipartBody.MultipartPart("itemid", item),
                    new MultipartBody.MultipartPart("clientver", AppUtils.getVersionName()), new MultipartBody.MultipartPart("systemver", Build.VERSION.RELEASE),
                    new MultipartBody.MultipartPart("phonemodel", Build.MODEL), new MultipartBody.MultipartPart("content", content),
                    new MultipartBody.MultipartPart("type", type), new MultipartBody.MultipartPart("shield", shield));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

}
