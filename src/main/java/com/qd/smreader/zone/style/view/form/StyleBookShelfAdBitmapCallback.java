/*
 * Fetch callback for one page of the bookshelf ad pager. It shows the fetched bitmap, or a default
 * drawable when the fetch fails, in the page's image view. It then stores a blurred copy in the
 * outer view's bitmapCache, keyed by the form's href, using maxCacheCount as the blur argument.
 */
package com.qd.smreader.zone.style.view.form;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.common.view.ImageView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.ImageBlur;

/**
 * 背景Bitmap的回调类.
 */
final class StyleBookShelfAdBitmapCallback implements AppUtils.BitmapFetchCallback
	{
		/**
		 * <p>
		 * 图片View.
		 * </p>
		 */
	final ImageView	imageView;

		/**
		 * <p>
		 * 元数据.
		 * </p>
		 */
	final FormEntity.StyleForm28	form;
	final StyleBookShelfAdFormView.PagePagerAdapter	holder;

		StyleBookShelfAdBitmapCallback(final StyleBookShelfAdFormView.PagePagerAdapter adapter, final ImageView view,
				final FormEntity.StyleForm28 styleForm)
			{
			holder = adapter;
			imageView = view;
			form = styleForm;
			}

	@Override
	public final void onFetchBitmapFailed()
		{
		// Failure is routed through onBitmapFetched with null, so the default drawable covers both
		// the failed and the empty result.
		onBitmapFetched(null);
		}

	@Override
	public final void onBitmapFetched(final Bitmap bitmap)
		{
		Bitmap bmp = null;
		// A fetched bitmap is copied as mutable RGB_565, and that copy, not the caller's bitmap,
		// is both displayed and blurred.
		if (bitmap == null)
			bmp = ImageUtils.getResourceBitmap(R.drawable.topgbdefult);
		else
			bmp = bitmap.copy(Bitmap.Config.RGB_565, true);
		if (imageView != null)
			imageView.setImageBitmap(bmp);
		// Caching is skipped with no form, no cache or an empty href.
		if (form != null && holder.outer.bitmapCache != null && !TextUtils.isEmpty(form.href))
			{
			// Only the first bitmap for a given href is blurred and stored. Later fetches for the
			// same href leave the entry as it is.
			if (!holder.outer.bitmapCache.containsKey(form.href))
				{
				ImageBlur.getInstance();
				Bitmap blurredBitmap = ImageBlur.blur(bmp, holder.outer.maxCacheCount);
				holder.outer.bitmapCache.put(form.href, blurredBitmap);
				}
			}
		}
	}
