/*
 * Forwards a Tencent SDK share outcome to ShareManager for the media and record that prepare set.
 * It reports 1 for success and 0 for error or cancel, each with a matching message string. After
 * every outcome it finishes the activity it was given.
 */
package com.qd.smreader.share.qq;

import android.app.Activity;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.share.ShareManager;
import com.qd.smreader.share.ShareMedia;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public final class QqShareListener implements IUiListener {
	private ShareMedia shareMedia;
	private ShareManager.ShareInfo callback;

	private Activity activity;
	
	public QqShareListener(Activity activity){
		this.activity = activity;
	}

	// share failed
	@Override
	public final void onError(UiError error) {
		ShareManager.getInstance().notifyShareResult(this.shareMedia, this.callback, 0, ApplicationInit.appContext.getString(R.string.share_fail));
		// A null activity only skips the finish; the result is still reported.
		if(activity != null)
			this.activity.finish();
	}

	// share succeeded
	@Override
	public final void onComplete(Object response) {
		ShareManager.getInstance().notifyShareResult(this.shareMedia, this.callback, 1, ApplicationInit.appContext.getString(R.string.share_success));
		if(activity != null)
			this.activity.finish();
	}

	// share cancelled
	@Override
	public final void onCancel() {
		ShareManager.getInstance().notifyShareResult(this.shareMedia, this.callback, 0, ApplicationInit.appContext.getString(R.string.share_cancel));
		if(activity != null)
			this.activity.finish();
	}

	/**
	 * Must be called before the SDK reports a result; otherwise the notification carries null
	 * media and a null record.
	 */
	public final void prepare(ShareMedia shareMedia, ShareManager.ShareInfo callback) {
		this.shareMedia = shareMedia;
		this.callback = callback;
	}
}
