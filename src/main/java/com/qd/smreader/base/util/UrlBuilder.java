package com.qd.smreader.base.util;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and adds the query parameters of an address.
 */
public final class UrlBuilder {
    private UrlBuilder() {
    }

    /** The query parameters of the address, in their order; names keep their case. */
    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        int start = url.indexOf('?');
        String query = start >= 0 ? url.substring(start + 1) : url;
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    /** The value of the named parameter (the name matched without case), or null. */
    public static String getParameter(String url, String name) {
        for (Map.Entry<String, String> entry : parseParams(url).entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** The address with name=value added to its query. */
    public static String appendParam(String url, String name, String value) {
        if (url == null) {
            return null;
        }
        int hash = url.indexOf('#');
        String fragment = hash >= 0 ? url.substring(hash) : "";
        String base = hash >= 0 ? url.substring(0, hash) : url;
        String separator = base.indexOf('?') >= 0 ? (base.endsWith("?") || base.endsWith("&") ? "" : "&") : "?";
        return base + separator + name + "=" + (value == null ? "" : value) + fragment;
    }
}
