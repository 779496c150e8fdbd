/*
 * Builds a dialog window's content from values that the setters store earlier: a title or custom
 * title, a message, an optional list, a custom view and up to three buttons. installContent reads
 * those values once to inflate the layout, show or hide each panel, pick and restyle a default
 * button and centre a lone button, so the setters must run before it. Icon taps go through
 * ButtonClickListener, which posts Messages to a ButtonHandler that calls the stored listeners or
 * dismisses the dialog. After layout, adjustViewSize limits the panel's width and height to
 * fractions of the screen and shrinks the custom panel so that the title and buttons still fit.
 */
package com.qd.smreader.common.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.app.handyreader.R;
import com.qd.smreader.common.ScreenSize;
import com.qd.smreader.common.view.Button;
import com.qd.smreader.common.view.ILinearLayout;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.skin.attr.SkinUtils;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.util.AppUtils;

import java.lang.ref.WeakReference;

public final class AlertController {
	
	private ScrollView scrollView;
	
	private final Context context;
	
	private View customTitleView;
	
	private TextView titleView;
	
	private CharSequence titleText;
	
	private CharSequence messageText;
	
	private TextView messageView;
	
	private View customView;
	
	private CharSequence positiveText;
	
	private CharSequence negativeText;
	
	private CharSequence neutralText;
	
	/**
	 * These three flags are set by setButton. In installContent, the first visible button, checked
	 * in the order positive, negative, neutral, whose flag is true becomes the default button.
	 */
	public boolean negativeAutoDefault = true;
	
	public boolean positiveAutoDefault = true;
	
	public boolean neutralAutoDefault = true;
	
	ListView listView;
	
	ListAdapter listAdapter;
	
	/**
	 * -1 means no item is checked; values of 0 or more are checked and scrolled to when the list
	 * is installed.
	 */
	int checkedItem = -1;
	
	AlertRequest requestMode;
	
	Button positiveButton;
	
	Button negativeButton;
	
	Button neutralButton;
	
	final DialogInterface dialogInterface;

	private final Window window;
	
	/**
	 * Receives the click and dismiss Messages; its ButtonHandler holds the dialog only through a
	 * weak reference.
	 */
	Handler dialogHandler;

	private Button defaultButton;

	ImageView leftIcon;

	ImageView rightIcon;

	/**
	 * Maximum width as a fraction of the screen width; on a 1080 px wide screen this gives (int)
	 * 950.4 = 950 px.
	 */
	private float widthRatio = 0.88f;

	/**
	 * Maximum height as a fraction of the screen height; on a 1920 px tall screen this gives (int)
	 * 1497.6 = 1497 px.
	 */
	private float heightRatio = 0.78f;

	private boolean customPaddingSet = false;

	View.OnClickListener iconClickListener = new ButtonClickListener(this);

	View.OnClickListener buttonClickListener = new ButtonActionListener(this);

	private boolean customPanelFlag;

	private boolean centerTitle;

	/**
	 * These Messages are sent when the matching icon or button is tapped; each is either a
	 * caller's Message or one built by setButton around a listener.
	 */
	Message leftIconMessage;

	Message rightIconMessage;

	Message positiveMessage;

	Message messageOnNegative;

	Message neutralMessage;

	private int paddingTop;

	private int paddingLeft;

	private int paddingRight;

	private int paddingBottom;

	/**
	 * Only takes effect when no title text is set; with a title, the divider is always hidden.
	 */
	private boolean titleDividerVisible = true;

	public AlertController(Context context, DialogInterface di, Window window) {
		this.context = context;
		this.dialogInterface = di;
		this.window = window;
		this.dialogHandler = new ButtonHandler(di);
	}

