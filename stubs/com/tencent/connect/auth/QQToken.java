package com.tencent.connect.auth;

/**
 * Stand-in for the QQ Connect SDK's session token (not served): what Tencent.getQQToken() hands to a
 * UserInfo request.
 */
public class QQToken {
}
