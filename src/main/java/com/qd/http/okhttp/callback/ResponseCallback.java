package com.qd.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of an asynchronous request: parseNetworkResponse and the onHttpThread methods run on the
 * HTTP thread, onResponse and onError on the main thread. id is the HTTP status (0 without one).
 */
public abstract class ResponseCallback {

    public abstract Object parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onResponse(Object response, int id);

    public abstract void onError(Call call, Exception e, int id);

    public void onHttpThreadResponse(Object response, int id) {
    }

    public void onHttpThreadError(Call call, Exception e, int id) {
    }
}
