package com.nd.net.download;

/**
 * What a download task reports, each with the task's id: DownloadEngine calls them on the main
 * thread through the task's DownloadQueue.
 */
public final class DownloadListeners {

    private DownloadListeners() {
    }

    /** connectStatus 0: connected and reading; anything else: the connection failed. */
    public interface ConnectStatusCallback {
        void onConnectStatus(int taskId, int connectStatus);
    }

    /** The server's HTTP status code. */
    public interface HttpStatusCallback {
        void onHttpStatus(int taskId, int httpStatus);
    }

    /** Bytes written so far and the whole length (-1 when unknown). */
    public interface TaskByteProgressCallback {
        void onByteProgress(int taskId, long current, long total);
    }

    /** Progress in tenths of a percent, 0 to 1000. */
    public interface TaskProgressCallback {
        void onTaskProgress(int taskId, int progress);
    }

    /** A short text telling what the task is doing. */
    public interface TaskStatusTextCallback {
        void onStatusText(int taskId, String text);
    }

    /** The task ended; result 0 means the whole file is written. */
    public interface TaskCompleteCallback {
        void onTaskComplete(int taskId, int result);
    }

    /** The task failed while reading or writing; errorType -7 means no space is left. */
    public interface TaskErrorCallback {
        void onTaskError(int taskId, int errorType, Exception e);
    }

    /** The task stopped because stopDownload asked it to. */
    public interface TaskStateCallback {
        void onTaskState(int taskId);
    }
}
