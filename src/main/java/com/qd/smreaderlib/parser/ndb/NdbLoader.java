/*
 * Static entry point that owns one open file and one single-thread executor. Call open first, then
 * loadLayer or ergodicPageLayer, and close when finished. Tasks run one at a time in the order
 * they are submitted, and all of them read through the shared reader.
 */
package com.qd.smreaderlib.parser.ndb;

import com.qd.smreaderlib.html.ReadableFile;
import com.qd.smreaderlib.parser.ndb.bean.ElementGroup;
import com.qd.smreaderlib.parser.ndb.bean.Layer;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NdbLoader {

    /**
     * This is the one file that the task classes in this package read from.
     */
    static ReadableFile reader;
    private static ExecutorService executor;

    public static void loadLayer(ElementGroup layer, Callback<ElementGroup> callback) {
        // The executor is created again after close, so a later open or load can still use a
        // working queue.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new LoadLayerTask(layer, callback));
    }

    public static void ergodicPageLayer(ElementGroup layer, Callback<Layer> callback) {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new ErgodicPageTask(layer, callback));
    }

    public static synchronized void open(String path) {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        // A path that matches the file already open keeps the current reader. A different path
        // closes the old reader, ignoring any close error, and then opens the new one.
        if (reader == null || !path.equals(reader.getPath())) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            reader = ReadableFile.open(path);
        }
    }

    /**
     * Shutdown lets tasks already queued finish running, but they may find the reader already
     * cleared.
     */
    public static void close() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        if (reader != null) {
            try {
                reader.close();
                // The reader is cleared only if it closes without error.
                reader = null;
            } catch (IOException e) {
            }
        }
    }


}