	/**
	 * Walks the view tree depth first, visiting children from last to first, and returns true at
	 * the first view that reports itself as a text editor.
	 */
	private static boolean containsTextEditor(View view) {

		if (view.onCheckIsTextEditor()) {
			return true;
		}

		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
				if (containsTextEditor(viewGroup.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Holder of dialog settings as public fields with their defaults; the constructor looks up a
	 * LayoutInflater from the given context.
	 */
	public static final class AlertParams {
		
		public final Context context;

		public final LayoutInflater inflater;
		
		public View view;
		
		public boolean recycleListEnabled = true;
		
		public CharSequence title;
		
		public CharSequence message;
		
		public View customView;
		
		public CharSequence positiveButtonText;
		
		public DialogInterface.OnClickListener positiveButtonListener;
		
		public CharSequence negativeButtonText;
		
		public DialogInterface.OnClickListener negativeButtonListener;
		
		public CharSequence neutralButtonText;
		
		public DialogInterface.OnClickListener neutralButtonListener;
		
		public boolean showTitleDivider = true;
		
		public boolean cancelable = true;
		
		public DialogInterface.OnCancelListener onCancelListener;
		
		public DialogInterface.OnKeyListener onKeyListener;
		
		public CharSequence[] items;
		
		public ListAdapter adapter;
		
		public DialogInterface.OnClickListener onItemClickListener;
		
		public boolean recycleEnabled;
		
		public String labelColumn;
		
		public String isCheckedColumn;
		
		public boolean checkedItemsMulti;
		
		public boolean recycleOnMeasure;
		
		public int checkedItem = -1;
		
		public boolean keepScreenOn = true;
		
		public AdapterView.OnItemSelectedListener onItemSelectedListener;
		
		public boolean[] checkedItems;
		
		public boolean checkedItemsSingle;
		
		public DialogInterface.OnMultiChoiceClickListener onMultiChoiceListener;
		
		public Cursor cursor;

		public boolean forceInverseBackground = true;

		public AlertRequest requestMode = AlertRequest.DEFAULT;

		public boolean hasCustomView = false;

		public boolean hasCustomPanel = false;

		public int paddingLeft;
		
		public int paddingTop;
		
		public int paddingRight;

		public int paddingBottom;

		public boolean customPaddingSet = false;

		/** Whether each button may become the default button (the controller's autoDefault). */
		public boolean positiveAutoDismiss = true;

		public boolean negativeAutoDismiss = true;

		public boolean neutralAutoDismiss = true;

		public boolean canceledOnTouchOutside = true;

		public boolean bottomAligned = false;

		public AlertParams(Context context) {
			this.context = context;
			this.recycleEnabled = true;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	/**
	 * A ListView whose recycleOnMeasure returns a flag that every constructor sets to true.
	 */
	public static class RecycleListView extends ListView {
		
		boolean recycleEnabled;
		
		public RecycleListView(Context context) {
			super(context);
			recycleEnabled = true;
		}

		public RecycleListView(Context context, AttributeSet attrs) {
			super(context, attrs);
			recycleEnabled = true;
		}

		public RecycleListView(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
			recycleEnabled = true;
		}

		@Override
		protected boolean recycleOnMeasure() {
			return recycleEnabled;
		}
	}

	/**
	 * Must run after all setters, because each value is read only here. Calling it twice would add
	 * the custom views to parents a second time.
	 */
	public final void installContent() {
		boolean flag = false;

		// requestFeature has to come before setContentView; the platform rejects feature requests
		// after content is set.
		this.window.requestFeature(Window.FEATURE_NO_TITLE);

		// FLAG_ALT_FOCUSABLE_IM is set only when the custom view is missing or has no text editor,
		// so an editable custom view keeps normal soft-keyboard interaction.
		if (this.customView == null
				|| !containsTextEditor(this.customView)) {
			this.window.setFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
		
		this.window.setContentView(com.app.handyreader.R.layout.adg_alert_dialog);

		// Must come after setContentView, because the listener is attached to the parentPanel view
		// found in the inflated layout.
		registerLayoutListener();

		// 内容区域
		LinearLayout contentPanel = (LinearLayout) this.window.findViewById(com.app.handyreader.R.id.contentPanel);
		
		scrollView = (ScrollView) this.window.findViewById(com.app.handyreader.R.id.scrollView);
		scrollView.setFocusable(false);

		// 中间区域的文本描述
		this.messageView = (TextView) this.window.findViewById(com.app.handyreader.R.id.message);
		// Without a message, the message view is removed. A list, if present, then replaces the
		// scroll view and fills the content panel with weight 1; otherwise the whole content panel
		// is hidden.
		if (this.messageView != null) {
			if (this.messageText != null) {
				this.messageView.setText(this.messageText);
			} else {
				this.messageView.setVisibility(View.GONE);
				this.scrollView.removeView(this.messageView);
				if (this.listView != null) {
					contentPanel.removeView(this.window.findViewById(com.app.handyreader.R.id.scrollView));
					contentPanel.addView(this.listView, new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT));
					contentPanel.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, 0, 1.0f));
				} else {
					contentPanel.setVisibility(View.GONE);
				}
			}
		}

		// 设置确认按钮
		this.positiveButton = (Button) this.window.findViewById(com.app.handyreader.R.id.button1);
		this.positiveButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(com.app.handyreader.R.drawable.adg_btn_mock_14_bg_white_selector));
		this.positiveButton.setTextColor(SkinManager.getInstance().getColor(R.color.main_theme_color));
		this.positiveButton.setOnClickListener(this.buttonClickListener);
		// Bit mask of visible buttons: 1 positive, 2 negative, 4 neutral. An empty text hides a
		// button.
		int buttonCount = 0;
		if (TextUtils.isEmpty(this.positiveText)) {
			this.positiveButton.setVisibility(View.GONE);
		} else {
			this.positiveButton.setText(this.positiveText);
			this.positiveButton.setVisibility(View.VISIBLE);
			buttonCount |= 1;
			// The positive button is checked first, so when its flag is set it always wins the
			// default slot.
			if (this.positiveAutoDefault) {
				this.defaultButton = this.positiveButton;
			}
		}

		// 设置取消按钮
		this.negativeButton = (Button) this.window.findViewById(com.app.handyreader.R.id.button2);
		this.negativeButton.setBackgroundResource(com.app.handyreader.R.drawable.adg_btn_gray_border_selector);
		this.negativeButton.setTextColor(this.context.getResources().getColor(R.color.gray_cancel));
		this.negativeButton.setOnClickListener(this.buttonClickListener);
		if (TextUtils.isEmpty(this.negativeText)) {
			this.negativeButton.setVisibility(View.GONE);
		} else {
			this.negativeButton.setText(this.negativeText);
			this.negativeButton.setVisibility(View.VISIBLE);
			buttonCount |= 2;
			// The negative button becomes the default only if the positive button did not already
			// take that role.
			if (this.defaultButton == null && this.negativeAutoDefault) {
				this.defaultButton = this.negativeButton;
			}
		}

		// 设置中立按钮
		this.neutralButton = (Button) this.window.findViewById(com.app.handyreader.R.id.button3);
		this.neutralButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(com.app.handyreader.R.drawable.adg_btn_mock_14_bg_white_selector));
		this.neutralButton.setTextColor(SkinManager.getInstance().getColor(R.color.main_theme_color));
		this.neutralButton.setOnClickListener(this.buttonClickListener);
		if (TextUtils.isEmpty(this.neutralText)) {
			this.neutralButton.setVisibility(View.GONE);
		} else {
			this.neutralButton.setText(this.neutralText);
			this.neutralButton.setVisibility(View.VISIBLE);
			buttonCount |= 4;
			if (this.defaultButton == null && this.neutralAutoDefault) {
				this.defaultButton = this.neutralButton;
			}
		}

		// 显示默认按钮
		if (this.defaultButton != null) {
			this.defaultButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(com.app.handyreader.R.drawable.adg_btn_default_selector));
			SkinUtils.applyBackgroundTint(this.defaultButton, "main_theme_color|main_theme_color_selected");
			this.defaultButton.setTextColor(Color.WHITE);
		}

		// Only a single visible button is centred; for example, mask 2 means only the negative
		// button is shown. Masks of 3, 5, 6 or 7 keep the layout's own arrangement.
		switch (buttonCount) {
		case 1: {
			this.centerButton(positiveButton);
			break;
		}
		case 2: {
			this.centerButton(negativeButton);
			break;
		}
		case 4: {
			this.centerButton(neutralButton);
			break;
		}
		}

		boolean hasButtons = buttonCount != 0;

		LinearLayout topPanel = (LinearLayout) this.window.findViewById(
				com.app.handyreader.R.id.topPanel);

		boolean hasTitle = false;
		
		// A custom title replaces the standard title template completely. In that case leftIcon
		// and rightIcon stay null, so icon taps cannot match them.
		if (this.customTitleView != null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			topPanel.addView(this.customTitleView, params);
			hasTitle = true;
			this.window.findViewById(R.id.title_template).setVisibility(View.GONE);
		} else {
			final boolean hasTitleMessage = !TextUtils.isEmpty(this.titleText);

			this.leftIcon = (ImageView) this.window.findViewById(
					com.app.handyreader.R.id.left_icon);
			this.leftIcon.setOnClickListener(this.iconClickListener);
			
			this.rightIcon = (ImageView) this.window.findViewById(
					com.app.handyreader.R.id.right_icon);
			this.rightIcon.setOnClickListener(this.iconClickListener);

			if (hasTitleMessage) {
				hasTitle = true;
				topPanel.findViewById(R.id.title_template).setVisibility(
						View.VISIBLE);
				
				// The divider is hidden whenever a text title is shown; titleDividerVisible
				// applies only to the branch without a title.
				topPanel.findViewById(R.id.titleDivider).setVisibility(View.GONE);
	
				this.titleView = (TextView) this.window.findViewById(
						com.app.handyreader.R.id.alertTitle);
				this.titleView.setText(this.titleText);
				if (this.centerTitle) {
					this.titleView.setGravity(Gravity.CENTER);
				}
	
				// Only resource ids above 0 show an icon. The default -1 and the 0 set by
				// setRightIconListener leave it INVISIBLE, so it still takes up space and keeps
				// the title's position.
				if (leftIconRes > 0) {
    				leftIcon.setImageResource(leftIconRes);
    				leftIcon.setVisibility(View.VISIBLE);
    			} else {
    				leftIcon.setVisibility(View.INVISIBLE);
    			}
    
    			if (rightIconRes > 0) {
    				rightIcon.setImageResource(rightIconRes);
    				rightIcon.setVisibility(View.VISIBLE);
    			} else {
    				rightIcon.setVisibility(View.INVISIBLE);
    			}
			} else {
				topPanel.findViewById(R.id.title_template).setVisibility(
						View.GONE);
				
				topPanel.findViewById(R.id.titleDivider).setVisibility(this.titleDividerVisible ? View.VISIBLE : View.GONE);
			}
		}

		// 按钮区域
		View buttonPanel = this.window.findViewById(
				com.app.handyreader.R.id.buttonPanel);
		// The button panel takes focus before it may be hidden; a hidden panel cannot keep that
		// focus.
		buttonPanel.requestFocus();
		if (!hasButtons) {
			buttonPanel.setVisibility(View.GONE);
		}

		FrameLayout customPanel = null;
		// The custom view fills the custom frame. With a list also present, the custom panel's
		// weight is set to 0 so that the list takes the remaining space.
		if (this.customView != null) {
			customPanel = (FrameLayout) this.window.findViewById(
					com.app.handyreader.R.id.customPanel);
			FrameLayout customFrame = (FrameLayout) this.window.findViewById(
					com.app.handyreader.R.id.custom);
			customFrame.addView(this.customView, new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

			// Padding is applied only when setCustomViewWithPadding was the last custom-view
			// setter called.
			if (customPaddingSet) {
				customFrame.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
			}

			if (this.listView != null) {
				((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 0;
			}
		}
		else if (this.messageText == null)
		{
			this.window.findViewById(com.app.handyreader.R.id.customPanel).getLayoutParams().height = AppUtils.dpToPxRound(12);
		}
		else
		{
			this.window.findViewById(com.app.handyreader.R.id.customPanel).setVisibility(View.GONE);
		}

		View[] views = new View[4];
		
		boolean[] adjustFlag = new boolean[4];
		
		int next = 0;
		
		if (hasTitle) {
			views[next] = topPanel;
			adjustFlag[next] = false;
			next++;
		}

		views[next] = contentPanel.getVisibility() == View.GONE ? null
				: contentPanel;
		adjustFlag[next] = this.listView != null ? true : flag;
		next++;

		if (customPanel != null) {
			views[next] = customPanel;
			adjustFlag[next] = this.customPanelFlag;
			next++;
		}

		if (hasButtons) {
			views[next] = buttonPanel;
			adjustFlag[next] = true;
		}
		
		// 如果有列表项，则加载列表项目到内容区域
		if (this.listView != null && this.listAdapter != null) {
			this.listView.setAdapter(this.listAdapter);
			if (this.checkedItem >= 0) {
				this.listView.setItemChecked(this.checkedItem, true);
				this.listView.setSelection(this.checkedItem);
			}
		}
	}

	/**
	 * 设置弹窗标题
	 * 
	 * @param title 标题描述
	 */
	public final void setTitle(final CharSequence title) {
		// Updates the view at once only if installContent has already created it; otherwise the
		// text is used at install time.
		this.titleText = title;
		if (this.titleView != null) {
			this.titleView.setText(title);
		}
	}

	/**
	 * Takes effect only in installContent, so it must be called before that.
	 */
	public final void setCenterTitle() {
		this.centerTitle = true;
	}

	/**
	 * 设置标题自定义视图
	 */
	public final void setCustomTitle(View view) {
		// Must be set before installContent, which decides between this view and the standard
		// title template.
		this.customTitleView = view;
	}

	/**
	 * 设置弹窗的文本内容
	 * 
	 * @param message 文本内容
	 */
	public final void setMessage(CharSequence message) {
		// After installContent, only the text changes; the panel visibility chosen at install time
		// is not revisited.
		this.messageText = message;
		if (this.messageView != null) {
			this.messageView.setText(message);
		}
	}

	/**
	 * 设置弹窗的自定义内容
	 */
	public final void setCustomView(View view) {
		this.customView = view;
		// Clears the padding flag, so padding from an earlier setCustomViewWithPadding call is not
		// applied.
		this.customPaddingSet = false;
	}

	public final void setCustomViewWithPadding(View view, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
		this.customView = view;
		this.customPaddingSet = true;
		this.paddingLeft = paddingLeft;
		this.paddingTop = paddingTop;
		this.paddingRight = paddingRight;
		this.paddingBottom = paddingBottom;
	}

	/**
	 * 设置弹窗的各功能按钮
	 * 
	 * @param whichButton 按钮类型（取消/确认/中立按钮）
	 * @param text 按钮上显示的文本
	 * @param listener 点击按钮的事件监听
	 * @param msg 发送给点击监听器的消息
	 * @param autoDefault 按钮是否会成为默认按钮
	 */
	public final void setButton(final int whichButton, final CharSequence text,
			final DialogInterface.OnClickListener listener, final Message msg,
			final boolean autoDefault) {
		// A non-null listener takes precedence over msg: the Message built for it has what set to
		// whichButton and obj set to the listener, which ButtonHandler then calls. Any constant
		// other than the three button ids throws.
		Message message = msg;
		if (listener != null) {
			message = this.dialogHandler.obtainMessage(whichButton, listener);
		}
		switch (whichButton) {

		case DialogInterface.BUTTON_POSITIVE:
			this.positiveText = text;
			this.positiveMessage = message;
			this.positiveAutoDefault = autoDefault;
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			this.negativeText = text;
			this.messageOnNegative = message;
			this.negativeAutoDefault = autoDefault;
			break;

		case DialogInterface.BUTTON_NEUTRAL:
			this.neutralText = text;
			this.neutralMessage = message;
			this.neutralAutoDefault = autoDefault;
			break;

		default:
			throw new IllegalArgumentException("Button does not exist");
		}
	}

	/**
	 * Resource ids for the title icons; -1 and 0 both mean no icon is shown.
	 */
	private int leftIconRes = -1;
	
	private int rightIconRes = -1;

	/**
	 * The Message carries BUTTON_POSITIVE, so a tap calls clickListener with that id. Setting
	 * rightIconRes to 0 keeps the icon INVISIBLE, and an icon that is already installed is hidden
	 * at once.
	 */
	public final void setRightIconListener(final DialogInterface.OnClickListener clickListener) {
		Message message = this.dialogHandler.obtainMessage(
				DialogInterface.BUTTON_POSITIVE, clickListener);
        this.rightIconRes = 0;
		if (this.rightIcon != null) {
			this.rightIcon.setVisibility(View.INVISIBLE);
		}
		this.rightIconMessage = message;
	}

	/**
	 * 设置customPanel标记为非空
	 */
	public final void setCustomPanelFlag() {
		// Only stores the flag; installContent does not use it to change any view.
		this.customPanelFlag = true;
	}

	/**
	 * Returns false before installContent has found the scroll view; otherwise the key event goes
	 * to the scroll view.
	 */
	public final boolean handleScrollKeyDown(KeyEvent keyEvent) {
		return this.scrollView != null
				&& this.scrollView.executeKeyEvent(keyEvent);
	}

	public final boolean handleScrollKeyUp(KeyEvent keyEvent) {
		return this.scrollView != null
				&& this.scrollView.executeKeyEvent(keyEvent);
	}

	/**
	 * Refresh dialog height
	 */
	public final void refreshPanelHeight() {
		if (this.window == null)
			return;
		View parentPanel = this.window.findViewById(
				com.app.handyreader.R.id.parentPanel);
		adjustViewSize((ILinearLayout) parentPanel, true);
	}

	/**
	 * Returns false and changes nothing until the view has a height above 0. In portrait, the
	 * width is maxWidth; in landscape, it is the screen's shorter edge. AUTO mode instead clamps
	 * the content width. In landscape, for example on 1920x1080 with shorterEdge 1080, a width of
	 * 700 stays 700 and a width of 400 becomes 540. In portrait, on a 1080 px wide screen with
	 * maxWidth 950, a width of 300 becomes 475.
	 */
	final boolean adjustViewSize(View rootView, boolean firstTime) {
		boolean flag = false;
		if (rootView != null) {
			final int height = rootView.getHeight();
			final int width = rootView.getWidth();
			if (height > 0) {
				final ScreenSize screenSize = ScreenSize.current();

				int shorterEdge = screenSize.width > screenSize.height ? screenSize.height : screenSize.width; 
				
				int maxWidth = (int) (screenSize.width * this.widthRatio);
				
				int maxHeight = (int) (screenSize.height * this.heightRatio);

				int expectedWidth = maxWidth;
				
				int expectedHeight = height;
				
				switch (this.requestMode) {

				case AUTO:
				{
					if (screenSize.landscape) {
						// 横屏时宽度限制在短边的一半到短边之间
						if (width <= shorterEdge) {
							if (width > shorterEdge / 2) {
								shorterEdge = width;
							} else {
								shorterEdge = shorterEdge / 2;
							}
						}
					} else {
						if (width > maxWidth) {
							expectedWidth = maxWidth;
						} else if (width > maxWidth / 2) {
							expectedWidth = width;
						} else {
							expectedWidth = maxWidth / 2;
						}
					}
					
					break;
				}
				}
				
				final ViewGroup.LayoutParams lp = rootView.getLayoutParams();
				lp.width = !screenSize.landscape ? expectedWidth : shorterEdge;
				lp.height = LayoutParams.WRAP_CONTENT;
				
				// The height is WRAP_CONTENT unless the measured height exceeds maxHeight, in
				// which case it is fixed at maxHeight.
				if (height > maxHeight)
				{
					lp.height = maxHeight;
					expectedHeight = maxHeight;
				}

				// The custom panel gets whatever height remains after the title and button panels.
				// For example, with expectedHeight 1497, title 150 and buttons 200, the panel is
				// capped at 1147.
				if (this.customView != null) {
					View titlePanel = this.window.findViewById(com.app.handyreader.R.id.topPanel);
					View buttonPanel = this.window.findViewById(com.app.handyreader.R.id.buttonPanel);
					final int otherBoundsHeight = (expectedHeight - titlePanel.getHeight() - buttonPanel.getHeight());
					View customPanel = this.window.findViewById(com.app.handyreader.R.id.customPanel);
					ViewGroup.LayoutParams customPanelParams = customPanel.getLayoutParams();

					if (customPanel.getHeight() > otherBoundsHeight) {
						customPanelParams.height = otherBoundsHeight;
					} else if (firstTime) {
						customPanelParams.height = LayoutParams.WRAP_CONTENT;
						registerLayoutListener();
					}
				}

				rootView.setLayoutParams(lp);
				rootView.requestLayout();
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Called on each layout of the panel; true once its size is set.
	 */
	final boolean handleGlobalLayout(ILinearLayout layout) {
		return adjustViewSize(layout, false);
	}

	/**
	 * Each call adds a new listener; nothing here removes an earlier one.
	 */
	private void registerLayoutListener() {
		ILinearLayout parentPanel = (ILinearLayout) this.window.findViewById(
				com.app.handyreader.R.id.parentPanel);
		parentPanel.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewLayoutListener(this, parentPanel));
	}

	/**
	 * Centres the button horizontally and shows both spacer views on either side of it.
	 */
	private void centerButton(final Button button) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button
				.getLayoutParams();
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		button.setLayoutParams(layoutParams);
		this.window.findViewById(com.app.handyreader.R.id.leftSpacer)
				.setVisibility(View.VISIBLE);
		this.window.findViewById(com.app.handyreader.R.id.rightSpacer)
				.setVisibility(View.VISIBLE);
	}

	/**
	 * Raises maxWidth to the full screen width. This affects the portrait width only, because the
	 * landscape width comes from the shorter edge.
	 */
	public final void useFullWidth() {
		this.widthRatio = 1.0f;
	}

	/**
	 * Holds the dialog through a WeakReference, so queued Messages do not keep it alive; get() can
	 * return null, and that null is passed on to the listener.
	 */
	private static final class ButtonHandler extends Handler {

		private WeakReference<DialogInterface> dialog;

		public ButtonHandler(DialogInterface dialog) {
			this.dialog = new WeakReference<>(dialog);
		}

		@Override
		public final void handleMessage(Message msg) {
			// The platform's button constants are negative, so they never collide with the
			// internal codes 1 (dismiss the DialogInterface in obj) and 2 (give focus to the
			// Button in obj).
			switch (msg.what) {
			case DialogInterface.BUTTON_NEUTRAL:
			case DialogInterface.BUTTON_NEGATIVE:
			case DialogInterface.BUTTON_POSITIVE:
				((DialogInterface.OnClickListener) msg.obj).onClick(this.dialog.get(), msg.what);
				break;
			// 关闭弹窗
			case 1:
				((DialogInterface) msg.obj).dismiss();
				break;
			// 让按钮获取焦点
			case 2:
				if (msg.obj != null && msg.obj instanceof Button) {
					((Button) msg.obj).requestFocus();
					((Button) msg.obj).requestFocusFromTouch();
				}
				break;
			default:
				break;
			}
		}
	}

}
