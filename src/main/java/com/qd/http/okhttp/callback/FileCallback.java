package com.qd.http.okhttp.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/** Writes the response body to a file and passes that File on. */
public abstract class FileCallback extends ResponseCallback {

    private final String path;

    public FileCallback(String path) {
        this.path = path;
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return saveFile(response, path);
    }

    /** Writes response's body to path, creating its folders, and returns the file. */
    public static File saveFile(Response response, String path) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
