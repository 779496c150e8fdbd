/*
 * Base ActivityGroup that routes layout inflation through a SkinInflaterFactory so views can be
 * reskinned, and sets slide transitions on start and finish. It listens to SkinManager from
 * onResume until onDestroy, and each theme update runs a GroupActionRunnable on the UI thread.
 */
package com.qd.smreader;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.skin.callback.ThemeListener;
import com.qd.smreader.skin.loader.SkinInflaterFactory;
import com.qd.smreader.skin.loader.SkinManager;

public class BaseActivityGroup extends ActivityGroup implements ThemeListener {
	SkinInflaterFactory skinFactory;

	private Handler handler;

	private boolean themeUpdatesEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		skinFactory = new SkinInflaterFactory();
		// setFactory must come before any view of this group is inflated, and a LayoutInflater
		// accepts only one factory.
		getLayoutInflater().setFactory(skinFactory);
		applyEnterTransition();
	}

	protected void applyEnterTransition(){
		overridePendingTransition(R.anim.in_from_right, R.anim.hold);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SkinManager.getInstance().addListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SkinManager.getInstance().removeListener(this);
		if (skinFactory != null) {
			skinFactory.clean();
		}
	}


	@Override
	public void finish() {
		super.finish();
		applyExitTransition();
	}

	protected void applyExitTransition(){
		overridePendingTransition(R.anim.hold, R.anim.out_to_right);
	}

	public final void applySkinAttribute(View v, String attr, int resId) {
		// Relies on skinFactory from onCreate; a call before then throws a NullPointerException.
		skinFactory.dynamicAddSkinAttr(this, v, attr, resId);
	}

	public final void applySkinView(View v, String attr, String value) {
		if (skinFactory != null) {
			skinFactory.setSkinAttr(v, attr, value);
		}
	}

    @Override
    public void onThemeUpdate() {
        if (themeUpdatesEnabled) {
            // runOnUiThread runs the runnable at once when already on the UI thread, and otherwise
            // queues it.
            runOnUiThread(new GroupActionRunnable(this));
        }
    }


	/**
	 * Posts to a main-looper handler created on first use, always with a 300 ms delay.
	 */
	protected final void postDelayedRunnable(Runnable runnable) {
		if (handler == null) {
			handler = new Handler(getMainLooper());
		}
		int delayMillis = 300;
		handler.postDelayed(runnable, delayMillis);
	}

	@Override
	public void onTextSTConvert() {
		if (skinFactory != null)
			skinFactory.convertText();
	}

}
