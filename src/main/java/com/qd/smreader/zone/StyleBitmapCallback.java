/*
 * Receives a fetched bitmap and sets it as the background of the given text view; a failed fetch
 * leaves the view unchanged.
 */
package com.qd.smreader.zone;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;

final class StyleBitmapCallback implements AppUtils.BitmapFetchCallback {
	private final StyleActivity activity;
	private final TextView textView;

	StyleBitmapCallback(StyleActivity activity, TextView textView) {
		this.activity = activity;
		this.textView = textView;
	}

	@Override
	public void onBitmapFetched(Bitmap bitmap) {
		textView.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	@Override
	public void onFetchBitmapFailed() {}
}
