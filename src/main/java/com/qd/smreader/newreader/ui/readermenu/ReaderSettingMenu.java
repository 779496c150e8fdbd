/*
 * Builds the reader setting popup, with font size steps, a brightness seek bar, five reading-style
 * buttons, two page-turn buttons and a more-settings entry. The constructor creates helper
 * listeners and a handler, each holding this menu and working through its package-private fields
 * such as fontSize, touching, repeatCount and the selected views. Font size is kept as a point
 * value from 12 to 60 and stored in settings as an offset from 12. A long press on a font button
 * runs a thread that posts step messages to the handler until the touch ends. Brightness and the
 * style and page-turn selections come from stored settings, and the style is read again on each
 * show.
 */
package com.qd.smreader.newreader.ui.readermenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.SeekBar;

import com.app.handyreader.R;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.newreader.model.manager.NightModeStore;
import com.qd.smreader.newreader.widget.page.PageContext;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.setting.power.SavePower;
import com.qd.smreader.skin.attr.SkinUtils;

public final class ReaderSettingMenu extends ReadMenu {
    /**
     * The stored level is fontSize minus this value, and the handler checks the same bounds of 12
     * and 60 before each step.
     */
    private final int minFontSize = 12;
    private final int maxFontSize = 60;
    /**
     * Current size in points; loadFontSize derives it from the stored level, so a level of 4 gives
     * 16.
     */
    int fontSize = 0;
    private View fontSubView;
    private View fontAddView;
    TextView fontSizeText;
    ReaderSettings settings = ReaderSettings.getInstance();
    private ViewGroup topBar;
    private View bottomBar;
    SeekBar brightnessSeekBar;
    private TextView fontSizeHint;
    private SeekBar.OnSeekBarChangeListener brightnessListener;
    private View.OnClickListener readStyleListener;
    private View.OnClickListener generalClickListener;
    private View.OnTouchListener touchListener;
    private View.OnClickListener pageTurnListener;
    View selectedStyleView;
    View selectedPageTurnView;
    /**
     * Set on the UI thread by the touch listener and polled by the repeat thread, which loops
     * while it stays true.
     */
    boolean touching;
    /**
     * Receives step messages (code 4) from the repeat thread and the hide-label message (code 5)
     * that applyFontSize schedules.
     */
    Handler settingHandler;
    /**
     * Reset to 0 by applyFontSize and counted up by message code 1 in the handler.
     */
    int repeatCount = 0;

    public ReaderSettingMenu(Activity activity, PageContext context) {
        super(activity, context);

        // Each helper keeps this menu and reaches back into its fields; all are created before the
        // views are bound to them.
        brightnessListener = new BrightnessSeekListener(this);
        readStyleListener = new ReadStyleClickListener(this);
        generalClickListener = new BrightnessClickListener(this);
        touchListener = new RepeatTouchListener(this);
        settingHandler = new SettingHandler(this);
        pageTurnListener = new PageTurnClickListener(this);

        setContentView(R.layout.popmenu_reader_setting);

        loadFontSize();
        topBar = (ViewGroup) findViewById(R.id.top_bar);
        topBar.setOnClickListener(generalClickListener);
        fontSizeText = (TextView) topBar.findViewById(R.id.text_size);

        fontSizeHint = (TextView) findViewById(R.id.font_size_view);
        fontSizeHint.setText(getContext().getString(R.string.font_size_hint));

        bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.clearAnimation();
        fontSubView = findViewById(R.id.font_sub);
        fontSubView.setOnClickListener(generalClickListener);
        // The touch listener consumes every event by returning true, so the click listener set
        // above never sees these buttons, and size changes come from the repeat thread.
        fontSubView.setOnTouchListener(touchListener);
        fontAddView = findViewById(R.id.font_add);
        fontAddView.setOnClickListener(generalClickListener);
        fontAddView.setOnTouchListener(touchListener);

        brightnessSeekBar = (SeekBar) findViewById(R.id.bar_brightness);
        brightnessSeekBar.setOnSeekBarChangeListener(brightnessListener);

        // The seek bar starts at the stored brightness for the active mode; the seek listener does
        // not treat this programmatic setProgress as a user change.
        int brightness = getBrightness();
        if (brightnessSeekBar != null) {
            brightnessSeekBar.setProgress(brightness);
        }

        findViewById(R.id.read_style1).setOnClickListener(readStyleListener);
        findViewById(R.id.read_style2).setOnClickListener(readStyleListener);
        findViewById(R.id.read_style3).setOnClickListener(readStyleListener);
        findViewById(R.id.read_style4).setOnClickListener(readStyleListener);
        findViewById(R.id.read_style5).setOnClickListener(readStyleListener);

        // Highlights the style stored in NightModeStore; onShowing runs this again.
        updateReadStyle();

        findViewById(R.id.more_setting).setOnClickListener(generalClickListener);
        findViewById(R.id.page_turn_simulate).setOnClickListener(pageTurnListener);
        findViewById(R.id.page_turn_cover).setOnClickListener(pageTurnListener);
        updatePageTurnSelection();
    }

    private void loadFontSize() {
        // Settings store the size as a level above 12, so a level of 0 means 12 points.
        fontSize = settings.getTextSizeLevel() + minFontSize;
    }

