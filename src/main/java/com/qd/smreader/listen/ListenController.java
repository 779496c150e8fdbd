/*
 * Runs listen mode for the reader: it owns the text-to-speech engine, builds and wires the listen
 * settings panel, and drives speech page by page through TextDraw and its page layout.
 * startPlayback fills a PageTextIndex buffer from the page and starts the engine.
 * SynthesizerCallback reports progress and completion back, and ListenHandler restarts speech
 * after a page turn. Stopping, pausing and speed changes all go through currentEngine, and the
 * listeners in this package read and write the fields left package-visible here. Voice choices are
 * kept in the ReadTones preferences through SpeechSettings, and openPanel must run before the
 * panel methods touch the panel's views.
 */
package com.qd.smreader.listen;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.app.handyreader.R;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.ReaderActivity;
import com.qd.smreader.bookread.text.textpanel.TextDraw;
import com.qd.smreader.bookread.text.tts.ReadPosition;
import com.qd.smreader.bookread.text.tts.SpeechRate;
import com.qd.smreader.common.BrightnessUtils;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.view.ViewHelper;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.setting.power.SavePower;
import com.qd.smreader.skin.attr.SkinTint;
import com.qd.smreader.skin.attr.SkinUtils;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreader.util.theme.SkinHelper;
import com.qd.smreaderlib.util.Logger;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ListenController {
    /**
     * Keeps a retry count for the XunFei engine, with a limit of 2; reset zeroes the count and
     * logs it, and it runs when the controller is built and when speech begins.
     */
    final class RetryCounter {
        private int maxRetries = 2;
        private int retryCount = 0;

        public RetryCounter() {
        }

        public final void reset() {
            this.retryCount = 0;
            Logger.error("...... Reset XunFei retry count!");
        }
    }

    BaseActivity activity;
    /**
     * Start position saved by resetToSettings; applySettings reads it and sets it back to null, so
     * it serves one restart only.
     */
    private ReadPosition readPosition;
    /**
     * Posts each SpeedChangeTask and the delayed message 0 that ListenHandler turns into speech on
     * the next page; stopSpeech(true) removes any pending message 0.
     */
    public Handler handler;
    /**
     * 文字绘制类，要根据讯飞朗读播放的内容，标注出当前朗读的文字所在的位置
     */
    TextDraw textDraw;
    /**
     * 播放状态监听器
     */
    PlayerListener playerListener;
    /**
     * 控制讯飞或系统朗读接口
     */
    TtsEngine ttsEngine;
    /**
     * Set by reinitEngine when an unavailable engine is asked to install itself; openPanel and
     * refreshToneState clear it.
     */
    boolean engineChanged;
    /**
     * Exit-listening confirmation, built once by handleBack and then reused; while it is showing,
     * playback reports onLoadingChanged(false) instead of true.
     */
    BaseAlertDialog exitDialog;

    /**
     * 重置
     */
    void resetPlayback() {
        textDraw.setPlayBookMode(false);
        // With engine level 0, speech is not stopped and the clock timer is not cancelled. Any
        // other level first stops speech and removes the queued page-turn message, and it cancels
        // the timer at the end. Both paths hide a visible listen panel, call onPrevious and then
        // onPlay, and reset the level.
        if (currentEngine.getLevel() == 0) {
            if (activity != null && activity.findViewById(R.id.LinearLayoutListener) != null) {
                if (activity.findViewById(R.id.LinearLayoutListener).getVisibility() == View.VISIBLE) {
                    hideListenPanel();
                }
            }
            playerListener.onPrevious();
            playerListener.onPlay();
            currentEngine.resetLevel();
            return;
        }
        if (currentEngine.getLevel() != 0) {
            stopSpeech(true);
            if (activity != null && activity.findViewById(R.id.LinearLayoutListener) != null) {
                if (activity.findViewById(R.id.LinearLayoutListener).getVisibility() == View.VISIBLE) {
                    hideListenPanel();
                }
            }
        }
        playerListener.onPrevious();
        playerListener.onPlay();
        currentEngine.resetLevel();
        if (this.clock != null) {
            this.clock.cancelTimer();
        }
    }

    /**
     * Set by openEngineSettings; refreshToneState then applies the voice marked selected and
     * clears the flag.
     */
    private boolean awaitingEngineSettings;
    /**
     * Created once in openPanel and dropped by release; when a clock exists, its tickMinute result
     * decides whether playback reports onLoadingChanged.
     */
    ListenClock clock;
    private boolean exitFlag;
    /**
     * Engine that every playback call goes through; the constructor and ensureEngine point it at
     * ttsEngine.
     */
    TtsEngine currentEngine;
    private TtsEngine.StateCallback stateCallback;
    RetryCounter retryCounter;
    /**
     * Index of the stored voice in the voice list. showOtherTonesDialog finds it and uses it as
     * the initially checked item; it keeps its old value, initially 0, when no voice matches.
     */
    int defaultToneIndex;

    int toneIndex;
    /**
     * Whether layout_black covered the screen when the controller was built or the panel was
     * opened; restoreScreenState clears it.
     */
    private boolean blackLayerVisible;

    TextView defaultTone1;
    TextView defaultTone2;
    private View.OnClickListener chapterNavListener;
    float pendingValue;
    long lastTime;
    /**
     * While true, hideListenPanel does nothing; every hide path in this class clears it first.
     */
    private boolean suppressHide = false;
    private float lastValue = 0.0f;

    /**
     * Starts true; showPanel clears it and hideListenPanel sets it. handleBack reads it so that
     * back closes the panel before it does anything else.
     */
    private boolean listenPanelHidden;

    /**
     * Attached to the engine on the first startPlayback; ListenHandler calls its onCompleted to
     * carry on after a page turn.
     */
    SynthesizerListener synthListener;

    private View.OnClickListener toneClickListener;

    private SeekBar.OnSeekBarChangeListener volumeListener;

    private View.OnClickListener closeListener;

    private ListenClock.ClockCallback clockCallback;

    public ListenController(BaseActivity baseActivity, TextDraw textDraw, PlayerListener playerListener) {
        this.suppressHide = false;
        this.lastValue = 0.0f;
        this.blackLayerVisible = false;
        this.ttsEngine = null;
        this.listenPanelHidden = true;
        this.engineChanged = false;
        this.exitDialog = null;
        this.exitFlag = false;
        this.stateCallback = new CommandCallback(this);
        this.chapterNavListener = new ChapterNavListener(this);
        this.pendingValue = -1.0f;
        this.lastTime = 0;
        this.volumeListener = new SpeedSeekBarListener(this);
        this.closeListener = new ListenClickListener(this);
        this.handler = new ListenHandler(this);
        this.synthListener = new SynthesizerCallback(this);
        this.clockCallback = new ClockTextListener(this);
        this.toneClickListener = new ToneSelectListener(this);
        this.activity = baseActivity;
        this.textDraw = textDraw;
        this.playerListener = playerListener;
        SpeechSettings.ensureLocalPlayDefault();
        if (this.ttsEngine == null) {
            this.ttsEngine = new XunFeiTtsEngine(this.activity);
            this.ttsEngine.setCallback(this.stateCallback);
        }
        this.currentEngine = this.ttsEngine;
        if (this.retryCounter != null) {
            this.retryCounter.reset();
        }
        // The activity layout must contain layout_black; if that view is missing, this throws
        // NullPointerException.
        this.blackLayerVisible = baseActivity.findViewById(R.id.layout_black).getVisibility() == View.VISIBLE;
        this.retryCounter = new RetryCounter();
    }

    public final void setTextDraw(TextDraw textDraw) {
        this.textDraw = textDraw;
    }

    public final void openPanel() {
        blackLayerVisible = activity.findViewById(R.id.layout_black).getVisibility() == View.VISIBLE;
        lastValue = 0.0f;
        suppressHide = false;
        listenPanelHidden = true;
        engineChanged = false;
        // The panel exists only after the stub is inflated. Making the stub visible inflates it,
        // and afterwards the stub id no longer resolves, so inflation happens once.
        if (activity.findViewById(R.id.LinearLayoutListener) == null) {
            ((ViewStub) activity.findViewById(R.id.stub_listen_setting)).setVisibility(View.VISIBLE);
        }
        if (activity != null) {
            if (activity.findViewById(R.id.LinearLayoutListener) != null) {
                View listenView = activity.findViewById(R.id.LinearLayoutListener);
                // The panel is wired here but stays hidden until showPanel.
                listenView.setVisibility(View.GONE);
                listenView.setOnClickListener(new NoopClickListener(this));
                SeekBar speedBar = (SeekBar) activity.findViewById(R.id.listen_volume_seekBar);
                speedBar.setOnSeekBarChangeListener(volumeListener);
                // Progress is the stored speed minus 1, so speed 1 sits at progress 0 and speed 5
                // at progress 4.
                speedBar.setProgress(SpeechSettings.getPlaySpeed() - 1);
                ViewHelper.setSeekBarTouchGuard((SeekBar) activity.findViewById(R.id.listen_volume_seekBar));
                ((TextView) activity.findViewById(R.id.close_play)).setOnClickListener(closeListener);
                clockButton = (TextView) activity.findViewById(R.id.btn_clock);
                clockButton.setOnClickListener(new ClockMenuListener(this));
                // The clock survives repeated openPanel calls, so its timer is kept.
                if (clock == null) {
                    clock = new ListenClock(activity, clockCallback);
                }
                ((ImageView) activity.findViewById(R.id.prevChapter)).setOnClickListener(chapterNavListener);
                ((ImageView) activity.findViewById(R.id.nextChapter)).setOnClickListener(chapterNavListener);
                updateToneViews();
            }
        }
    }

    TextView clockButton;

    /**
     * Fills the two tone buttons from slots 1 and 2 of the stored tone config and highlights the
     * default slot; a default position other than 1 or 2 leaves both buttons unhighlighted. A
     * config without a nickname is only printed, and that button keeps its old text. The views
     * exist only after openPanel has inflated the panel.
     */
    private void updateToneViews() {
        defaultTone1 = (TextView) activity.findViewById(R.id.default_tone_1);
        defaultTone2 = (TextView) activity.findViewById(R.id.default_tone_2);
        JSONObject config1 = SpeechSettings.getReadTonesConfig(1);
        try {
            defaultTone1.setText(config1.getString("nickname"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject config2 = SpeechSettings.getReadTonesConfig(2);
        try {
            defaultTone2.setText(config2.getString("nickname"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int defaultPos = SpeechSettings.getReadTonesDefaultPosition();
        defaultTone1.setSelected(false);
        defaultTone2.setSelected(false);
        if (defaultPos == 1) {
            defaultTone1.setSelected(true);
        } else if (defaultPos == 2) {
            defaultTone2.setSelected(true);
        }
        defaultTone1.setOnClickListener(toneClickListener);
        defaultTone2.setOnClickListener(toneClickListener);
        ((TextView) activity.findViewById(R.id.other_tones)).setOnClickListener(toneClickListener);
    }

    public final boolean isBlackLayerVisible() {
        return blackLayerVisible;
    }

    public final void setLastValue(float value) {
        lastValue = value;
    }

    /**
     * Rebuilds the XunFei engine if release dropped it, resets its level and makes it the current
     * engine.
     */
    public final void ensureEngine() {
        if (ttsEngine == null) {
            ttsEngine = new XunFeiTtsEngine(activity);
            ttsEngine.setCallback(stateCallback);
        }
        ttsEngine.resetLevel();
        currentEngine = ttsEngine;
    }

    public final boolean isListenPanelShown() {
        return !listenPanelHidden;
    }

    /**
     * 显示听书设置面板.
     */
    public final void showPanel() {
        try {
            new DecimalFormat("###0.0");
            if (activity.findViewById(R.id.LinearLayoutSetting).getVisibility() == View.VISIBLE) {
                suppressHide = false;
            }
            // Needs the panel inflated by openPanel; otherwise findViewById returns null, and the
            // catch below only logs while the panel stays hidden.
            activity.findViewById(R.id.LinearLayoutListener).setVisibility(View.VISIBLE);
            listenPanelHidden = false;
            SeekBar speedBar = (SeekBar) activity.findViewById(R.id.listen_volume_seekBar);
            SkinHelper.addSkinView(activity, speedBar, "progressTintColor", "common_green");
            SkinTint.applyTextColorSelector((TextView) activity.findViewById(R.id.close_play),
                    "listen_clock_label_color|common_green");
            activity.findViewById(R.id.prevChapter);
            activity.findViewById(R.id.nextChapter);
            // defaultTone1 and defaultTone2 were looked up by updateToneViews during openPanel.
            SkinUtils.applyBackgroundTint(defaultTone1, "common_gray|common_green");
            SkinTint.applyTextColorSelector(defaultTone1, "gray_808080|common_green");
            SkinUtils.applyBackgroundTint(defaultTone2, "common_gray|common_green");
            SkinTint.applyTextColorSelector(defaultTone2, "gray_808080|common_green");
            TextView otherTones = (TextView) activity.findViewById(R.id.other_tones);
            SkinUtils.applyBackgroundTint(otherTones, "common_gray|common_green");
            SkinTint.applyTextColorSelector(otherTones, "gray_808080|common_green");
            textDraw.setListenSettingShow(true);
        } catch (Exception e) {
            Logger.debug("$$$ try catch NullPointerException.");
        }
    }

    /**
     * 返回键在朗读模式下逻辑
     */
    public final boolean handleBack(int keyCode) {
        // Returns whether the key was consumed. A shown panel is hidden. Otherwise, back with an
        // engine level other than 3 either hides a visible panel or asks whether to exit
        // listening. Anything else returns false, so the caller handles the key. Example: back
        // with the panel hidden and level 1 shows the exit dialog and returns true.
        boolean backHandled = true;
        if (!listenPanelHidden) {
            suppressHide = false;
            hideListenPanel();
        } else if (getEngineLevel() != 3 && keyCode == KeyEvent.KEYCODE_BACK) {
            View listenView = activity.findViewById(R.id.LinearLayoutListener);
            if (listenView == null || listenView.getVisibility() != View.VISIBLE) {
                // Built on first use and reused afterwards.
                if (exitDialog == null) {
                    BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity);
                    builder.setTitle(R.color.transparent);
                    builder.setTitle(R.string.title_listen_dialog);
                    builder.setMessage(R.string.confirm_exit_listenmode);
                    builder.setPositiveButton(R.string.common_btn_confirm,
                            new StopConfirmListener(this));
                    builder.setNegativeButton(R.string.cancel, new DismissListener(this));
                    exitDialog = builder.create();
                }
                exitDialog.show();
            } else {
                suppressHide = false;
                hideListenPanel();
            }
        } else {
            backHandled = false;
        }
        return backHandled;
    }

    /**
     * 停止朗诵，回到正常模式
     */
    public final void stopListen() {
        suppressHide = false;
        hideListenPanel();
        resetPlayback();
    }

    public final boolean ensureEngineAvailable() {
        // Returns false after showing a guide dialog when the current engine is missing or
        // unavailable; the dialog's confirm listener receives that engine, and cancel dismisses
        // the dialog.
        boolean isAvailable = true;
        if (!isEngineAvailable(currentEngine)) {
            TtsEngine previousEngine = currentEngine;
            BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity);
            builder.setTitle(R.string.hite_humoral);
            builder.setMessage(R.string.read_local_guid);
            builder.setPositiveButton(R.string.common_btn_confirm, new DialogItemListener(this, previousEngine));
            builder.setNegativeButton(R.string.cancel, new DismissClickListener(this));
            builder.show();
            isAvailable = false;
        }
        return isAvailable;
    }

    private static boolean isEngineAvailable(TtsEngine ttsEngine) {
        return ttsEngine != null && ttsEngine.isAvailable();
    }

    /**
     * 引擎不可用时重新初始化.
     */
    void reinitEngine(TtsEngine engine) {
        // Only a present but unavailable engine is asked to install, and engineChanged records
        // that this happened.
        if (engine != null && !isEngineAvailable(engine)) {
            engineChanged = true;
            engine.ensureInstalled();
        }
    }

    public final boolean restoreScreenState() {
        // Leaves the black layer: it forces non-fullscreen, hides layout_black and restores
        // brightness. Returns true only when the layer was showing, so a second call does nothing
        // and returns false.
        boolean changed = false;
        if (blackLayerVisible) {
            blackLayerVisible = false;
            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            this.activity.findViewById(R.id.layout_black).setVisibility(View.GONE);

            BaseActivity activity = this.activity;
            if (activity != null) {
                // Following system brightness passes -1. Otherwise, the power-saving default mode
                // restores its saved brightness, and any other mode applies the reader's own
                // brightness value.
                if (ReaderSettings.getInstance().isFollowSystemBrightness()) {
                    BrightnessUtils.setBoostedWindowBrightness(activity, -1);
                } else {
                    ReaderSettings.getInstance();
                    if (SavePower.currentMode == SavePower.defaultMode) {
                        SavePower.getInstance().restoreBrightness();
                        SavePower.applyBrightness(activity);
                    } else {
                        SavePower.setBrightness(activity, ReaderSettings.getInstance().getBrightness());
                    }
                }
            }
            changed = true;
        }
        return changed;
    }

    /**
     * 隐藏面板.
     */
    public final void hideListenPanel() {
        // Also clears the not-fullscreen flag that restoreScreenState adds; the panel view may be
        // missing if openPanel never ran.
        if (!suppressHide) {
            listenPanelHidden = true;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            View listenView = activity.findViewById(R.id.LinearLayoutListener);
            if (listenView != null) {
                listenView.setVisibility(View.GONE);
            }
            if (textDraw != null) {
                textDraw.setListenSettingShow(false);
            }
        }
    }

    /**
     * Both speed entry points convert the value to float and share scheduleSpeedChange.
     */
    public final void onSpeedChanged(int speedIndex) {
        scheduleSpeedChange((float) speedIndex);
    }
    public final void onSpeedSelected(int speedValue) {
        scheduleSpeedChange((float) speedValue);
    }

    void scheduleSpeedChange(float speedIndex) {
        // Speech stops without leaving play-book mode and the waiting state shows; a
        // SpeedChangeTask for the new value runs on the handler 300 ms later.
        stopSpeech(false);
        if (textDraw != null) {
            textDraw.setWaiting(true);
        }
        if (handler != null) {
            handler.postDelayed(new SpeedChangeTask(this, speedIndex), 300L);
        }
    }

    /**
     * 刷新发音模式.
     */
    public final void refreshToneState() {
        // When the speech service is missing, every ReadTones preference is dropped; otherwise the
        // two tone slots are checked against the installed voices.
        if (engineChanged) {
            engineChanged = false;
        }
        if (!SpeechUtility.getUtility().checkServiceInstalled()) {
            SharedPrefsUtil.clearPrefs("ReadTones");
        } else {
            JSONArray ttsVoices = SpeechSettings.getTtsVoiceList();
            if (ttsVoices != null) {
                JSONObject readTones1 = SpeechSettings.getReadTonesConfig(1);
                JSONObject readTones2 = SpeechSettings.getReadTonesConfig(2);
                boolean hasTone1 = false;
                boolean hasTone2 = false;
                // A JSONException in this block, such as a voice without a name, skips all
                // remaining checks, writes and the view refresh.
                try {
                    // Each voice can mark only one slot as found, testing slot 1 first; the loop
                    // ends as soon as both names are found.
                    for (int i = 0; i < ttsVoices.length(); i++) {
                        JSONObject voice = ttsVoices.getJSONObject(i);
                        if (voice.getString("name").equals(readTones1.getString("name"))) {
                            hasTone1 = true;
                        } else if (voice.getString("name").equals(readTones2.getString("name"))) {
                            hasTone2 = true;
                        }
                        if (hasTone1 && hasTone2) {
                            break;
                        }
                    }
                    // A slot whose voice is gone is replaced by xiaoyan or xiaochun, taking
                    // whichever one the other slot held before any write here does not. Example:
                    // slot 1 "a" and slot 2 "b" are both gone, so slot 1 becomes xiaoyan and slot
                    // 2 becomes xiaochun.
                    if (!hasTone1) {
                        if (readTones2.getString("name").equals("xiaoyan")) {
                            SharedPrefsUtil.setPrefValue("ReadTones",
                                    "readTonesDefault1",
                                    "{\"nickname\":\""+ "小鲜肉" + "\",\"name\":\"" + "xiaochun" + "\"}",
                                    String.class);
                        } else {
                            SharedPrefsUtil.setPrefValue("ReadTones",
                                    "readTonesDefault1",
                                    "{\"nickname\":\""+ "王老师" + "\",\"name\":\"" + "xiaoyan" + "\"}",
                                    String.class);
                        }
                    }
                    if (!hasTone2) {
                        if (readTones1.getString("name").equals("xiaochun")) {
                            SharedPrefsUtil.setPrefValue("ReadTones",
                                    "readTonesDefault2",
                                    "{\"nickname\":\""+ "王老师" + "\",\"name\":\"" + "xiaoyan" + "\"}",
                                    String.class);
                        } else {
                            SharedPrefsUtil.setPrefValue("ReadTones",
                                    "readTonesDefault2",
                                    "{\"nickname\":\""+ "小鲜肉" + "\",\"name\":\"" + "xiaochun" + "\"}",
                                    String.class);
                        }
                    }
                    // When both slots were replaced, the default goes back to slot 1.
                    if (!hasTone1 && !hasTone2) {
                        SpeechSettings.setReadTonesDefaultPosition(1);
                    }
                    updateToneViews();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs once after openEngineSettings. The first voice marked selected becomes the read
        // tone, its slot is highlighted, and a XunFei engine speaks again. The flag clears even
        // when no voice is marked.
        if (awaitingEngineSettings) {
            JSONArray ttsVoices = SpeechSettings.getTtsVoiceList();
            int index = 0;
            // Nothing is applied if the voice list is null; each bad entry is skipped, not fatal.
            while (ttsVoices != null && index < ttsVoices.length()) {
                try {
                    JSONObject voice = (JSONObject) ttsVoices.get(index);
                    if (voice.getInt("selected") == 1) {
                        applyToneSelection(SpeechSettings.switchReadTone(voice));
                        if (ttsEngine instanceof XunFeiTtsEngine) {
                            ((XunFeiTtsEngine) ttsEngine).speakText();
                        }
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                index++;
            }
            awaitingEngineSettings = false;
            return;
        }
    }


    public final void stopSpeech(boolean turnPage) {
        // Stops the engine, clears the highlight and tells the activity that listen mode ended.
        // turnPage true also leaves play-book mode; false keeps it, as speed changes and
        // pauseOrStop require. textDraw must exist whenever an engine does.
        activity.hideWaiting();
        if (textDraw != null) {
            textDraw.setWaiting(false);
        }
        if (currentEngine != null) {
            notifyActivity(false);
            currentEngine.stop();
            textDraw.resetSelection();
            if (turnPage) {
                textDraw.setPlayBookMode(false);
                // Leaving listening also drops the turn to the next page that a completed page
                // queued (ListenHandler's message 0), which would speak on.
                handler.removeMessages(0);
            }
            textDraw.invalidate();
            playerListener.onPlay();
        }
    }

    /**
     * Speech goes on at the new speed, from the position resetToSettings recorded (used once), or
     * else from where the page stands.
     */
    final void applySettings(boolean onlyPageState, SpeechRate rate) {
        if (currentEngine == null) {
            return;
        }
        // The rate's speed, cast to int, becomes the engine level before the restart.
        currentEngine.setLevel((int) rate.getSpeed());
        ReadPosition position = readPosition;
        readPosition = null;
        startPlayback(onlyPageState, position);
    }

    /**
     * 停止朗诵，并记录当前的播放位置.
     */
    public final void resetToSettings() {
        activity.hideWaiting();
        if (textDraw != null) {
            textDraw.setWaiting(false);
        }
        if (currentEngine != null) {
            notifyActivity(false);
            currentEngine.stop();
            // Records the page layout's position, cast to int, for applySettings; unlike
            // stopSpeech, this leaves the highlight and play-book mode in place.
            readPosition = new ReadPosition((int) textDraw.getPageLayout().getPosition());
            textDraw.invalidate();
            playerListener.onPlay();
        }
    }

    /**
     * 正在等待时停止朗读，否则暂停.
     */
    void pauseOrStop() {
        // While the waiting indicator shows, speech is stopped rather than paused, and play-book
        // mode is kept.
        if (activity.isWaiting()) {
            stopSpeech(false);
        } else if (currentEngine != null) {
            currentEngine.pause();
        }
    }

    public final int getEngineLevel() {
        // Returns 0 when there is no engine.
        return currentEngine != null ? currentEngine.getLevel() : 0;
    }

    private void notifyActivity(boolean flag) {
        // Only a ReaderActivity is told about listen mode; other activities are skipped.
        if (activity != null && (activity instanceof ReaderActivity)) {
            ((ReaderActivity) activity).setListenMode(flag);
        }
    }

    public final boolean startPlayback(boolean onlyPageState) {
        // When starting from page state with a clock present, ListenClock.release is called first;
        // no start position is passed.
        if (clock != null && onlyPageState) {
            ListenClock.release();
        }
        return startPlayback(onlyPageState, null);
    }

    public final boolean startPlayback(boolean onlyPageState, ReadPosition readPosition) {
        boolean started = false;
        if (onlyPageState) {
            // Other audio blocks a start unless the engine level is 1 or 2. After a 200 ms wait on
            // the calling thread, audio that is still playing makes this report onStop and return
            // false.
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.isMusicActive()
                    && currentEngine.getLevel() != 1
                    && currentEngine.getLevel() != 2) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    Logger.error(e);
                }
                if (audioManager.isMusicActive()) {
                    playerListener.onStop();
                    return started;
                }
            }
        }
        // A page already being read is not restarted and counts as started. It only reports
        // onLoadingChanged (true unless the exit dialog shows), and only when there is no clock or
        // tickMinute returns true.
        if (textDraw != null && textDraw.getPageLayout().isReading()) {
            if (clock == null || clock.tickMinute()) {
                if (exitDialog != null) {
                    playerListener.onLoadingChanged(!exitDialog.isShowing());
                } else {
                    playerListener.onLoadingChanged(true);
                }
            }
            started = true;
        } else {
            PageTextIndex bufferIndex = currentEngine.getTextBuffer();
            // The text buffer and the synthesizer listener are attached once per engine, on its
            // first start.
            if (bufferIndex == null) {
                bufferIndex = new PageTextIndex();
                bufferIndex.clear();
                currentEngine.setTextBuffer(bufferIndex);
                currentEngine.setSynthListener(synthListener);
                playerListener.onPause();
            }
            if (textDraw != null) {
                // The page layout fills the buffer from readPosition, or from its own state when
                // that is null. False means there is nothing to read, and a finished book also
                // leaves play-book mode.
                if (!textDraw.getPageLayout().startPlayback(bufferIndex, readPosition)) {
                    if (textDraw.getPageLayout().isFinished()) {
                        textDraw.setPlayBookMode(false);
                    }
                    return started;
                }
                if (!activity.isWaiting() && textDraw != null) {
                    textDraw.setWaiting(true);
                }
                // The activity and TextDraw enter listen mode before the engine starts, and
                // playerListener.onPause follows.
                notifyActivity(true);
                textDraw.setPlayBookMode(true);
                currentEngine.start();
                playerListener.onPause();
            }
            started = true;
        }
        return started;
    }

    /**
     * 打开讯飞语音设置，返回后再刷新发音人.
     */
    final void openEngineSettings() {
        // The flag is set before the settings screen opens, so that refreshToneState applies the
        // voice chosen there; ttsEngine must not be null here.
        awaitingEngineSettings = true;
        SpeechUtility.getUtility().openEngineSettings("tts");
        ttsEngine.pause();
    }

    void applyToneSelection(int which) {
        // Only slots 1 and 2 change the views; a config without a nickname sets that slot's text
        // to null.
        JSONObject toneObj = SpeechSettings.getReadTonesConfig(which);
        String nickname;
        try {
            nickname = toneObj.getString("nickname");
        } catch (JSONException e) {
            e.printStackTrace();
            nickname = null;
        }
        if (which == 1) {
            defaultTone1.setSelected(true);
            defaultTone2.setSelected(false);
            defaultTone1.setText(nickname);
        } else if (which == 2) {
            defaultTone1.setSelected(false);
            defaultTone2.setSelected(true);
            defaultTone2.setText(nickname);
        }
    }

    /**
     * 选择其他发音人；发音人不足时打开讯飞语音设置.
     */
    void showOtherTonesDialog() {
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity);
        builder.setTitle(R.string.choose_other_tone);
        JSONArray ttsVoices = SpeechSettings.getTtsVoiceList();
        // With two or fewer voices, the engine settings open instead of the list.
        if (ttsVoices != null && ttsVoices.length() > 2) {
            String selectedName = SpeechSettings.getReadTonesName();
            String[] nicknames = new String[ttsVoices.length()];
            for (int i = 0; i < ttsVoices.length(); i++) {
                try {
                    JSONObject voice = (JSONObject) ttsVoices.get(i);
                    nicknames[i] = voice.getString("nickname");
                    // The voice matching the stored name becomes the checked item; an entry that
                    // fails to parse leaves a null nickname in the list.
                    if (voice.getString("name").equals(selectedName)) {
                        defaultToneIndex = i;
                        toneIndex = i;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            builder.setSingleChoiceItems(nicknames, defaultToneIndex, new ListenDialogSelectListener(this));
            builder.setNegativeButton(R.string.download_more, new DownloadMoreListener(this));
            builder.setPositiveButton(R.string.common_btn_confirm, new ToneListDialogListener(this, ttsVoices));
            builder.setCancelable(true);
            builder.create().show();
        } else {
            openEngineSettings();
        }
    }

    public final void pauseEngine() {
        if (currentEngine != null) {
            currentEngine.pause();
        }
    }

    /**
     * Resumes only an engine that a pause left paused (level 2): a stopped or speaking one keeps its level.
     */
    public final void resumeEngine() {
        if (currentEngine != null && currentEngine.getLevel() == 2) {
            currentEngine.resume();
        }
    }

    public final void release() {
        // Hides and drops the clock, then releases the engine and detaches its listener and
        // buffer; ensureEngine builds a new engine, and the next startPlayback attaches a new
        // buffer.
        if (clock != null) {
            clock.hideDialog();
            clock = null;
        }
        if (ttsEngine != null) {
            ttsEngine.release();
            ttsEngine.setSynthListener((SynthesizerListener) null);
            ttsEngine.setTextBuffer((PageTextIndex) null);
            ttsEngine = null;
        }
        if (retryCounter != null) {
            retryCounter = null;
        }
    }

}
