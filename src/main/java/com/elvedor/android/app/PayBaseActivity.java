/*
 * Base activity for the payment screens: it sets up an optional full-screen window, keeps pending
 * order data alive across state loss through PayOrderInfoManager, and offers helpers for the title
 * bar, wait dialogs, loading overlays and result screens. A static flag set by showWaitCursor and
 * cleared by hideWaitCursor makes dispatchTouchEvent swallow every touch in all subclasses while
 * it is set. Otherwise touches go first to a FlingExit detector, which calls back into
 * onFlingExitExcute; subclasses steer that path by overriding isNeedExcuteFlingExit and
 * finishSpecify.
 */
package com.elvedor.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvedor.android.open.i91pay;
import com.elvedor.android.protocol.base.PayConst;
import com.elvedor.android.util.FlingExit;
import com.elvedor.android.util.MResource;
import com.elvedor.android.widget.CustomDialog;
import com.qd.smreader.base.app.AppContext;
import com.qd.smreader.net.util.NetworkUtil;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.util.AppUtils;

public class PayBaseActivity extends Activity {
	/**
	 * Read through needQuitWhenFinish; when true, the back key in onKeyDown finishes with a
	 * needQuitOrNot result instead of default handling.
	 */
	protected boolean mNeedQuitWhenFinish = false;// 是否需要在finish的时候退出充值sdk
	private boolean isFilingExitEnable = true;//是否启用滑动退出功能
	
	private FlingExit flingExitDetector;
	
	private  Handler mFilingExitHandler = new Handler();
	
	/**
	 * Static, so one activity showing a wait dialog blocks touches in every PayBaseActivity
	 * instance until hideWaitCursor runs.
	 */
	protected static boolean isInteruptOperation = false;  // 是否阻断别的操作
	