    private void updateReadStyle() {
        int styleId = NightModeStore.getInstance().getReadStyle();
        // The old highlight is removed only when a stored style exists; with id -1 the previous
        // view stays chosen and is marked selected rather than tinted.
        if (selectedStyleView != null && styleId != -1) {
            selectedStyleView.setBackgroundDrawable(null);
        }
        switch (styleId) {
            case 0:
                selectedStyleView = findViewById(R.id.read_style1);
                break;
            case 1:
                selectedStyleView = findViewById(R.id.read_style2);
                break;
            case 2:
                selectedStyleView = findViewById(R.id.read_style3);
                break;
            case 3:
                selectedStyleView = findViewById(R.id.read_style4);
                break;
            case 4:
                selectedStyleView = findViewById(R.id.read_style5);
                break;
            default:
                break;
        }
        if (selectedStyleView != null) {
            if (styleId != -1) {
                selectedStyleView.setBackgroundResource(R.drawable.read_style_bg);
                SkinUtils.applyBackgroundTint(selectedStyleView, "main_theme_color");
            } else {
                selectedStyleView.setSelected(true);
            }
        }
    }

    /**
     * Reads brightness from the same place the brightness listeners write it. In power-saving mode
     * that is the slot for the save mode (0 normal, 1 daily, 3 scheduled, any other mode normal);
     * otherwise it is the reader settings value. Used for the seek bar's start and as the base of
     * each 10-step.
     */
    final int getBrightness() {
        int brightness;
        if (SavePower.currentMode == SavePower.savingMode) {
            switch (SavePower.getInstance().getSaveMode()) {
                case 0:
                    brightness = SavePower.getInstance().getNormalBrightness();
                    break;
                case 1:
                    brightness = SavePower.getInstance().getDailyBrightness();
                    break;
                case 3:
                    brightness = SavePower.getInstance().getScheduledBrightness();
                    break;
                default:
                    brightness = SavePower.getInstance().getNormalBrightness();
                    break;
            }
        } else {
            brightness = settings.getBrightness();
        }
        return brightness;
    }

    @SuppressLint("ShowToast")
    public final void applyFontSize() {
        // Does nothing while the page's load state is 0. Otherwise it stores the level, shows the
        // label as for example "16P", and schedules code 5 to hide it after 2 seconds, cancelling
        // any earlier one so the label stays up while steps keep coming.
        if (pageView.getLoadState() != 0) {
            ReaderSettings.getInstance().setTextSizeLevel(fontSize - minFontSize);
            fontSizeText.setText(fontSize + "P");
            if (fontSizeText != null) {
                fontSizeText.setVisibility(View.VISIBLE);
            }
            settingHandler.removeMessages(5);
            settingHandler.sendEmptyMessageDelayed(5, 2000L);
            // Pixel size is points times scaled density, rounded by adding 0.5 before truncation:
            // 17 points at 1.33 gives 22.61, plus 0.5 is 23.11, so 23.
            float f = getContext().getResources().getDisplayMetrics().scaledDensity;
            pageView.setTextSize(Float.valueOf(f * (settings.getTextSizeLevel() + minFontSize) + 0.5F).intValue());
            repeatCount = 0;
        }
    }

    @Override protected final void onShowing() {
        // The style highlight is refreshed on each show, since the stored style may have changed
        // while the menu was closed.
        updateReadStyle();
        bottomBar.setVisibility(View.VISIBLE);
        Animation animation = createFromBottomAnimation();
        // This listener clears the bar's animation only from its repeat callback.
        animation.setAnimationListener(new ClearAnimationListener(bottomBar));
        bottomBar.startAnimation(animation);
    }

    @Override protected final void onDismissAnimate() {
        bottomBar.setVisibility(View.GONE);
        Animation animation = createToBottomAnimation();
        animation.setAnimationListener(new ClearAnimationListener(bottomBar));
        bottomBar.startAnimation(animation);
    }

    /**
     * Rebuilds the page-turn highlight from NightModeStore: mode 0 selects the simulated button, 1
     * the cover button, and any other mode leaves neither selected.
     */
    public final void updatePageTurnSelection() {
        if (selectedPageTurnView != null) {
            selectedPageTurnView.setSelected(false);
            selectedPageTurnView = null;
        }
        int pageTurnMode = NightModeStore.getInstance().getPageTurnMode();
        if (pageTurnMode == 0) {
            selectedPageTurnView = findViewById(R.id.page_turn_simulate);
        } else if (pageTurnMode == 1) {
            selectedPageTurnView = findViewById(R.id.page_turn_cover);
        }
        if (selectedPageTurnView != null) {
            selectedPageTurnView.setSelected(true);
        }
    }

    @Override
    public final void show() {
        super.show();
        // fontSize is reloaded after the base show, so a level changed elsewhere is picked up
        // before the next step.
        loadFontSize();
    }

    /**
     * Clears the given view's animation from onAnimationRepeat; the start and end callbacks do
     * nothing.
     */
    final class ClearAnimationListener implements Animation.AnimationListener {
        private View view;

        public ClearAnimationListener(View view) {
            this.view = view;
        }

        public final void onAnimationEnd(Animation animation) {
        }

        public final void onAnimationRepeat(Animation animation) {
            view.clearAnimation();
        }

        public final void onAnimationStart(Animation animation) {
        }
    }
}
