package com.elvedor.android.protocol.login;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the pay centre server's login side (billing is not rebuilt, the server is not
 * reached): the dynamic key (the pay config) and a token login both answer null, so the pay config
 * comes from the bundled asset and a login is refused.
 */
public final class LoginRequestManager {
    private static final LoginRequestManager INSTANCE = new LoginRequestManager();

    public static LoginRequestManager getInstance() {
        return INSTANCE;
    }

    public void requestGetDynamicKey(long merchantId, long appId, String parserVersion, String version,
                                     String channelId, String language) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoginResponseManager.getInstance().getResponseHandler().onGetDynamicKey(null);
            }
        });
    }

    public void requestTokenLogin(TokenLoginRequestInfo requestInfo) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoginResponseManager.getInstance().getResponseHandler().onTokenLogin(null);
            }
        });
    }
}
