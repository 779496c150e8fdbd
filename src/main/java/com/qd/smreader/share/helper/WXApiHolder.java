/*
 * Lazily holds one process-wide WeChat SDK API, bound to the application context, for checking
 * whether WeChat is installed.
 */
package com.qd.smreader.share.helper;

import com.qd.smreader.ApplicationInit;
import com.qd.smreaderlib.util.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WXApiHolder {
    private IWXAPI api;

    public static WXApiHolder getInstance() {
        return WXApiHolder.WXApiSingleton.INSTANCE;
    }

    private WXApiHolder() {
        try {
            // If creation throws, the error is logged and api stays null, so isWeixinInstalled
            // reports false.
            api = WXAPIFactory.createWXAPI(ApplicationInit.appContext, WeChatShare.appId);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public final boolean isWeixinInstalled() {
        boolean result = false;
        if (api != null && api.isWXAppInstalled()) {
            result = true;
        }
        return result;
    }

    /**
     * The nested class is initialized on first access to INSTANCE, which the JVM does once and
     * thread-safely.
     */
    static final class WXApiSingleton {
        public static final WXApiHolder INSTANCE = new WXApiHolder();
    }
}
