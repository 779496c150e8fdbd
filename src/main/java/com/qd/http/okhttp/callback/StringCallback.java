package com.qd.http.okhttp.callback;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

/**
 * Passes the response body on as a String; made with a path, it saves the body there and passes
 * the File on instead.
 */
public abstract class StringCallback extends ResponseCallback {

    private final String path;

    public StringCallback() {
        this(null);
    }

    public StringCallback(String path) {
        this.path = path;
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        if (path != null) {
            return saveFile(response);
        }
        return response.body().string();
    }

    public File saveFile(Response response) throws IOException {
        return FileCallback.saveFile(response, path);
    }
}
