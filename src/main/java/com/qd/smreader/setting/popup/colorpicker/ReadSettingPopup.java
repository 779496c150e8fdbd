/*
 * Quick reading settings popup: font size buttons, brightness bar, five preset colour styles,
 * page-turn choices and a link to full settings. The constructor builds five preset SettingBean
 * schemes, reads the current font size, brightness, style and page-turn mode into the views, and
 * starts a one-second timer task. Helper listeners in this package share its package-private
 * fields (fontSize, brightnessBar, selected views, longPressing, settingHandler). SettingHandler
 * runs messages on the thread that built the popup: 4 steps the font size, 5 hides the size hint.
 * onShowing and onDismissAnimate start and cancel the timer task in pairs.
 */
package com.qd.smreader.setting.popup.colorpicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.SeekBar;

import com.app.handyreader.R;
import com.qd.smreader.bookread.text.textpanel.RenderControlInterface;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.guide.WizardHelper;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.setting.SettingBean;
import com.qd.smreader.setting.popup.SettingPopupMenu;
import com.qd.smreader.setting.power.SavePower;
import com.qd.smreader.skin.attr.SkinUtils;
import com.qd.smreader.util.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 快速设置弹出菜单
 */
public final class ReadSettingPopup extends SettingPopupMenu {
	// view相关
	private ViewGroup topBar;
	/**
	 * Shows a short-lived "NP" size hint; applyFontSize makes it visible and message 5 hides it.
	 */
	TextView sizeText;
	private View bottomBar;
	private TextView fontSizeView;
	private View fontSubButton;
	private View fontAddButton;
	/**
	 * Package-private so the brightness listeners can keep the bar in step with the stored value.
	 */
	SeekBar brightnessBar;

	private ColorPopupMenu stylePanel;

	// 自定义样式名称
	private final String customStyleName = "自定义样式";
	// 手动配置样式相关
	SettingBean[] schemes = new SettingBean[5];
	/**
	 * These four arrays are parallel by index; slot p of each feeds schemes[p] in initSchemes.
	 */
	private String[] styleNames = new String[] { "样式1", "样式2", "样式3", "样式4", "样式5" };
	private String[] styleColors = new String[] { "2b2726", "323b33", "212832", "323232", "777777" };
	/**
	 * Type 1 would use the bundled background image; every entry here is 2, so each preset gets a
	 * colour background.
	 */
	private int[] styleTypes = new int[] { 2, 2, 2, 2, 2 };
	private String[] styleBackgrounds = new String[] { "f8f2e3", "cfebd3", "ffffff", "f6f6f8", "101418" };

	/**
	 * Font sizes run from 12 to 60 and are stored as index = size - 12, so indexes 0..48;
	 * SettingHandler and ToolbarClickListener repeat 12 and 60 as literals, so any change here
	 * must be made there as well.
	 */
	private final int minFontSize = 12;
	private final int maxFontSize = 60;
	int fontSize = 0;

	ReaderSettings settings = ReaderSettings.getInstance();

	// 当前选中
	View selectedStyleView;
	View selectedPageTurnView;

	Activity activity;

	/**
	 * Counts message-1 ticks; applyFontSize resets it to 0.
	 */
	int tickCount = 0;
	private final Timer timer = new Timer();

