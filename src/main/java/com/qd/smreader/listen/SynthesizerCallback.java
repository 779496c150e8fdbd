/*
 * Receives XunFei synthesizer events and moves reading along. Progress reports highlight the
 * spoken text in TextDraw and turn the page when the highlight reaches the bottom. Completion
 * either goes on with the same page, turns to the next one, or ends listen mode. It works through
 * the controller's engine, text buffer, TextDraw, handler and clock, and calls back into
 * startPlayback, stopSpeech and resetPlayback. Buffer, pause, resume and event callbacks are
 * ignored.
 */
package com.qd.smreader.listen;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.qd.smreader.bookread.text.textpanel.TextDraw;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreaderlib.util.Logger;

/**
 * 讯飞音频播放监听
 */
final class SynthesizerCallback implements SynthesizerListener {
    /**
     * Last progress values acted on; they start at -1, so the first report always passes the
     * change check.
     */
    private int lastPos;
    private int lastStart;
    private int lastEnd;

    SynthesizerCallback(ListenController controller) {
        this.controller = controller;
        lastPos = -1;
        lastStart = -1;
        lastEnd = -1;
    }

    @Override
    public final void onBufferProgress(int percent, int start, int end, String info) {
    }

    /**
     * 语音播放完毕.
     */
    @Override
    public final void onCompleted(SpeechError speechError) {
        // Without an error and with a nonzero level, speech goes on while the page has text. If
        // the page has none and the book is not finished, the page turns and message 0 re-enters
        // here 300 ms later. If the book is finished, speech stops and loading is reported. Level
        // 0, errors and the finished case all end with stopSpeech and resetPlayback.
        boolean reset = false;
        if (speechError == null) {
            if (controller.currentEngine.getLevel() != 0) {
                if (controller.startPlayback(false, null)) {
                    return;
                }
                if (!controller.textDraw.getPageLayout().isFinished()) {
                    controller.textDraw.resetSelection();
                    controller.textDraw.invalidate();
                    if (ReaderSettings.getInstance().getPageTurnMode() == 0) {
                        controller.textDraw.turnNextPage();
                    } else {
                        controller.textDraw.checkPageTurn(true);
                    }
                    controller.handler.sendEmptyMessageDelayed(0, 300L);
                    return;
                }
                controller.stopSpeech(true);
                if (controller.clock == null || controller.clock.tickMinute()) {
                    if (controller.exitDialog != null) {
                        // reset is never set to true, so this passes !exitDialog.isShowing().
                        controller.playerListener.onLoadingChanged(!controller.exitDialog.isShowing() ? true : reset);
                    } else {
                        controller.playerListener.onLoadingChanged(true);
                    }
                }
            }
        } else {
            // An error is logged, the player is told to show play, and the error's description
            // appears as a short centered toast before listen mode ends below.
            Logger.debug("SpeechError: code: " + speechError.getErrorCode() + "; desc: "
                    + speechError.getErrorDescription() + " .");

            boolean resourceError = speechError.getErrorCode() == 20002 || speechError.getErrorCode() == 20003;

            if (controller.playerListener != null) {
                controller.playerListener.onPlay();
            }

            if (!resourceError) {
                speechError.getErrorCode();
            }

            ToastUtils.showAtGravity(speechError.getErrorDescription(), Gravity.CENTER, Toast.LENGTH_SHORT);
        }
        controller.stopSpeech(true);
        controller.resetPlayback();
    }

    @Override
    public final void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }

    @Override
    public final void onSpeakBegin() {
        // The first audio ends the waiting state and resets the retry count.
        controller.activity.hideWaiting();
        if (controller.textDraw != null) {
            controller.textDraw.setWaiting(false);
        }
        if (controller.retryCounter != null) {
            controller.retryCounter.reset();
        }
    }

    @Override
    public final void onSpeakPaused() {
    }

    @Override
    public final void onSpeakProgress(int pos, int start, int end) {
        handleProgress(pos, start, end);
    }

    @Override
    public final void onSpeakResumed() {
    }

    /**
     * 播放进度返回，并且绘制相关实现.
     */
    private synchronized void handleProgress(int pos, int start, int end) {
        // Reports with unchanged pos, start and end are skipped, as are reports while TextDraw is
        // not idle; synchronized keeps each check-and-update of the last-* fields together.
        if ((this.lastPos != pos || (this.lastStart != start || this.lastEnd != end)) && this.controller.textDraw != null) {
            TextDraw textDraw = this.controller.textDraw;
            if (textDraw.isIdle() && this.controller.currentEngine != null && this.controller.activity != null) {
                if (this.controller.activity.isWaiting()) {
                    this.controller.activity.hideWaiting();
                    if (this.controller.textDraw != null) {
                        this.controller.textDraw.setWaiting(false);
                    }
                }
                // pos is mapped to an index in the page buffer and then to a segment, and TextDraw
                // jumps to that segment's text offset. A jump that leaves the selection at the
                // bottom turns the page, by turnNextPage in turn mode 0 or by checkPageTurn
                // otherwise.
                PageTextIndex buffer = this.controller.currentEngine.getTextBuffer();
                int segmentIndex = buffer != null ? buffer.findPositionByPercent(pos) : -1;
                if (segmentIndex != -1) {
                    int segId = -1;
                    if (buffer != null) {
                        segId = buffer.segmentIndexAt(segmentIndex);
                    }
                    if (segId != -1) {
                        // Errors from jumping or turning are only logged.
                        try {
                            if (buffer != null
                                    && textDraw.jumpToPosition(buffer.getSegmentId(segId), buffer.toTextOffset(segmentIndex))) {
                                if (textDraw.isSelectionAtBottom()) {
                                    if (ReaderSettings.getInstance().getPageTurnMode() == 0) {
                                        textDraw.turnNextPage();
                                    } else {
                                        textDraw.checkPageTurn(false);
                                    }
                                    textDraw.resetSelection();
                                } else {
                                    textDraw.invalidate();
                                }
                            }
                        } catch (Exception e) {
                            Logger.debug(e);
                        }
                        // The values are recorded only after a segment was found, so a report that
                        // could not be mapped is tried again when it repeats.
                        this.lastPos = pos;
                        this.lastStart = start;
                        this.lastEnd = end;
                    }
                }
            }
        }
    }

    final ListenController controller;

}
