package com.qd.http.okhttp.callback;

import com.nd.util.io.ByteArrayHolder;

import okhttp3.Response;

/** Passes the response body on in a ByteArrayHolder. */
public abstract class BytesCallback extends ResponseCallback {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        ByteArrayHolder holder = new ByteArrayHolder();
        holder.setBytes(response.body().bytes());
        return holder;
    }
}
