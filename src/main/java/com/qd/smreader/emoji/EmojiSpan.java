/*
 * Inline image span for one emoji. The drawable is loaded from its resource on first request,
 * cached, and bounded to a size-by-size square; drawing shifts it vertically by the given offset.
 */
package com.qd.smreader.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.qd.smreaderlib.util.Logger;

class EmojiSpan extends DynamicDrawableSpan {
	private final Context context;
	private final int resId;
	private final int size;
	private Drawable drawable;
	private float verticalOffset = 0;

	public EmojiSpan(Context ctx, int resId, int res, float alignment) {
		this.context = ctx;
		this.resId = resId;
		this.size = res;
		this.verticalOffset = alignment;
	}

	@Override
	public Drawable getDrawable() {
		// A failed load is logged and leaves the cache null, so this returns null and tries again
		// on the next call.
		if (drawable == null) {
			try {
				drawable = context.getResources().getDrawable(resId);
				drawable.setBounds(0, 0, size, size);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return drawable;
	}

	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		canvas.save();

		// Net shift is 4 minus the offset: an offset of 10 moves the image up 6 pixels. save and
		// restore keep the translation from affecting later drawing on the canvas.
		canvas.translate(0, -verticalOffset + 4);
		super.draw(canvas, text, start, end, x, top, y, bottom, paint);

		canvas.restore();
	}

}
