/*
 * Html.ImageGetter that downloads each image by URL inside getDrawable and sizes the drawable to
 * the bitmap. It then adds the drawable's intrinsic width to the owner task's current slot, in
 * childWidths when owner.flag is set and in itemWidths otherwise.
 */
package com.qd.smreader.zone.style.view.form;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.qd.smreader.common.ImageUtils;

/**
 * 类说明：
 * <p>
 * Html ImageGetter处理器
 * </p>
 */
final class FormImageGetter implements Html.ImageGetter {
	// 外部任务
	final CommentHtmlLoadTask owner;

	// 构造函数
	FormImageGetter(CommentHtmlLoadTask task) {
		owner = task;
	}

	// 图片加载处理
	@Override
	public final Drawable getDrawable(String source) {
		Drawable drawable = null;
		Bitmap mDrawableBitmap = ImageUtils.downloadBitmap(source);
		// A null bitmap returns null and leaves both width arrays untouched.
		if (mDrawableBitmap != null) {
			drawable = new BitmapDrawable(mDrawableBitmap);
			drawable.setBounds(0, 0, mDrawableBitmap.getWidth(), mDrawableBitmap.getHeight());
			if (owner.flag) {
				// owner.count selects the slot, so it must be a valid index into whichever array
				// is chosen.
				owner.view.childWidths[owner.count] += drawable.getIntrinsicWidth();
			} else {
				owner.view.itemWidths[owner.count] += drawable.getIntrinsicWidth();
			}
		}
		return drawable;
	}
}
