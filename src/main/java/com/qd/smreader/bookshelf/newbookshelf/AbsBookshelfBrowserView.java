/*
 * A bottom sheet style popup: it inflates a grid panel over a background layer, starts hidden, and
 * slides the panel up while fading the background in. Subclasses give the grid an adapter and then
 * call show(). hide() does one of two things. While editing is set, it only closes the soft
 * keyboard. Otherwise it plays the reverse animation with an AbsBookshelfAnimationListener
 * attached. A touch down inside this view but outside the panel calls hide().
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.util.AppUtils;

/**
 * Classifier/Folder的抽象基类，此类封装了Classifier和Folder的风格
 * 
 * 
 */
@TargetApi(11)
public abstract class AbsBookshelfBrowserView extends FrameLayout {
	protected Context context;

	/**
	 * Duration in milliseconds, used by both the show and the hide animation.
	 */
	protected final int animDuration = 300;

	protected View background;
	protected LinearLayout folderLayout;
	protected BookshelfGridView fullview;
	protected View contentView;
	protected BookshelfBaseAdapter adapter;

	/**
	 * Only read here, through getOpened().
	 */
	protected boolean opened = false;
	/**
	 * Chooses which path hide() takes: closing the keyboard or animating out.
	 */
	protected boolean editing = false;
	/**
	 * When false, onTouchEvent reports every event as unhandled.
	 */
	protected boolean touchEnabled = true;

	/**
	 * View-local position of the last ACTION_DOWN, written by both dispatchTouchEvent and
	 * onTouchEvent.
	 */
	protected int touchX, touchY;

	public AbsBookshelfBrowserView(Context context) {
		this(context, null);
	}

	public AbsBookshelfBrowserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.bookshelf_folder_browser, this, true);
		fullview = (BookshelfGridView) this.findViewById(R.id.bookshelf_folder_browser_gridview);
		contentView = this.findViewById(R.id.bookshelf_folder_browser_content);
		folderLayout = (LinearLayout) this.findViewById(R.id.bookshelf_folder_layout);
		background = this.findViewById(R.id.bookshelf_folder_bg);

		// reset initial properties
		ObjectAnimator.ofFloat(background, "alpha", 0).setDuration(0).start();
		ObjectAnimator.ofFloat(folderLayout, "y", getHeight()).setDuration(0).start();
		// The zero-duration animators above apply their values at once, and INVISIBLE keeps the
		// view laid out but not drawn until show().
		setVisibility(View.INVISIBLE);

		// Default click handling; subclasses may replace it, as the classifier popup does.
		fullview.setOnItemClickListener(new AbsBookshelfItemClickListener(this));

		// 网格顶部补充留白
		View placeHolder = new View(context);
		// The 20dp blank view is wrapped in a FrameLayout and added as a grid header, so the first
		// row sits below a gap.
		FrameLayout topSpacer = new FrameLayout(context);
		topSpacer.addView(placeHolder, LayoutParams.MATCH_PARENT, AppUtils.dpToPxRound(20.0F));
		fullview.addHeaderView(topSpacer);

	}

	protected abstract void onDismissed();

	/**
	 * 等显示隐藏动画结束后的回调
	 */
	protected void onHideFinished() {

	}

	/**
	 * 显示弹窗
	 */
	protected final void show() {
		this.setVisibility(View.VISIBLE);
		// The panel slides from y = getHeight(), just past the bottom edge, to getHeight() minus
		// its own height. For example, with a height of 1000 and a panel of 400, y goes from 1000
		// to 600.
		ObjectAnimator backgroundAnim = ObjectAnimator.ofFloat(background, "alpha", 0, 1).setDuration(
				animDuration);
		ObjectAnimator folderLayoutAnim = ObjectAnimator.ofFloat(folderLayout, "y", getHeight(),
				getHeight() - folderLayout.getHeight()).setDuration(animDuration);

		AnimatorSet as = new AnimatorSet();
		as.playTogether(backgroundAnim, folderLayoutAnim);
		as.setInterpolator(new AccelerateDecelerateInterpolator());
		as.addListener(new ShowAnimationEndListener(this));
		as.start();
	}

	/**
	 * 隐藏弹窗
	 */
	public final void hide() {
		// While editing, this call only dismisses the keyboard of the focused view in the bottom
		// activity and plays no animation, so the popup stays open.
		if (editing) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ActivityStack.getInstance().getBottomActivity().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			ObjectAnimator backgroundAnim = ObjectAnimator.ofFloat(background, "alpha", 1, 0).setDuration(
					animDuration);
			// The show animation run backwards, for example y from 600 to 1000, with alpha from 1
			// to 0.
			ObjectAnimator folderLayoutAnim = ObjectAnimator.ofFloat(folderLayout, "y",
					getHeight() - folderLayout.getHeight(), getHeight()).setDuration(animDuration);

			AnimatorSet as = new AnimatorSet();
			as.playTogether(backgroundAnim, folderLayoutAnim);
			as.setInterpolator(new AccelerateDecelerateInterpolator());
			as.addListener(new AbsBookshelfAnimationListener(this));
			as.start();
		}
	}

	@TargetApi(11)
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!touchEnabled) {
			return false;
		}

		// ACTION_MASK strips the pointer index bits, so pointer actions match their constants.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_UP: {
			break;
		}
		case MotionEvent.ACTION_UP: {
			break;
		}
		case MotionEvent.ACTION_DOWN: {
			touchX = (int) ev.getX();
			touchY = (int) ev.getY();

			// Down lands on the background area around the panel, so the popup closes and the
			// event is consumed.
			if (AppUtils.isPointInView(touchX, touchY, this) && !AppUtils.isPointInView(touchX, touchY, folderLayout)) {
				hide();
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			break;
		}
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			// Records the down position before the children see the event.
			touchX = (int) ev.getX();
			touchY = (int) ev.getY();
			break;
		}
		case MotionEvent.ACTION_UP: {
			break;
		}
		}
		// Always passes the event on, so children still get it.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 是否处于显示状态
	 */
	public final boolean getOpened() {
		return opened;
	}
}
