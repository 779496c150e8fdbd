/*
 * Receives synthesizer callbacks for the controller. An error-free completion moves reading to the
 * next page or stops; an error shows its description, stops and rewinds the controls. Progress
 * callbacks skip repeats and hide the waiting indicator; the begin callback also resets the retry
 * counter. Buffer, event, pause and resume callbacks do nothing.
 */
package com.qd.smreader.listen;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.app.handyreader.R;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreaderlib.util.Logger;

final class SpeechListener implements SynthesizerListener {

  final TtsController owner;

  // 记录上次回调出的进度节点
  private int lastStart = -1;

  /**
   * Holds the startIndex of the last recorded progress; lastOffset below holds its endIndex.
   */
  private int lastEnd = -1;

  private int lastOffset = -1;

  SpeechListener(TtsController controller) {
    owner = controller;
  }

  @Override
  public final void onBufferProgress(int i, int j, int k, String s) {
  }

  @Override
  public final void onCompleted(SpeechError t) {
    if (t == null) {
      if (owner.currentEngine.getLevel() != 0) {

        if (!owner.pageView.isPageVisible()) {
          return;
        }

        // When the page status is 0 (held as atLastPage), the next page is not spoken and only the
        // load state can keep reading going.
        boolean atLastPage = owner.pageView.getPageStatus() == 0;

        // Here a listen timer whose tickMinute returns false rewinds the controls and returns,
        // skipping the stop and cleanup below.
        if (atLastPage && owner.listenClock != null && !owner.listenClock
            .tickMinute()) {

          owner.readControl.onPrevious();
          return;
        }

        // && binds before ||, so speak runs only when atLastPage is false. A load state of 0
        // returns even when speak was not tried or failed.
        if (!atLastPage && owner.speak(false) || owner.pageView.getLoadState() == 0) {
          // 成功朗读下一页, or the next chapter's loads: its page is read once it shows
          return;
        }
        owner.stopReading();
      }
    } else {
      Logger.debug(
          "SpeechError: code: " + t.getErrorCode() + "; desc: " + t
              .getErrorDescription() + " .");

      boolean handled = t.getErrorCode() == 20002 || t.getErrorCode() == 20003;
      if (owner.readControl != null) {
        owner.readControl.onPlay();
      }

      if (!handled) {
        t.getErrorCode();
      }

      ToastUtils.showAtGravity(t.getErrorDescription(), Gravity.CENTER, Toast.LENGTH_SHORT);
    }
    // Reached after an error, when the state was already 0, or when no next page could be read.
    // Stopping first makes a XunFei engine report state 0, so the first cleanup branch runs.
    owner.stopReading();

    if (owner.currentEngine.getLevel() == 0) {
      if (owner.activity != null && owner.activity.findViewById(R.id.LinearLayoutListener) != null && owner.activity
          .findViewById(R.id.LinearLayoutListener)
          .getVisibility() == View.VISIBLE) {
        owner.hideListenerLayout();
      }
      owner.readControl.onPrevious();
      owner.readControl.onPlay();
      owner.currentEngine.resetLevel();
    } else {
      if (owner.currentEngine.getLevel() != 0) {
        owner.stopPlayback(false);
        if (owner.activity != null && owner.activity.findViewById(R.id.LinearLayoutListener) != null && owner.activity
            .findViewById(R.id.LinearLayoutListener).getVisibility()
            == View.VISIBLE) {
          owner.hideListenerLayout();
        }
      }
      owner.readControl.onPrevious();
      owner.readControl.onPlay();
      owner.currentEngine.resetLevel();
      if (owner.listenClock != null) {
        owner.listenClock.cancelTimer();
      }
    }
  }

  @Override
  public final void onEvent(int i, int j, int k, Bundle bundle) {
  }

  @Override
  public final void onSpeakBegin() {
    owner.activity.hideWaiting();
    if (owner.retryCounter != null) {
      owner.retryCounter.reset();
    }
  }

  @Override
  public final void onSpeakPaused() {
  }

  @Override
  public final void onSpeakProgress(int totalPercent, int startIndex, int endIndex) {
    this.updateProgress(totalPercent, startIndex, endIndex);
  }

  @Override
  public final void onSpeakResumed() {
  }

  /**
   * Calls with the same percent and indices as the last recorded ones return early. The values are
   * stored only once the percent maps to a buffer position and that position maps to a segment, so
   * unresolved progress is checked again on the next callback.
   */
  private synchronized void updateProgress(int totalPercent, int startIndex, int endIndex) {

    // 进度未变化时忽略
    if (lastStart == totalPercent && lastEnd == startIndex && lastOffset == endIndex) {
      return;
    }
    if (owner.currentEngine != null && owner.activity != null) {
      if (owner.activity.isWaiting()) {
        owner.activity.hideWaiting();
      }
      PageTextIndex buffer = owner.currentEngine.getTextBuffer();
      int position = buffer != null ? buffer.findPositionByPercent(totalPercent) : -1;

      int pageNum = -1;
      if (position != -1) {
        pageNum = buffer != null ? buffer.segmentIndexAt(position) : -1;
      }
      if (pageNum != -1) {

        lastStart = totalPercent;
        lastEnd = startIndex;
        lastOffset = endIndex;
      }
    }
  }
}
