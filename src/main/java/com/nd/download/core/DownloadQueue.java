package com.nd.download.core;

import com.nd.net.download.DownloadListeners.ConnectStatusCallback;
import com.nd.net.download.DownloadListeners.HttpStatusCallback;
import com.nd.net.download.DownloadListeners.TaskByteProgressCallback;
import com.nd.net.download.DownloadListeners.TaskCompleteCallback;
import com.nd.net.download.DownloadListeners.TaskErrorCallback;
import com.nd.net.download.DownloadListeners.TaskProgressCallback;
import com.nd.net.download.DownloadListeners.TaskStateCallback;
import com.nd.net.download.DownloadListeners.TaskStatusTextCallback;

/**
 * The listeners of the tasks that one owner (the download service) starts on DownloadEngine.
 */
public class DownloadQueue {

    TaskCompleteCallback completeListener;
    TaskErrorCallback errorListener;
    public TaskStateCallback pauseListener;
    ConnectStatusCallback resumeListener;
    public HttpStatusCallback cancelListener;
    TaskByteProgressCallback byteProgressListener;
    TaskProgressCallback progressListener;
    public TaskStatusTextCallback statusListener;

    public void setCompleteListener(TaskCompleteCallback listener) {
        completeListener = listener;
    }

    public void setErrorListener(TaskErrorCallback listener) {
        errorListener = listener;
    }

    public void setResumeListener(ConnectStatusCallback listener) {
        resumeListener = listener;
    }

    public void setByteProgressListener(TaskByteProgressCallback listener) {
        byteProgressListener = listener;
    }

    public void setProgressListener(TaskProgressCallback listener) {
        progressListener = listener;
    }

    public void onConnectStatus(int taskId, int status) {
        if (resumeListener != null) resumeListener.onConnectStatus(taskId, status);
    }

    public void onHttpStatus(int taskId, int status) {
        if (cancelListener != null) cancelListener.onHttpStatus(taskId, status);
    }

    public void onByteProgress(int taskId, long current, long total) {
        if (byteProgressListener != null) byteProgressListener.onByteProgress(taskId, current, total);
    }

    public void onProgress(int taskId, int progress) {
        if (progressListener != null) progressListener.onTaskProgress(taskId, progress);
    }

    public void onStatusText(int taskId, String text) {
        if (statusListener != null) statusListener.onStatusText(taskId, text);
    }

    public void onComplete(int taskId, int result) {
        if (completeListener != null) completeListener.onTaskComplete(taskId, result);
    }

    public void onError(int taskId, int errorType, Exception e) {
        if (errorListener != null) errorListener.onTaskError(taskId, errorType, e);
    }

    public void onStopped(int taskId) {
        if (pauseListener != null) pauseListener.onTaskState(taskId);
    }
}
