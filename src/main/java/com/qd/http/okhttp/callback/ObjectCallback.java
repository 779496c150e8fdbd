package com.qd.http.okhttp.callback;

import okhttp3.Response;

/** Passes the response body on as a byte array. */
public abstract class ObjectCallback extends ResponseCallback {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().bytes();
    }
}
