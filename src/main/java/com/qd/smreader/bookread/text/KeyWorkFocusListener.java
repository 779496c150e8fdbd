/*
 * When the watched view gains focus and the text drawer exists, sets the drawer's key-work request
 * flag; losing focus changes nothing.
 */
package com.qd.smreader.bookread.text;

import android.view.View;

/**
 * 阅读界面关键字控件焦点变化事件。
 */
final class KeyWorkFocusListener implements View.OnFocusChangeListener {
	final TextViewerActivity activity;
	KeyWorkFocusListener(TextViewerActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && activity.textDraw != null) {
			activity.textDraw.setKeyWorkRequest(true);
		}
	}
}
