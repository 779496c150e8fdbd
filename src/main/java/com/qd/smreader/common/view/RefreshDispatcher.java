/*
 * A frame that stacks a content view under an error overlay and a loading overlay and switches
 * between them by visibility. Both overlays are inflated in the constructor; the content is
 * supplied once through setContentView. Callers drive the states by pairing the show and hide
 * methods. The error layout's reload button gets retryClickListener, and setOnDispatcherListener
 * stores the reload callback.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.app.handyreader.R;
import com.qd.smreader.util.AppUtils;

/**
 * Description 控制刷新和加载的Controller块
 * 
 */
public class RefreshDispatcher extends FrameLayout {

	OnDispatcherListener dispatcherListener;
	private View contentView;
	private View errorView;
	private View loadingView;
	private View loadView;
	private android.widget.ImageView loadBarImage;
	private ProgressBar progressBar;

	public RefreshDispatcher(Context context) {
		this(context, null);
	}

	public RefreshDispatcher(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RefreshDispatcher(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 补充一个错误的遮盖view
		errorView = View.inflate(getContext(), R.layout.layout_error, null);
		// Clickable so that, when shown, the overlay consumes taps instead of letting them reach
		// the content below.
		errorView.setClickable(true);
		errorView.setVisibility(View.INVISIBLE);

		// retryClickListener is non-null here because field initializers run before the
		// constructor body.
		errorView.findViewById(R.id.reloadbtn).setOnClickListener(
				retryClickListener);
		addView(errorView, new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		// 补充一个loading的遮盖view
		loadingView = inflate(getContext(), R.layout.layout_page_loading, null);

		TextView tips = (TextView) loadingView.findViewById(R.id.loading_tips);
		AppUtils.setRandomTip(getContext(),tips);
		
		LayoutParams loadingLayout = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The loading overlay starts 180 dp below the top instead of covering the whole frame.
		loadingLayout.topMargin = AppUtils.dpToPxRound(180);
		addView(loadingView, loadingLayout);
		if (loadingView != null) {
			loadView = loadingView.findViewById(R.id.loadView);
			loadBarImage = (android.widget.ImageView) loadingView.findViewById(R.id.loadBar);

			((AnimationDrawable) loadBarImage.getBackground()).start();
			progressBar = ((ProgressBar) loadingView.findViewById(R.id.progressBar));
		}
	}

	public void setOnDispatcherListener(OnDispatcherListener l) {
		this.dispatcherListener = l;
	}

	public final void showLoading(boolean hasTips) {
		loadingView.setVisibility(View.VISIBLE);
		// With tips the tip block shows and the spinner is gone; without tips only the spinner
		// shows.
		loadView.setVisibility(hasTips ? View.VISIBLE : View.INVISIBLE);
		if (progressBar != null) {
			progressBar.setVisibility(hasTips ? View.GONE : View.VISIBLE);
		}
	}

	public final void hideLoading() {
		loadingView.setVisibility(View.INVISIBLE);
		// The progress bar is left as it is; it is a descendant of the loading overlay and is
		// hidden with it.
		loadView.setVisibility(View.INVISIBLE);
	}

	public final void showError() {
		errorView.setVisibility(View.VISIBLE);
	}

	public final void hideError() {
		errorView.setVisibility(View.INVISIBLE);
	}

	public final void setContentView(View contentView) {
		// Only the first non-null content view is accepted; later calls are ignored, so the
		// content cannot be swapped.
		if (this.contentView != null || contentView == null) {
			return;
		}
		this.contentView = contentView;
		this.contentView.setVisibility(View.INVISIBLE);
		addView(contentView, new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// Adding the content puts it on top, so the overlays are raised again, leaving loading
		// above error above content.
		bringChildToFront(errorView);
		bringChildToFront(loadingView);
	}

	public final boolean isContentVisible() {
		if (this.contentView != null) {
			// Also false when no content has been set.
			return this.contentView.getVisibility() == VISIBLE;
		}
		return false;
	}

	public final void showContent() {
		if (contentView != null) {
			contentView.setVisibility(View.VISIBLE);
		}
	}

	public final void hideContent() {
		if (contentView != null) {
			contentView.setVisibility(View.INVISIBLE);
		}
	}

	private OnClickListener retryClickListener = new ReloadClickListener(this);

	/**
	 * Description 刷新dispatcher的响应接口
	 * 
	 */
	public interface OnDispatcherListener {
		/**
		 * Description 重新加载的回调
		 * 
		 */
		public void onReload();
	}
}
