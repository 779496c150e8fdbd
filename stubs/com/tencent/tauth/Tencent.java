package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

/**
 * Stand-in for the QQ Connect SDK's entry (not served; QQ sign-in is not rebuilt): it keeps the
 * app id and the session it is given, and a login answers that QQ is not available here.
 */
public class Tencent {
    private final String appId;
    private String openId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /** A session for the app id. */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** The result of the QQ screen: there is none, as no QQ screen is started. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ sign-in is not available", appId));
        }
    }

    /** Shares to QQ: no QQ client is reached, so the listener hears that it is not available. */
    public void shareToQQ(Activity activity, android.os.Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ sharing is not available", appId));
        }
    }

    /** Shares to QZone: answers as shareToQQ(activity, params, listener) does. */
    public void shareToQzone(Activity activity, android.os.Bundle params, IUiListener listener) {
        shareToQQ(activity, params, listener);
    }

    /** True when a session with a token is held. */
    public boolean isSessionValid() {
        return openId != null && accessToken != null;
    }

    /** Logs out. */
    public void logout(Context context) {
        openId = null;
        accessToken = null;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
    }

    public String getOpenId() {
        return openId;
    }

    /** The session's token holder. */
    public QQToken getQQToken() {
        return new QQToken();
    }
}
