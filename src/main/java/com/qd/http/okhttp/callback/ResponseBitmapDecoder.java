package com.qd.http.okhttp.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okhttp3.Response;

/** Decodes the response body into a Bitmap and passes it on. */
public abstract class ResponseBitmapDecoder extends ResponseCallback {

    private Bitmap.Config config;

    /** Decodes with the given pixel format. */
    public ResponseBitmapDecoder withConfig(Bitmap.Config config) {
        this.config = config;
        return this;
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        BitmapFactory.Options options = null;
        if (config != null) {
            options = new BitmapFactory.Options();
            options.inPreferredConfig = config;
        }
        return decode(response, options);
    }

    /** The bitmap in response's body, or null when the request failed or the body is no image. */
    public static Bitmap decode(Response response, BitmapFactory.Options options) throws IOException {
        if (response == null || !response.isSuccessful() || response.body() == null) {
            return null;
        }
        byte[] bytes = response.body().bytes();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
