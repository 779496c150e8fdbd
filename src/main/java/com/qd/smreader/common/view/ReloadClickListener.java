/*
 * Click listener that reacts only to the view with id reloadbtn by calling onReload on the
 * RefreshDispatcher's listener; other ids, or a missing listener, do nothing.
 */
package com.qd.smreader.common.view;

import android.view.View;

import com.app.handyreader.R;

/**
 * 刷新按钮事件响应
 */
final class ReloadClickListener implements View.OnClickListener {

	final RefreshDispatcher refreshDispatcher;

	ReloadClickListener(RefreshDispatcher refreshDispatcher) {
		this.refreshDispatcher = refreshDispatcher;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.reloadbtn:
				if (refreshDispatcher.dispatcherListener != null) {
					refreshDispatcher.dispatcherListener.onReload();
				}
				break;
		}
	}
}
