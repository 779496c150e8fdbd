package com.qd.smreader.bookread.record;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.qd.smreader.ApplicationInit;

/**
 * The reading record of the book open in the reader: which book (its id) and since when it is
 * read. save() adds the time read to the book's total in the "reading_record" preferences on a
 * worker thread; while it writes, isUploading() is true and a finish callback waits for it.
 */
public final class ReadingRecordManager {

    /** Told on the main thread when a running save has finished. */
    public interface OnFinishCallback {
        void onFinish();
    }

    /** The book being read. */
    public static final class ReadingRecord {
        private String id;
        private String filePath;
        private long startTime = System.currentTimeMillis();

        public final String getId() {
            return id;
        }

        public final String getFilePath() {
            return filePath;
        }
    }

    private static final String PREFS_NAME = "reading_record";
    private static ReadingRecordManager instance;

    private ReadingRecord current;
    private volatile boolean uploading;
    private int pendingSaves;
    private final Object writeLock = new Object();
    private OnFinishCallback onFinishCallback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ReadingRecordManager() {
    }

    public static synchronized ReadingRecordManager getInstance() {
        if (instance == null) {
            instance = new ReadingRecordManager();
        }
        return instance;
    }

    /** Starts the record of the book with this id. */
    public final synchronized void open(String id) {
        current = new ReadingRecord();
        current.id = id;
    }

    /** Starts a new record whose book is not known yet. */
    public final synchronized void reset() {
        current = new ReadingRecord();
    }

    public final synchronized void setCurrentId(String id) {
        if (current == null) {
            current = new ReadingRecord();
        }
        current.id = id;
    }

    /** Drops the record without saving it. */
    public final synchronized void clear() {
        current = null;
    }

    public final synchronized boolean isReading() {
        return current != null;
    }

    public final synchronized ReadingRecord getCurrentBook() {
        return current;
    }

    public final boolean isUploading() {
        return uploading;
    }

    /** Runs the callback once the save in progress ends, or at once when none runs. */
    public final void setOnFinishCallback(OnFinishCallback callback) {
        synchronized (this) {
            if (uploading) {
                onFinishCallback = callback;
                return;
            }
        }
        if (callback != null) {
            callback.onFinish();
        }
    }

    /** Adds the seconds read since the record started (or was last saved) to the book's total. */
    public final void save() {
        final String id;
        final long seconds;
        synchronized (this) {
            if (current == null || current.id == null || ApplicationInit.appContext == null) {
                return;
            }
            long now = System.currentTimeMillis();
            id = current.id;
            seconds = Math.max(0L, (now - current.startTime) / 1000L);
            current.startTime = now;
            pendingSaves++;
            uploading = true;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(PREFS_NAME,
                            Context.MODE_PRIVATE);
                    synchronized (writeLock) {
                        prefs.edit().putLong(id, prefs.getLong(id, 0L) + seconds).commit();
                    }
                } finally {
                    final OnFinishCallback callback;
                    synchronized (ReadingRecordManager.this) {
                        if (--pendingSaves == 0) {
                            uploading = false;
                            callback = onFinishCallback;
                            onFinishCallback = null;
                        } else {
                            callback = null;
                        }
                    }
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinish();
                            }
                        });
                    }
                }
            }
        }.start();
    }
}