	public ReadSettingPopup(Activity a, RenderControlInterface control) {
		super(a, control);
		setContentView(R.layout.layout_fonttype_popmenu);
		activity = a;
		// Example: a stored index of 6 gives fontSize 18.
		fontSize = settings.getFontSizeIndex() + minFontSize; // 注意字体和滚条位置的对应逻辑（如果minFontSize变动需要特别注意）

		// 初始化样式
		initSchemes();

		topBar = (ViewGroup) findViewById(R.id.top_bar);
		topBar.setOnClickListener(toolbarClickListener);
		sizeText = (TextView) topBar.findViewById(R.id.text_size);

		fontSizeView = (TextView) findViewById(R.id.font_size_view);
		fontSizeView.setText(activity.getString(R.string.font_size_hint));

		bottomBar = findViewById(R.id.bottom_bar);
		bottomBar.clearAnimation();

		fontSubButton = findViewById(R.id.font_sub);
		fontSubButton.setOnClickListener(toolbarClickListener);
		fontSubButton.setOnTouchListener(repeatTouchListener);
		fontAddButton = findViewById(R.id.font_add);
		fontAddButton.setOnClickListener(toolbarClickListener);
		fontAddButton.setOnTouchListener(repeatTouchListener);

		brightnessBar = (SeekBar) findViewById(R.id.bar_brightness);
		brightnessBar.setOnSeekBarChangeListener(brightnessListener);

		// 设置亮度
		int l = getBrightness();
		if (brightnessBar != null) {
			brightnessBar.setProgress(l);
		}

		//view styles
		findViewById(R.id.read_style1).setOnClickListener(styleClickListener);
		findViewById(R.id.read_style2).setOnClickListener(styleClickListener);
		findViewById(R.id.read_style3).setOnClickListener(styleClickListener);
		findViewById(R.id.read_style4).setOnClickListener(styleClickListener);
		findViewById(R.id.read_style5).setOnClickListener(styleClickListener);
		updateSelectedStyle();

		stylePanel = new ColorPopupMenu(activity, renderControl);

		findViewById(R.id.more_setting).setOnClickListener(toolbarClickListener);

		//翻页效果view
		findViewById(R.id.page_turn_3d).setOnClickListener(pageTurnClickListener);
		findViewById(R.id.page_turn_updown_slide).setOnClickListener(pageTurnClickListener);
		updatePageTurnSelection();

		// timerTask is a field initializer and so already exists here; it first runs after 1 s and
		// then every 1 s.
		timer.schedule(timerTask, 1000, 1000);
	}

	// 亮度拖动条监听
	private final SeekBar.OnSeekBarChangeListener brightnessListener = new BrightnessListener(this);
	private View.OnClickListener styleClickListener = new StyleClickListener(this);
	private View.OnClickListener toolbarClickListener = new ToolbarClickListener(this);
	private View.OnTouchListener repeatTouchListener = new RepeatTouchListener(this);

	// 初始化样式
	private void initSchemes() {
		// stylePanel is still null during the constructor's call, so this clear is skipped there.
		if (stylePanel != null) {
			stylePanel.clearChanged();
		}
		// Fills only empty slots, so each preset is built once from SettingBean.load() and then
		// recoloured.
		for (int p = 0; p < schemes.length; p++) {
			if (schemes[p] == null) {
				schemes[p] = SettingBean.load();
				schemes[p].setTitle(styleNames[p]);
				schemes[p].setTextColor(AppUtils.parseColor(styleColors[p], "323232"));

				schemes[p].setMode(styleTypes[p]);
				if (styleTypes[p] == 1) {
					schemes[p].setBackground("TextBackImage/1/image.jpg");
				} else {
					schemes[p].setBackground(AppUtils.parseColor(styleBackgrounds[p], "323232"));
				}
			}
		}
	}

	// 更新选中的样式
	private void updateSelectedStyle() {
		// Finds the preset whose name equals the stored scheme name; the custom style name or an
		// unknown name leaves index at -1.
		String schemeName = settings.getSchemeName();
		int index = -1;
		if (!customStyleName.equals(schemeName)) {
			for (int p = 0; p < styleNames.length; p++) {
				if (styleNames[p].equals(schemeName)) {
					index = p;
					break;
				}
			}
		}
		// The old highlight is only removed when a preset matched; with -1 the previous view is
		// kept and marked selected instead.
		if (selectedStyleView != null && index != -1) {
			selectedStyleView.setBackgroundDrawable(null);
		}

		switch (index) {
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
			if (index != -1) {
				selectedStyleView.setBackgroundResource(R.drawable.read_style_bg);
				SkinUtils.applyBackgroundTint(selectedStyleView, "common_green");
			} else {
				selectedStyleView.setSelected(true);
			}
		}
	}

