/*
 * Bitmap-fetch callback that sets a fetched bitmap as the background of one ImageView. A failed
 * fetch leaves the view as it was.
 */
package com.qd.smreader.zone.style.view.form;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.qd.smreader.util.AppUtils;

// 背景图片回调函数
final class BackgroundImageCallback implements AppUtils.BitmapFetchCallback {

	// 社区控件
	final StyleCommunityFormView communityView;
	/**
	 * The view whose background is replaced when a fetch succeeds.
	 */
	final ImageView imageView;

	// 构造函数
	BackgroundImageCallback(StyleCommunityFormView communityView, ImageView iv) {
		this.communityView = communityView;
		this.imageView = iv;
	}

	// 成功回调操作
	@Override
	public final void onBitmapFetched(Bitmap bitmap) {
		// Each successful fetch wraps the bitmap in a new BitmapDrawable.
		imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	// 失败回调函数
	@Override
	public final void onFetchBitmapFailed() {
	}
}
