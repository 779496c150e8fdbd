package com.nd.net.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.download.core.DownloadQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs file downloads, each as a task with an id, on a small thread pool. A task writes the url's
 * body to a path (going on from the bytes already there when the server allows a range) and
 * reports to its DownloadQueue on the main thread.
 */
public final class DownloadEngine {

    private static final DownloadEngine INSTANCE = new DownloadEngine();

    private static final AtomicInteger nextId = new AtomicInteger(1);

    private static final Map<Integer, Task> tasks = new ConcurrentHashMap<Integer, Task>();

    /** File names by task id; they stay after the task is removed, for the finished file's name. */
    private static final Map<Integer, String> fileNames = new ConcurrentHashMap<Integer, String>();

    private static OkHttpClient client;

    private static ExecutorService executor;

    private static volatile boolean enabled = true;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadEngine() {
    }

    public static DownloadEngine getInstance() {
        return INSTANCE;
    }

    public static synchronized void initialize() {
        if (client == null) {
            client = new OkHttpClient();
        }
    }

    /** Makes sure the client and the threads are there, after a shutdown too. */
    public static synchronized void ensureStarted() {
        initialize();
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(2);
        }
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /** Starts a task that writes url to path; returns its id, or -1 when the engine is off. */
    public static int startDownload(String url, String path, DownloadQueue queue, Context context) {
        if (!enabled) {
            return -1;
        }
        ensureStarted();
        Task task = new Task(nextId.getAndIncrement(), url, path, queue);
        tasks.put(task.id, task);
        executor.execute(task);
        return task.id;
    }

    /** Asks a task to stop; its queue hears of it once the task has stopped. */
    public static void stopDownload(int taskId, DownloadQueue queue) {
        Task task = tasks.get(taskId);
        if (task != null) {
            task.stopped = true;
        }
    }

    public static void removeTask(int taskId) {
        tasks.remove(taskId);
    }

    /** The file name the server gave, else the last segment of the task's url. */
    public static String getFileName(int taskId) {
        return fileNames.get(taskId);
    }

    public static synchronized void shutdown() {
        for (Task task : tasks.values()) {
            task.stopped = true;
        }
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    static final class Task implements Runnable {

        final int id;
        final String url;
        final String path;
        final DownloadQueue queue;
        volatile boolean stopped;

        Task(int id, String url, String path, DownloadQueue queue) {
            this.id = id;
            this.url = url;
            this.path = path;
            this.queue = queue;
            String p = url == null ? "" : url.replaceAll("[?#].*$", "");
            fileNames.put(id, p.substring(p.lastIndexOf('/') + 1));
        }

        @Override
        public void run() {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long have = file.exists() ? file.length() : 0;
            Response response;
            try {
                Request.Builder builder = new Request.Builder().url(url);
                if (have > 0) {
                    builder.header("Range", "bytes=" + have + "-");
                }
                post(new Runnable() {
                    public void run() {
                        queue.onStatusText(id, "connecting " + url);
                    }
                });
                response = client.newCall(builder.build()).execute();
            } catch (final Exception e) {
                post(new Runnable() {
                    public void run() {
                        queue.onConnectStatus(id, 1);
                    }
                });
                return;
            }
            final int code = response.code();
            post(new Runnable() {
                public void run() {
                    queue.onHttpStatus(id, code);
                }
            });
            if (code >= 400) {
                response.close();
                return;
            }
            String disposition = response.header("Content-Disposition");
            if (disposition != null && disposition.contains("filename=")) {
                String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
                if (!TextUtils.isEmpty(name)) {
                    fileNames.put(id, name);
                }
            }
            post(new Runnable() {
                public void run() {
                    queue.onConnectStatus(id, 0);
                }
            });
            boolean append = code == 206;
            if (!append) {
                have = 0;
            }
            ResponseBody body = response.body();
            long length = body.contentLength();
            final long total = length < 0 ? -1 : have + length;
            try {
                InputStream in = body.byteStream();
                FileOutputStream out = new FileOutputStream(file, append);
                try {
                    byte[] buffer = new byte[8192];
                    int lastPermille = -1;
                    int n;
                    while (!stopped && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        have += n;
                        final long current = have;
                        final int permille = total > 0 ? (int) (current * 1000 / total) : 0;
                        final boolean changed = permille != lastPermille;
                        lastPermille = permille;
                        post(new Runnable() {
                            public void run() {
                                queue.onByteProgress(id, current, total);
                                if (changed) {
                                    queue.onProgress(id, permille);
                                }
                            }
                        });
                    }
                } finally {
                    out.close();
                    response.close();
                }
            } catch (final IOException e) {
                response.close();
                String message = String.valueOf(e.getMessage());
                final int type = message.contains("ENOSPC") || message.contains("No space") ? -7 : -1;
                post(new Runnable() {
                    public void run() {
                        queue.onError(id, type, e);
                    }
                });
                return;
            }
            if (stopped) {
                post(new Runnable() {
                    public void run() {
                        queue.onStopped(id);
                    }
                });
                return;
            }
            final int result = total < 0 || have == total ? 0 : 1;
            post(new Runnable() {
                public void run() {
                    queue.onComplete(id, result);
                }
            });
        }

        private void post(Runnable r) {
            mainHandler.post(r);
        }
    }
}