	// 计算当前正确的亮度
	final int getBrightness() {
		// Reads the same mode-dependent slot that the brightness writers use (mode 1, mode 3,
		// otherwise general), so the bar shows the value that is actually applied.
		int brightness;
		if (SavePower.currentState == SavePower.STATE_ENABLED) {
			int type = SavePower.getInstance().getMode();
			if (type == 1) {
				brightness = SavePower.getInstance().getModeOneBrightness();
			} else if (type == 3) {
				brightness = SavePower.getInstance().getModeThreeBrightness();
			} else {
				brightness = SavePower.getInstance().getBrightness();
			}
		} else {
			brightness = settings.getBrightness();
		}
		return brightness;
	}

	/**
	 * Saves the size index, shows the hint and pushes its 2 s hide timer back; for example,
	 * fontSize 20 saves index 8 and shows "20P". This does not re-render; callers trigger the
	 * text-size re-render.
	 */
	@SuppressLint("ShowToast") public final void applyFontSize() {
		ReaderSettings.getInstance().setFontSizeIndex(fontSize - minFontSize);

		sizeText.setText(fontSize + "P");
		if (sizeText != null) {
			sizeText.setVisibility(View.VISIBLE);
		}
		// 5：隐藏字号提示
		settingHandler.removeMessages(5);
		// 让他2秒钟消失
		settingHandler.sendEmptyMessageDelayed(5, 2000);
		tickCount = 0;
		WizardHelper.showDelayed(ActivityStack.getInstance().getBottomActivity(), topBar, WizardHelper.Wizard.read_zoom);
	}

	/**
	 * Calls clearAnimation on its target only when the animation repeats; start and end do
	 * nothing.
	 */
	final class ClearAnimationListener implements Animation.AnimationListener {

		private View target;

		public ClearAnimationListener(View target) {
			this.target = target;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			target.clearAnimation();
		}
	}

	@Override
	protected final void onShowing() {
		// A cancelled TimerTask cannot be scheduled again, so a new TickTask is made after each
		// dismiss.
		if (timerTask == null) {
			timerTask = new TickTask(this);
			timer.schedule(timerTask, 1000, 1000);
		}
		updateSelectedStyle();
		bottomBar.setVisibility(View.VISIBLE);
		Animation a = createFromBottomAnimation();
		a.setAnimationListener(new ClearAnimationListener(bottomBar));
		bottomBar.startAnimation(a);
	}

	@Override
	protected final void onDismissAnimate() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
			// purge drops cancelled tasks from the timer's queue.
			timer.purge();
		}
		bottomBar.setVisibility(View.GONE);
		Animation a = createToBottomAnimation();
		a.setAnimationListener(new ClearAnimationListener(bottomBar));
		bottomBar.startAnimation(a);
	}

	// 处理器   用于消息的传递
	Handler settingHandler = new SettingHandler(this);
	private TimerTask timerTask = new TickTask(this);
	private View.OnClickListener pageTurnClickListener = new PageTurnClickListener(this);

	/**
	 * Set by RepeatTouchListener on the touch thread and polled by RepeatThread to end its loop.
	 */
	boolean longPressing;

	/**
	 * 更新最后选中的翻页效果Item
	 */
	public final void updatePageTurnSelection() {
		if (selectedPageTurnView != null) {
			selectedPageTurnView.setSelected(false);
			selectedPageTurnView = null;
		}
		int type = settings.pageTurnMode;
		if (type == 0) {
			selectedPageTurnView = findViewById(R.id.page_turn_3d);
		} else if (type == -1) {
			selectedPageTurnView = findViewById(R.id.page_turn_updown_slide);
		}
		if (selectedPageTurnView != null) {
			selectedPageTurnView.setSelected(true);
		}
	}
}
