/*
 * Builds the bottom menu shown while a book is read aloud: a speed bar, a timer button, two
 * default tone buttons, a button opening a list of further tones, a quit button and chapter
 * buttons. Actions go to the PlayerListener given at construction. Small listener classes in this
 * package hold a back-reference and use its package-private fields: the clock button, the tone
 * buttons, currentToneIndex and pendingToneIndex. The clock button does nothing until
 * setClockController supplies a ListenClock, which also receives the clock callback. Showing
 * slides the panel up from the bottom and dismissing slides it down.
 */
package com.qd.smreader.bookread.text.tts;

import android.view.View;
import android.view.animation.Animation;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.view.ViewHelper;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.listen.ListenClock;
import com.qd.smreader.listen.PlayerListener;
import com.qd.smreader.listen.SpeechSettings;
import com.qd.smreader.menu.MenuListeners;
import com.qd.smreader.menu.anim.AnimationClearListener;
import com.qd.smreader.newreader.ui.readermenu.ReadMenu;
import com.qd.smreader.newreader.widget.page.PageContext;
import com.qd.smreader.skin.attr.CompoundDrawableTintAttr;
import com.qd.smreader.skin.attr.SkinTint;
import com.qd.smreader.skin.attr.SkinUtils;
import com.qd.smreader.util.theme.SkinHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TtsPopupMenu extends ReadMenu implements MenuListeners.OnDismissListener {
    /**
     * Null until setClockController runs; onClockClick checks it before use.
     */
    private ListenClock clockController;
    /**
     * Position in the voice list of the active tone, found by name each time the tone dialog is
     * built.
     */
    int currentToneIndex;
    /**
     * Row picked in the open tone dialog; ToneConfirmListener applies it only when it differs from
     * currentToneIndex.
     */
    int pendingToneIndex;
    private ListenClock.ClockCallback clockListener;

    private View menuView;
    @BindView(R.id.listen_volume_seekBar)
    SeekBar mSpeedSeek;
    @BindView(R.id.btn_clock)
    TextView mBtnClock;
    @BindView(R.id.default_tone_1)
    TextView mTone1;
    @BindView(R.id.default_tone_2)
    TextView mTone2;
    @BindView(R.id.other_tones)
    TextView mOtherTone;
    @BindView(R.id.close_play)
    TextView mQuit;
    @BindView(R.id.prevChapter)
    View mPreChapter;
    @BindView(R.id.nextChapter)
    View mNextChapter;
    @BindView(R.id.space_bar)
    View mSpaceBar;

    /**
     * Every call site, here and in the listener classes, checks this for null, so the menu works
     * without a callback and only updates its own views.
     */
    PlayerListener ttsCallback;

    private boolean hidden = false;
    private float volumeLevel = 0;
    private boolean ttsPaused = false;
    private boolean clockRunning = false;
    private boolean toneDialogShown = false;
    private BaseAlertDialog otherToneDialog = null;
    private boolean speedChanging = false;

    private View.OnClickListener clickListener;
    private SeekBar.OnSeekBarChangeListener speedChangeListener;
    private float lastSpeed = -1f;
    private long lastClickTime = 0;

    public TtsPopupMenu(BaseActivity activity, PageContext pageContext, PlayerListener callback) {
        super(activity, pageContext);
        clickListener = new MenuClickListener(this);
        speedChangeListener = new SpeedSeekListener(this);
        clockListener = new ClockStateListener(this);

        this.ttsCallback = callback;

        // The layout must be set before binding and before the lookups below, which all search the
        // menu container for these ids.
        setContentView(R.layout.layout_tts_setting);
        ButterKnife.bind(this, getMenuContainer());

        mSpaceBar = ButterKnife.findById(getMenuContainer(), R.id.space_bar);

        menuView = ButterKnife.findById(getMenuContainer(), R.id.LinearLayoutListener);
        mSpeedSeek = ButterKnife.findById(getMenuContainer(), R.id.listen_volume_seekBar);
        mBtnClock = ButterKnife.findById(getMenuContainer(), R.id.btn_clock);

        mTone1 = ButterKnife.findById(getMenuContainer(), R.id.default_tone_1);
        mTone2 = ButterKnife.findById(getMenuContainer(), R.id.default_tone_2);
        mOtherTone = ButterKnife.findById(getMenuContainer(), R.id.other_tones);
        mQuit = ButterKnife.findById(getMenuContainer(), R.id.close_play);

        mPreChapter = ButterKnife.findById(getMenuContainer(), R.id.prevChapter);
        mNextChapter = ButterKnife.findById(getMenuContainer(), R.id.nextChapter);

        mSpeedSeek.setOnSeekBarChangeListener(speedChangeListener);
        // seek bar progress starts at 0, play speed starts at 1
        mSpeedSeek.setProgress(SpeechSettings.getPlaySpeed() - 1);
        ViewHelper.setSeekBarTouchGuard(mSpeedSeek);

        mBtnClock.setOnClickListener(clickListener);

        mTone1.setOnClickListener(clickListener);
        mTone2.setOnClickListener(clickListener);
        mOtherTone.setOnClickListener(clickListener);
        mQuit.setOnClickListener(clickListener);

        mPreChapter.setOnClickListener(clickListener);
        mNextChapter.setOnClickListener(clickListener);

        mSpaceBar.setOnClickListener(clickListener);

        // Each default tone button is labeled with the nickname of the tone in slot 1 or 2; if the
        // nickname cannot be read, the button keeps its layout text.
        JSONObject jsonData = SpeechSettings.getReadTonesConfig(1);
        try {
            mTone1.setText(jsonData.getString("nickname"));
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        jsonData = SpeechSettings.getReadTonesConfig(2);
        try {
            mTone2.setText(jsonData.getString("nickname"));
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        // Only a default position of 1 or 2 selects a button; any other value leaves both
        // unselected.
        int position = SpeechSettings.getReadTonesDefaultPosition();
        if (position == 1) {
            mTone1.setSelected(true);
        } else if (position == 2) {
            mTone2.setSelected(true);
        }

        SkinHelper.addSkinView(this.activity, mSpeedSeek, "progressTintColor", "main_theme_color");
        SkinTint.applyTextColorSelector(mQuit, "listen_clock_label_color|main_theme_color");
        SkinUtils.applyBackgroundTint(mTone1, "common_gray|main_theme_color");
        SkinTint.applyTextColorSelector(mTone1, "gray_808080|main_theme_color");
        SkinUtils.applyBackgroundTint(mTone2, "common_gray|main_theme_color");
        SkinTint.applyTextColorSelector(mTone2, "gray_808080|main_theme_color");
        SkinUtils.applyBackgroundTint(mOtherTone, "common_gray|main_theme_color");
        SkinTint.applyTextColorSelector(mOtherTone, "gray_808080|main_theme_color");
        CompoundDrawableTintAttr.applyCompoundDrawableTint(mPreChapter, "main_theme_color|main_theme_color_selected");
        CompoundDrawableTintAttr.applyCompoundDrawableTint(mNextChapter, "main_theme_color|main_theme_color_selected");

        // Registers this menu's own onDismiss, which does nothing, as the dismiss listener.
        setOnDismissListener(this);
    }

    @OnClick(R.id.close_play)
    void onQuitTts() {
        if (null != ttsCallback) {
            // Quitting only forwards onPrevious to the callback; the menu itself is not dismissed
            // here.
            ttsCallback.onPrevious();
        }
    }

    @OnClick(R.id.btn_clock)
    void onClockClick() {
        StatisticsHelper.recordEvent(activity, 70004,
                "阅读—听书—定时");
        if (null != clockController) {
            // Opens the timer dialog of the supplied ListenClock; without one, the click is only
            // recorded as a statistics event.
            clockController.showDialog();
        }
    }

    @OnClick(R.id.prevChapter)
    void onPrevChapter() {
        StatisticsHelper.recordEvent(activity, 70004,
                "阅读—听书—上一章");
        if (null != ttsCallback) {
            // The previous-chapter button forwards to the callback's onNext.
            ttsCallback.onNext();
        }
    }

    @OnClick(R.id.nextChapter)
    void onNextChapter() {
        StatisticsHelper.recordEvent(activity, 70004,
                "阅读—听书—下一章");
        if (null != ttsCallback) {
            // The next-chapter button forwards to the callback's onPreparing.
            ttsCallback.onPreparing();
        }
    }

    @OnClick(R.id.default_tone_1)
    void onTone1Click() {
        // Selection changes before the callback is called, so the buttons update even without a
        // callback; slot 1 is passed to onSpeedChanged.
        mTone1.setSelected(true);
        mTone2.setSelected(false);
        if (null != ttsCallback) {
            ttsCallback.onSpeedChanged(1);
        }
    }

    @OnClick(R.id.default_tone_2)
    void onTone2Click() {
        // Same as the first tone button, with slot 2.
        mTone1.setSelected(false);
        mTone2.setSelected(true);
        if (null != ttsCallback) {
            ttsCallback.onSpeedChanged(2);
        }
    }

    @OnClick(R.id.other_tones)
    void onOtherToneClick() {
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity);
        builder.setTitle(R.string.choose_other_tone);
        final JSONArray toneArray = SpeechSettings.getTtsVoiceList();
        // the first two tones already have their own buttons
        if ((null != toneArray) && (toneArray.length() > 2)) {
            // Both tone indexes are set to the row whose name matches the current tone; if no row
            // matches, both keep their earlier values, 0 before any match, and that row is
            // preselected.
            String currentTone = SpeechSettings.getReadTonesName();
            String[] items = new String[toneArray.length()];
            for (int i = 0; i < toneArray.length(); i++) {
                try {
                    JSONObject jsonData = (JSONObject) toneArray.get(i);
                    // A row whose JSON cannot be read stays null in items.
                    items[i] = jsonData.getString("nickname");
                    if (jsonData.getString("name").equals(currentTone)) {
                        currentToneIndex = i;
                        pendingToneIndex = i;
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
            // Picking a row only records pendingToneIndex; the negative button cancels and reports
            // onError; confirm applies the pick through ToneConfirmListener using the same array.
            builder.setSingleChoiceItems(items, currentToneIndex, new ToneSelectListener(this));
            builder.setNegativeButton(R.string.download_more, new ToneDialogCancelListener(this));
            builder.setPositiveButton(R.string.common_btn_confirm, new ToneConfirmListener(this, toneArray));
            builder.setCanceledOnTouchOutside(true);
            builder.create().show();
        } else if (null != ttsCallback) {
            ttsCallback.onError();
        }
    }

    @OnClick(R.id.space_bar)
    void onSpaceBarClick() {
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // After the base class shows the menu, the page view, when present, redraws its page.
        if (pageView != null) {
            pageView.refreshPage();
        }
    }

    @Override
    public final void onDismiss() {
    }

    public final void setClockController(ListenClock controller) {
        clockController = controller;
        // The controller is stored first so the callback goes to the new one; passing null throws
        // here.
        clockController.setCallback(clockListener);
    }

    @Override
    protected final void onShowing() {
        // The panel is made visible before its slide-in from the bottom starts.
        menuView.setVisibility(View.VISIBLE);
        Animation animation = createFromBottomAnimation();
        animation.setAnimationListener(new AnimationClearListener(menuView));
        menuView.startAnimation(animation);
    }

    @Override
    protected final void onDismissAnimate() {
        // The panel is set to GONE before its slide-out starts.
        menuView.setVisibility(View.GONE);
        Animation animation = createToBottomAnimation();
        animation.setAnimationListener(new AnimationClearListener(menuView));
        menuView.startAnimation(animation);
    }

}
