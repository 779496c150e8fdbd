package com.qd.http.okhttp;

import com.qd.http.okhttp.callback.FileCallback;

import java.io.File;

import okhttp3.Response;

/** Blocking downloads over the shared client. */
public final class OkHttpHelper {

    /** Makes sure the shared client exists. */
    public static void init() {
        HttpClient.getClient();
    }

    /** Downloads url into path; the file is missing afterwards when the download failed. */
    public static File downloadFile(String url, String path) {
        File file = new File(path);
        try {
            Response response = HttpClient.get().url(url).build().execute();
            try {
                if (response.isSuccessful()) {
                    return FileCallback.saveFile(response, path);
                }
                file.delete();
            } finally {
                response.close();
            }
        } catch (Exception e) {
            file.delete();
        }
        return file;
    }
}
