package com.tencent.connect.auth;

/**
 * Stand-in for the QQ Connect SDK's session token (not served): the app id it is for.
 */
public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
