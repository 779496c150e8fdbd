package com.qd.smreader.util.pull;

import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * The app's default cookie handler for java.net connections: an in-memory store under the given
 * acceptance policy.
 */
public final class AppCookieManager extends CookieManager {
    public AppCookieManager(CookiePolicy policy) {
        super(null, policy);
    }
}
