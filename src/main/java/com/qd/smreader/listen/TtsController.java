/*
 * Drives read-aloud for the reader screen. It creates one XunFei engine, hands it a text buffer
 * filled from the page view, and hears back through SpeechListener (completion, progress) and
 * ControllerCallback (state codes); CompletionHandler and DelayedSpeakTask post work back into it.
 * The engine's state value (0 stopped, 1 speaking, 2 paused, 3 reset) decides whether other audio
 * blocks reading and how stops are cleaned up. release tears down the engine, clock and retry
 * counter.
 */
package com.qd.smreader.listen;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.app.handyreader.R;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.newreader.ui.activity.ReadActivity;
import com.qd.smreader.newreader.widget.page.PageContext;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.PhoneInfoUtil;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreaderlib.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TtsController {

  BaseActivity activity;

  private TextView voiceView1;

  private TextView voiceView2;

  /**
   * When true, hideListenerLayout leaves the layout alone; reset clears it.
   */
  private boolean suppressHide = false;

  private float progress = 0.0F;

  private boolean errorShown = false;

  /**
   * Reset by SpeechListener when speech begins; set to null by release.
   */
  RetryCounter retryCounter;

  /**
   * The engine made in the constructor; currentEngine refers to the same object, but release
   * clears only this field.
   */
  private TtsEngine primaryEngine = null;

  TtsEngine currentEngine;

  private boolean listenerHidden = false;

  /**
   * Set when the user confirms installing the missing engine; cleared by reset.
   */
  boolean pendingRetry = false;

  /**
   * Read and cleared only in applyTones, where it makes the selected list voice get applied and
   * spoken.
   */
  private boolean tonesPending;

  PageContext pageView;

  /**
   * Player-control callbacks: onPause once speaking starts, onPlay after a stop, onStop when other
   * audio keeps playing, onPrevious on rewinds.
   */
  PlayerListener readControl;

  /**
   * Created by reset when absent; its timer is cancelled on stops that are not manual.
   */
  ListenClock listenClock;

  private BaseAlertDialog confirmDialog = null;

  private boolean started = false;

  private TtsEngine.StateCallback engineCallback = new ControllerCallback(this);

  /**
   * Start position that changeLevel passes to DelayedSpeakTask; starts at -1.
   */
  private float speakStartPos = -1.0f;

  /**
   * CompletionHandler instance; changeLevel also posts its delayed re-speak on it.
   */
  public Handler handler = new CompletionHandler(this);
  SynthesizerListener speechListener = new SpeechListener(this);

  /**
   * Makes sure the default local-play setting exists, creates the XunFei engine wired to
   * ControllerCallback, makes it current, and starts a fresh retry counter.
   */
  public TtsController(BaseActivity activity, PageContext pageView, final PlayerListener playerListener) {
    this.activity = activity;
    this.pageView = pageView;
    readControl = playerListener;

    // 确保设置了默认的语音
    SpeechSettings.ensureLocalPlayDefault();

    if (primaryEngine == null) {
      // 讯飞TTS对象不存在,在此初始化
      primaryEngine = new XunFeiTtsEngine(this.activity);
      primaryEngine.setCallback(engineCallback);
    }
    currentEngine = primaryEngine;

    if (retryCounter != null) {
      retryCounter.reset();
    }
    retryCounter = new RetryCounter();
  }

  /**
   * Clears per-session flags before reading, marks the listener layout as hidden, and creates the
   * listen clock only if there is none yet.
   */
  public final void reset() {
    progress = 0.0F;
    suppressHide = false;
    listenerHidden = true;
    pendingRetry = false;
    if (listenClock == null) {
      listenClock = new ListenClock(activity, null);
    }
  }

  /**
   * If music is active, the engine is neither speaking (1) nor paused (2), and key_auto_playbook
   * is 0, it waits 200 ms and checks again; still active stops the controls and returns. In
   * auto-read mode it goes on only in portrait, first turning auto-read off. It then reads with
   * handStart true, but only once checkEngineReady passes; otherwise that call shows the install
   * prompt.
   */
  public final void onResume() {
    AudioManager audio = (AudioManager) activity
        .getSystemService(Context.AUDIO_SERVICE);
    if (!audio.isMusicActive()) {
      PhoneInfoUtil.isPhoneIdle();
    } else if (getEngineLevel() != 1 && getEngineLevel() != 2 && (activity
        .getIntent().getIntExtra("key_auto_playbook", 0)
                                                                  == 0)) {
      // 有可能是其它播放软件正在播放,等待一段时间后再检测一遍
      try {
        Thread.sleep(200);
      } catch (InterruptedException e) {
        Logger.error(e);
      }
      if (audio.isMusicActive()) {
        // 暂停播放
        readControl.onStop();
        return;
      }
      PhoneInfoUtil.isPhoneIdle();
    }
    ReaderSettings readerSettings = ReaderSettings.getInstance();
    if (readerSettings.getAutoReadMode() != 0) {
      if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
        return;
      }
      readerSettings.setAutoReadMode(0);
    }
    if (checkEngineReady()) {
      startReading(true);
    }
  }

  // 应用朗读音色设置
  public final void applyTones() {
    // Makes sure both saved voice slots name voices present in the installed list. A missing
    // service clears the voice prefs, and a missing list shows the install dialog. The else-if
    // means a voice that matches slot 1 is not also checked against slot 2.
    if (!SpeechUtility.getUtility().checkServiceInstalled()) {
      SharedPrefsUtil.clearPrefs("ReadTones");
    } else {
      JSONArray jsonArray = SpeechSettings.getTtsVoiceList();
      if (jsonArray != null) {
        boolean hasTone1 = false;
        boolean hasTone2 = false;
        JSONObject readTones1 = SpeechSettings.getReadTonesConfig(1);
        JSONObject readTones2 = SpeechSettings.getReadTonesConfig(2);
        try {
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject.getString("name").equals(readTones1.getString("name"))) {
              hasTone1 = true;
            } else if (jsonObject.getString("name").equals(readTones2.getString("name"))) {
              hasTone2 = true;
            }
            if (hasTone1 && hasTone2) {
              break;
            }
          }
          // A missing slot gets a default unlike the other slot's voice, e.g. slot 1 missing while
          // slot 2 is xiaoyan sets slot 1 to xiaochun; if both were missing, slot 1 becomes the
          // default position.
          if (!hasTone1) {
            if (readTones2.getString("name").equals("xiaoyan")) {
              SharedPrefsUtil.setPrefValue("ReadTones", "readTonesDefault1", "{\"nickname\":\"小鲜肉\",\"name\":\"xiaochun\"}",
                                           String.class);
            } else {
              SharedPrefsUtil.setPrefValue("ReadTones", "readTonesDefault1", "{\"nickname\":\"王老师\",\"name\":\"xiaoyan\"}", String.class);
            }
          }
          if (!hasTone2) {
            if (readTones1.getString("name").equals("xiaochun")) {
              SharedPrefsUtil.setPrefValue("ReadTones", "readTonesDefault2", "{\"nickname\":\"王老师\",\"name\":\"xiaoyan\"}", String.class);
            } else {
              SharedPrefsUtil.setPrefValue("ReadTones", "readTonesDefault2", "{\"nickname\":\"小鲜肉\",\"name\":\"xiaochun\"}", String.class);
            }
          }
          if (!hasTone1 && !hasTone2) {
            SpeechSettings.setReadTonesDefaultPosition(1);
          }
        } catch (JSONException ex) {
          ex.printStackTrace();
        }
      } else {
        showInstallDialog();
      }
    }

    // With tonesPending set, the first entry whose selected is 1 is switched into its slot. That
    // slot's label is then selected and renamed, and a XunFei engine speaks again with the new
    // voice.
    if (tonesPending) {
      JSONArray jsonArray = SpeechSettings.getTtsVoiceList();

      if (jsonArray == null) {
        showInstallDialog();
      } else {
        int index = 0;

        for (; jsonArray.length() > 0; ) {
          try {
            JSONObject jsonObject = (JSONObject) jsonArray.get(index);
            if (jsonObject.getInt("selected") == 1) {
              int position = SpeechSettings.switchReadTone(jsonObject);

              JSONObject toneConfig = SpeechSettings.getReadTonesConfig(position);
              String nickname = null;
              try {
                nickname = toneConfig.getString("nickname");
              } catch (JSONException e) {
                e.printStackTrace();
              }

              if (position == 1) {
                voiceView1.setSelected(true);
                voiceView2.setSelected(false);
                voiceView1.setText(nickname);
              } else if (position == 2) {
                voiceView1.setSelected(false);
                voiceView2.setSelected(true);
                voiceView2.setText(nickname);
              }

              if (primaryEngine instanceof XunFeiTtsEngine) {
                ((XunFeiTtsEngine) primaryEngine).speakText();
              }

              break;
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
          index++;
        }
      }
      tonesPending = false;
    }
  }

  /**
   * One-button prompt about engine permissions; shown when the voice list is missing and on the
   * init-failure state 1026.
   */
  final void showInstallDialog() {
    BaseAlertDialog.Builder alert = new BaseAlertDialog.Builder(activity);
    alert.setTitle(R.string.hite_humoral);
    alert.setMessage(R.string.please_check_whether_sm_has_propriate_permission);
    alert.setPositiveButton(R.string.common_btn_confirm, new RetryDismissListener(this));
    alert.show();
  }

  /**
   * Also clears FLAG_FORCE_NOT_FULLSCREEN so the window can go back to full screen.
   */
  final void hideListenerLayout() {
    if (!suppressHide) {
      listenerHidden = true;
      activity.getWindow().clearFlags(
          WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      View listenLayout = activity.findViewById(R.id.LinearLayoutListener);
      if (listenLayout != null) {
        listenLayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * A null engine counts as not ready.
   */
  private static boolean isEngineReady(TtsEngine ttsEngine) {
    return ttsEngine != null && ttsEngine.isAvailable();
  }

  /**
   * With no engine, the state reads as 0.
   */
  private int getEngineLevel() {
    return currentEngine != null ? currentEngine.getLevel() : 0;
  }

  public final void resumeSpeaking() {
    if (currentEngine != null) {
      currentEngine.resume();
    }
  }

  /**
   * Hides the clock dialog, releases the engine's synthesizer, and unhooks its listener and
   * buffer; currentEngine still refers to the released engine.
   */
  public final void release() {
    if (listenClock != null) {
      listenClock.hideDialog();
      listenClock = null;
    }

    if (primaryEngine != null) {
      primaryEngine.release();

      primaryEngine.setSynthListener(null);
      primaryEngine.setTextBuffer(null);
      primaryEngine = null;
    }

    if (retryCounter != null) {
      retryCounter = null;
    }
  }

  public final void stopReading() {
    stopPlayback(false);
  }

  /**
   * Shared stop path: tells ReadActivity speech stopped, stops the engine (state 0, buffer
   * cleared), then calls onPlay on the controls. handStop true keeps the listen timer running, as
   * after speed change, restart or page turn; false cancels it.
   */
  final void stopPlayback(boolean handStop) {
    activity.hideWaiting();
    if (currentEngine != null) {
      if (activity != null && activity instanceof ReadActivity) {
        ((ReadActivity) activity).onSpeechStop();
      }

      currentEngine.stop();

      this.readControl.onPlay();
    }

    if (!handStop && listenClock != null) {
      listenClock.cancelTimer();
    }
  }

  /**
   * When the engine is not installed, it shows a confirm/cancel dialog, whose confirm starts the
   * install, and returns false; callers read only on true.
   */
  public final boolean checkEngineReady() {
    if (!isEngineReady(currentEngine)) {
      final TtsEngine engine = currentEngine;
      BaseAlertDialog.Builder alert = new BaseAlertDialog.Builder(activity);
      alert.setTitle(R.string.hite_humoral);
      alert.setMessage(R.string.read_local_guid);

      alert.setPositiveButton(R.string.common_btn_confirm, new LocalReadConfirmListener(this, engine));
      alert.setNegativeButton(R.string.cancel, new CancelDismissListener(this));

      alert.show();
      return false;
    }
    return true;
  }

  /**
   * A manual start calls ListenClock.release first, but only when a clock exists.
   */
  public final boolean startReading(boolean handStart) {
    if (listenClock != null) {
      if (handStart) {
        ListenClock.release();
      }
    }

    return speak(handStart);
  }

  /**
   * 朗读当前页文本
   */
  public final boolean speak(boolean listenerStart) {
    // With listenerStart true, active music is rechecked after 200 ms unless the engine is
    // speaking or paused; if it is still playing, the controls get onStop and false is returned.
    if (listenerStart) {
      AudioManager audio = (AudioManager) activity
          .getSystemService(Context.AUDIO_SERVICE);
      if (audio.isMusicActive() && currentEngine.getLevel() != 1 && currentEngine.getLevel()
                                                                    != 2) {
        // 有可能是其它播放软件正在播放,等待一段时间后再检测一遍
        try {
          Thread.sleep(200);
        } catch (InterruptedException e) {
          Logger.error(e);
        }
        if (audio.isMusicActive()) {
          // 暂停播放
          this.readControl.onStop();
          return false;
        }
      }
    }

    // The first call creates the buffer, attaches SpeechListener and hands both to the engine;
    // later calls reuse that buffer and only refill its text.
    PageTextIndex buffer = currentEngine.getTextBuffer();
    if (buffer == null) {
      buffer = new PageTextIndex();
      buffer.clear();
      currentEngine.setTextBuffer(buffer);
      currentEngine.setSynthListener(speechListener);
      this.readControl.onPause();
    }

    boolean hasText = false;
    if (pageView != null) {
      // The text is emptied before the page view fills it; if buildPageText returns false, the
      // engine is not started, and SpeechListener treats the false result as the end of reading.
      buffer.text.setLength(0);
      hasText = pageView.buildPageText(buffer);
    }

    if (hasText) {
      currentEngine.start();
      this.readControl.onPause();
    }
    return hasText;
  }

  /**
   * 切换朗读语速
   */
  public final void changeLevel(final int newLevel) {
    // Saves the new speed and stops without cancelling the timer. 300 ms later the current page is
    // read again, and speakText applies the new speed then.
    if (currentEngine == null) {
      return;
    }
    currentEngine.setLevel(newLevel);
    // 记住当前正在朗读的句子的开始位置
    final float sp = speakStartPos;

    stopPlayback(true);
    if (handler != null) {
      handler.postDelayed(new DelayedSpeakTask(this, sp), 300L);
    }
  }

  /**
   * Saves the chosen slot; with no buffer yet, the page is spoken from scratch with the music
   * check, otherwise the engine restarts so speakText applies the new voice name.
   */
  public final void selectVoice(int voice) {
    SpeechSettings.setReadTonesDefaultPosition(voice);

    if (currentEngine.getTextBuffer() == null) {
      speak(true);
    } else {
      if (primaryEngine instanceof XunFeiTtsEngine) {
        ((XunFeiTtsEngine) primaryEngine).start();
      }
    }
  }

  /**
   * Opens the synthesizer's tts settings screen and pauses reading (state 2), so resumeSpeaking
   * can continue it later.
   */
  public final void openEngineSettings() {
    SpeechUtility.getUtility().openEngineSettings("tts");
    if (currentEngine != null) {
      currentEngine.pause();
    }
  }

  /**
   * Stops without cancelling the timer, refreshes the page view, then reads the refreshed page.
   */
  public final void restartSpeaking() {
    stopPlayback(true);
    pageView.refreshPage();
    speak(false);
  }

  public final void onPageTurned() {
    // 停止当前语音
    stopPlayback(true);

    {
      int currentPageIndex = pageView.getCurrentPageIndex();
      int speakingPageIndex = pageView.getSpeakingPageIndex();

      // Reading restarts only when the page now shown differs from the one being spoken; otherwise
      // it stays stopped.
      if (speakingPageIndex != currentPageIndex) {
        speak(false);
      }
    }
  }

  public final ListenClock getAutoRead() {
    return listenClock;
  }

  /**
   * Retry bookkeeping for the XunFei engine; reset zeroes the count and logs an error-level
   * message.
   */
  final class RetryCounter {

    private int maxRetries = 2;
    private int retryCount = 0;

    public RetryCounter() {
    }

    public final void reset() {
      retryCount = 0;
      Logger.error("...... Reset XunFei retry count!");
    }
  }

}
