package com.qd.http.okhttp.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies by host, kept in shared preferences so that they outlive the process; each cookie is
 * stored in its Set-Cookie form under "host|name".
 */
public final class PersistentCookieStore {

    private static final String PREFS = "http_cookies";

    private final SharedPreferences prefs;
    private final Map<String, Map<String, Cookie>> cookies = new ConcurrentHashMap<String, Map<String, Cookie>>();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String key = entry.getKey();
            int bar = key.indexOf('|');
            if (bar <= 0) {
                continue;
            }
            String host = key.substring(0, bar);
            Cookie cookie = Cookie.parse(HttpUrl.parse("http://" + host + "/"), String.valueOf(entry.getValue()));
            if (cookie != null) {
                hostCookies(host).put(cookie.name(), cookie);
            }
        }
    }

    private Map<String, Cookie> hostCookies(String host) {
        Map<String, Cookie> map = cookies.get(host);
        if (map == null) {
            map = new ConcurrentHashMap<String, Cookie>();
            cookies.put(host, map);
        }
        return map;
    }

    public synchronized void add(HttpUrl url, List<Cookie> list) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : list) {
            String key = url.host() + "|" + cookie.name();
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                hostCookies(url.host()).remove(cookie.name());
                editor.remove(key);
            } else {
                hostCookies(url.host()).put(cookie.name(), cookie);
                editor.putString(key, cookie.toString());
            }
        }
        editor.apply();
    }

    /** The unexpired cookies kept for url's host that match url. */
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<Cookie>();
        Map<String, Cookie> map = cookies.get(url.host());
        if (map != null) {
            Iterator<Cookie> it = map.values().iterator();
            while (it.hasNext()) {
                Cookie cookie = it.next();
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    it.remove();
                    prefs.edit().remove(url.host() + "|" + cookie.name()).apply();
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }
}
