/*
 * Base class for read-aloud engines. It holds the text buffer and synthesizer listener that the
 * controller sets, a state value that subclasses update, and a callback for state codes.
 * Subclasses supply start, pause, resume, stop and install handling, and report failures through
 * notifyCallback.
 */
package com.qd.smreader.listen;

import com.iflytek.cloud.SynthesizerListener;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.download.DownloadManager;

/**
 * 朗读引擎接口
 */
public abstract class TtsEngine {

    private StateCallback callback;
    /**
     * State value: 3 at creation and after resetLevel; the XunFei engine sets 1 while speaking, 2
     * when paused and 0 when stopped.
     */
    protected int level = 3;
    protected boolean paused = false;
    protected PageTextIndex textBuffer;
    protected SynthesizerListener synthListener;
    private BaseActivity activity;

    public TtsEngine(BaseActivity activity) {
        this.activity = activity;
    }

    public final void setCallback(StateCallback callback) {
        this.callback = callback;
    }

    public final void setTextBuffer(PageTextIndex buffer) {
        this.textBuffer = buffer;
    }

    public final PageTextIndex getTextBuffer() {
        return textBuffer;
    }


    public final void setSynthListener(SynthesizerListener synthListener) {
        this.synthListener = synthListener;
    }

    /**
     * 设置朗读语速
     */
    public abstract void setLevel(final int level);

    /**
     * 获取当前播放状态
     */
    public final int getLevel() {
        return level;
    }

    public final void resetLevel() {
        this.level = 3;
    }

    /**
     * 释放资源
     */
    public abstract void release();

    /**
     * 启动引擎朗读当前已设置好的文本
     */
    public abstract void start();

    /**
     * 暂停朗读
     */
    public abstract void pause();

    /**
     * 继续朗读
     */
    public abstract void resume();

    /**
     * 停止朗读
     */
    public abstract void stop();

    /**
     * 朗读引擎是否可用
     */
    public abstract boolean isAvailable();

    /**
     * 确保本地引擎可用
     */
    public abstract void ensureInstalled();

    /**
     * Does nothing until setCallback has been called, so codes sent before then are dropped.
     */
    protected final void notifyCallback(int state) {
        if (callback != null) {
            callback.onStateChanged(state);
        }
    }

    protected final void startDownload(DownloadData downloadData) {
        DownloadManager.startDownload(activity, downloadData);
    }

    public final BaseActivity getActivity() {
        return activity;
    }

    /**
     * Both waiting-dialog helpers do nothing when there is no activity.
     */
    protected final void showWaitingDialog() {
        if (activity != null) {
            activity.showWaiting(false, 0);
        }
    }

    protected final void hideWaitingDialog() {
        if (activity != null) {
            activity.hideWaiting();
        }
    }

    /**
     * 引擎状态回调
     */
    public interface StateCallback {

        void onStateChanged(int state);
    }
}
