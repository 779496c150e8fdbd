package com.qd.http.okhttp.request;

import android.app.Activity;

import com.qd.http.okhttp.HttpClient;
import com.qd.http.okhttp.callback.ResponseCallback;
import com.qd.http.okhttp.util.ExecutorProvider;
import com.qd.smreader.download.DownloadFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

/**
 * One built request: execute() runs it on the calling thread; execute(callback) and
 * enqueue(callback) run it on OkHttp's threads, parse the response there through the callback
 * and hand the result to the callback on the main thread.
 */
public final class RequestCall {

    private final Request request;
    private final Activity activity;
    private final DownloadFactory.ProgressListener progressListener;
    private long timeout;
    private Call call;

    public RequestCall(Request request, Activity activity, DownloadFactory.ProgressListener progressListener) {
        this.request = request;
        this.activity = activity;
        this.progressListener = progressListener;
    }

    /** Connect, read and write timeout of this call in milliseconds; 0 keeps the client's. */
    public RequestCall setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public Request getRequest() {
        return request;
    }

    private Call newCall() {
        OkHttpClient client = HttpClient.getClient();
        if (timeout > 0) {
            client = client.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
        }
        call = client.newCall(request);
        return call;
    }

    public Response execute() throws IOException {
        return withProgress(newCall().execute());
    }

    public void execute(ResponseCallback callback) {
        enqueue(callback);
    }

    public void enqueue(final ResponseCallback callback) {
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(callback, c, e, 0);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (c.isCanceled()) {
                        fail(callback, c, new IOException("Canceled"), response.code());
                    } else if (!response.isSuccessful()) {
                        fail(callback, c, new IOException("Request failed with code " + response.code()), response.code());
                    } else if (callback != null) {
                        Object result = callback.parseNetworkResponse(withProgress(response), response.code());
                        succeed(callback, result, response.code());
                    }
                } catch (Exception e) {
                    fail(callback, c, e, response.code());
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    private boolean showable() {
        return activity == null || !activity.isFinishing();
    }

    private void fail(final ResponseCallback callback, final Call c, final Exception e, final int id) {
        if (callback == null) {
            return;
        }
        callback.onHttpThreadError(c, e, id);
        ExecutorProvider.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (showable()) {
                    callback.onError(c, e, id);
                }
            }
        });
    }

    private void succeed(final ResponseCallback callback, final Object result, final int id) {
        callback.onHttpThreadResponse(result, id);
        ExecutorProvider.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (showable()) {
                    callback.onResponse(result, id);
                }
            }
        });
    }

    /** Tells the progress listener, if any, how much of the body has been read. */
    private Response withProgress(Response response) {
        final ResponseBody body = response.body();
        if (progressListener == null || body == null) {
            return response;
        }
        final long total = body.contentLength();
        ForwardingSource source = new ForwardingSource(body.source()) {
            long read;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long n = super.read(sink, byteCount);
                if (n > 0) {
                    read += n;
                    progressListener.onProgress(read, total);
                }
                return n;
            }
        };
        ResponseBody counted = ResponseBody.create(body.contentType(), total, Okio.buffer(source));
        return response.newBuilder().body(counted).build();
    }
}
