package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the QQ Connect SDK's entry (not served; QQ sign-in is not rebuilt): it keeps the
 * app id and the session it is given, and a login answers that QQ is not available here.
 */
public class c {
    private final String appId;
    private String openId;
    private String accessToken;

    private c(String appId) {
        this.appId = appId;
    }

    /** A session for the app id. */
    public static c a(String appId, Context context) {
        return new c(appId);
    }

    /** The result of the QQ screen: there is none, as no QQ screen is started. */
    public static boolean a(int requestCode, int resultCode, Intent data, b listener) {
        return false;
    }

    public void login(Activity activity, String scope, b listener) {
        if (listener != null) {
            listener.a(new d(-1, "QQ sign-in is not available", appId));
        }
    }

    /** Shares to QQ: no QQ client is reached, so the listener hears that it is not available. */
    public void a(Activity activity, android.os.Bundle params, b listener) {
        if (listener != null) {
            listener.a(new d(-1, "QQ sharing is not available", appId));
        }
    }

    /** Shares to QZone: answers as a(activity, params, listener) does. */
    public void b(Activity activity, android.os.Bundle params, b listener) {
        a(activity, params, listener);
    }

    /** True when a session with a token is held. */
    public boolean b() {
        return openId != null && accessToken != null;
    }

    /** Logs out. */
    public void a() {
        openId = null;
        accessToken = null;
    }

    public void a(String openId) {
        this.openId = openId;
    }

    public void a(String token, String expiresIn) {
        accessToken = token;
    }

    public String c() {
        return openId;
    }

    /** The session's token holder. */
    public c d() {
        return this;
    }
}