	protected CustomDialog mWaitCursorDialog = null;
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this runs ahead of
		// super.onCreate and thus before a subclass calls setContentView.
		if (PayConst.needFullScreen) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		// callBack is a field initializer, so it is already built when the detector is created
		// here.
		flingExitDetector = new FlingExit(this, callBack);
	}
	
	/**
	 * 保存订单信息
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Order data is written after the superclass state so it can be restored in
		// onRestoreInstanceState from the same Bundle.
		PayOrderInfoManager.getPayOrderInfoManager().saveInstanceState(outState);
	}
	
	/**
	 * 恢复保存的数据
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		PayOrderInfoManager.getPayOrderInfoManager().restoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		Log.e("BaseActivity ", "onRestart");
		super.onRestart();
	}

	protected void startActivity(String activityAction) {
		startActivity(new Intent(activityAction));
	}

	protected void startActivity(Class<?> cls) {
		startActivity(new Intent(PayBaseActivity.this, cls));
	}

	protected void startActivity(String activityAction, int requestCode) {
		startActivityForResult(new Intent(activityAction), requestCode);
	}

	protected TextView mTitleTextView;

	protected TextView getTitleTextView() {
		// Caches the view on first success; if the id is missing or not a TextView the field stays
		// null, the lookup repeats on each call, and setTitle does nothing.
		if (mTitleTextView == null) {
			View tv = findViewById(MResource.getIdByName(getApplication(), "id", "title_textview"));
			if (tv instanceof TextView) {
				mTitleTextView = (TextView) tv;
			}
		}
		return mTitleTextView;
	}

	protected void setTitle(String title) {
		TextView tv = getTitleTextView();
		if (tv != null) {
			tv.setText(title);
		}
	}

	/***
	 * 当本activity结束的时候是否需要把充值sdk也退出
	 * 
	 * @return true:是，false:不是
	 */
	protected boolean needQuitWhenFinish() {
		return mNeedQuitWhenFinish;
	}

	/**
	 * 用于finish的时候做一些额外的操作
	 */
	protected void doWhenFinish() {

	}

	/**
	 * 启用关闭按钮
	 */
	protected void enableCloseBtn() {
		View v = findViewById(MResource.getIdByName(getApplication(), "id", "title_close"));
		if (v != null) {
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(new CloseButtonListener(PayBaseActivity.this));
		}
	}

	/**
	 * 启用返回按钮
	 */
	protected void enableBackBtn() {
		View v = findViewById(MResource.getIdByName(getApplication(), "id", "title_back"));
		if (v != null) {
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(new BackButtonListener(PayBaseActivity.this));
		}
	}

	/**
	 * 显示返回键和关闭键
	 */
	protected void showBackBtn() {
		enableBackBtn();
		enableCloseBtn();
	}

	/***
	 * 跳转到WebViewActivity,并显示url这个网页
	 * 
	 * @param url
	 *            网页地址
	 * @param title
	 *            网页标题
	 */
	protected void gotoWebViewActivity(String url, String title) {
		Intent intent = new Intent(PayBaseActivity.this, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	protected void hideTopbar() {
		View v = findViewById(MResource.getIdByName(getApplication(), "id", "topbar"));
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}

	protected void showWaitCursor(String msg) {
		// Set before the dialog is built, so touches are blocked even when no network means the
		// dialog is never shown; only hideWaitCursor clears it.
		isInteruptOperation = true;
		// Dismisses any earlier dialog first so only one wait dialog is held at a time.
		if (mWaitCursorDialog != null) {
			mWaitCursorDialog.dismiss();
			mWaitCursorDialog = null;
		}
		View view = View.inflate(this, MResource.getIdByName(this, "layout", "i91pay_net_loading_layout"), null);
		// An empty or null msg leaves the layout's own label text in place.
		if (!TextUtils.isEmpty(msg)) {
			TextView textView = (TextView) view.findViewById(MResource.getIdByName(this, "id", "identify_label"));
			if (textView != null) {
				textView.setText(msg);
			}
		}

		mWaitCursorDialog = new CustomDialog(this, view);
		mWaitCursorDialog.setCanceledOnTouchOutside(false);

		if (NetworkUtil.isNetworkAvailable(this)) {
			mWaitCursorDialog.show();
		}
	}

	public void hideWaitCursor() {
		isInteruptOperation = false;
		// Dismiss may throw if the window is already gone; the exception is logged and the flag
		// has already been cleared.
		try {
			if (mWaitCursorDialog != null) {
				mWaitCursorDialog.dismiss();
				mWaitCursorDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected View mLoadingView;

	public void showLoading() {
		// The overlay is inflated and added once via addContentView, on top of the current
		// content; later calls only make it visible again.
		if (mLoadingView == null) {
			mLoadingView = View.inflate(PayBaseActivity.this,
					MResource.getIdByName(getApplication(), "layout", "i91pay_small_waiting_layout"), null);
			ViewGroup.LayoutParams fllp = mLoadingView.getLayoutParams();
			if (fllp == null) {
				// Used when the inflated root has no parent and so no layout params, making the
				// overlay fill the window.
				fllp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			}
			addContentView(mLoadingView, fllp);
		}
		mLoadingView.setVisibility(View.VISIBLE);
	}
	
	public void hideLoading() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
		}
	}
	
	public void showResponseInfo(int rspCode) {
		// Default for codes not matched below; for example rspCode -9 falls through and shows the
		// connect-failed text, while -6 and -7 both show the read-error text.
		int stringId = MResource.getIdByName(getApplication(),"string", "i91pay_connect_to_server_failed");
		
        switch (rspCode) {
        case -1:
        	stringId = MResource.getIdByName(getApplication(),"string", "i91pay_connect_to_server_failed");
            break;
        case -2:
        	stringId = MResource.getIdByName(getApplication(),"string", "i91pay_net_param_error");
            break;
        case -3:
        	stringId = MResource.getIdByName(getApplication(),"string", "i91pay_net_memory_error");
            break;
        case -4:
        	stringId = MResource.getIdByName(getApplication(),"string", "i91pay_net_file_error");
            break;
        case -6:
        	stringId = MResource.getIdByName(getApplication(),"string", "i91pay_net_read_error");
            break;
        case -7:
        	stringId = MResource.getIdByName(getApplication(),"string", "i91pay_net_read_error");
            break;
        case -5:
        	stringId = MResource.getIdByName(getApplication(),"string", "i91pay_connect_to_server_failed");
            break;
        case -100:
        	stringId = MResource.getIdByName(getApplication(),"string", "i91pay_net_internal_error");
            break;
        }
		String message = getString(stringId);
		ToastUtils.showStyled(message);
        // The message is both toasted and passed on with RESULT_OK, whatever the code was.
        i91pay.setResult(Activity.RESULT_OK, message);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		
		// Only a back-key down on a screen that asked to quit the flow is handled here; every
		// other key goes to the default handling and its return value.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& needQuitWhenFinish()) {

			Intent intent = new Intent();
			intent.putExtra("needQuitOrNot", true);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	public void disableFlingExit(){
		isFilingExitEnable = false;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean ret = false;
		if (isInteruptOperation) {
			ret = true;
		} else {
			if (isFilingExitEnable) {
				// When the detector consumes the event it is not dispatched to the view tree.
				ret = flingExitDetector.flingExitProcess(event);
			}
			if (!ret) {
				ret = super.dispatchTouchEvent(event);
			}
		}
		return ret;
	}
	
	public boolean isNeedExcuteFlingExit() {
		return true;
	}
	
	private FlingExit.OnFlingExcuteCallBack callBack = new FlingExitCallBack(this);
	
	protected boolean finishSpecify() {
		return false;
	}
	
	/**
	 * 开启滑动退出时滑动屏幕触发退出（子类继承该方法）,父类默认处理方式为finish，返回true表示已经处理
	 */
	public boolean onFlingExitExcute() {
		boolean ret = false;
		// Returns true whenever fling exit is allowed, even if finishSpecify handled the exit
		// itself; returns false only when isNeedExcuteFlingExit is false.
		if (isNeedExcuteFlingExit()) {
			if (!finishSpecify()) {
				boolean isSoftShow = false;
				if (this != null) {
					Window activityWindow = getWindow();
					if (activityWindow != null) {
						WindowManager.LayoutParams params = getWindow().getAttributes();
						if (params != null) {
							// Keeps only the adjust bits of softInputMode, so an activity in
							// adjustResize mode is treated as possibly having the keyboard up.
							isSoftShow = ((params.softInputMode & 0xF0) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						}
					}
				}
				// adjustResize模式下先隐藏软键盘，延迟后再退出
				if (isSoftShow) {
					AppUtils.hideSoftInput(this);
					if(mFilingExitHandler != null){
						// Closing the keyboard first and finishing 150 ms later lets the resize
						// settle before the activity leaves.
						mFilingExitHandler.postDelayed(new ExitRunnable(this), 150);
					}
				} else {
					AppUtils.hideSoftInput(this);
					finish();
				}
			}
			ret = true;
		}
		return ret;
	}
	
	/**
	 * 跳转到充值成功界面
	 */
	public static void gotoPaySuccessActivity(String msg, final Activity activity) {
		Context context;
		if (activity != null) {
			context = activity;
		} else {
			// Without a caller activity the application context is used, so the screen is started
			// as a new task and no result comes back.
			context = AppContext.getContext();
		}
		final Intent intent = new Intent(context, PayResultActivity.class);
		intent.putExtra("bSuccess", true);
		intent.putExtra("payResultMsg", msg);
		intent.putExtra("needQuitOrNot", true);
		if (activity != null) {
			// Started for result so the caller can read needQuitOrNot when PayResultActivity
			// returns.
			activity.startActivityForResult(intent, 9112);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	/**
	 * 跳转到充值失败界面
	 */
	public static void gotoPayFailedActivity(String msg, final Activity activity) {
		Context context;
		if (activity != null) {
			context = activity;
		} else {
			context = AppContext.getContext();
		}
		final Intent intent = new Intent(context, PayResultActivity.class);
		// Same flow as gotoPaySuccessActivity, with bSuccess false as the only difference in the
		// extras.
		intent.putExtra("bSuccess", false);
		intent.putExtra("payResultMsg", msg);
		intent.putExtra("needQuitOrNot", true);
		if (activity != null) {
			activity.startActivityForResult(intent, 9112);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
