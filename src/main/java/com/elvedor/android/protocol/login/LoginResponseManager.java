package com.elvedor.android.protocol.login;

import com.elvedor.android.protocol.base.ResponseHandler;

/**
 * Holds the handler that the pay centre's replies go to.
 */
public final class LoginResponseManager {
    private static final LoginResponseManager INSTANCE = new LoginResponseManager();

    private final ResponseHandler responseHandler = new ResponseHandler();

    public static LoginResponseManager getInstance() {
        return INSTANCE;
    }

    public ResponseHandler getResponseHandler() {
        return responseHandler;
    }
}
