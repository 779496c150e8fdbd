/*
 * Fetch callback that feeds the pager background. It blurs the fetched bitmap into bitmapCache
 * under the form's href, unless an entry already exists. It then hands the cached entry to
 * bgChangedListener and clears pendingPosition to -1. A failed fetch does nothing, so
 * pendingPosition keeps its value.
 */
package com.qd.smreader.zone.style.view.form;

import android.graphics.Bitmap;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.ImageBlur;

import java.util.Map;

final class StyleBookShelfAdBitmapFetchCallback implements AppUtils.BitmapFetchCallback
	{
		final FormEntity.StyleForm28 form;
		final StyleBookShelfAdFormView.PagePagerAdapter holder;

		StyleBookShelfAdBitmapFetchCallback(final StyleBookShelfAdFormView.PagePagerAdapter adapter,
				final FormEntity.StyleForm28 styleForm)
			{
			holder = adapter;
			form = styleForm;
			}

	@Override
	public final void onFetchBitmapFailed()
		{
		}

	@Override
	public final void onBitmapFetched(final Bitmap bitmap)
		{
		if (!holder.outer.bitmapCache.containsKey(form.href))
			{
			Map<String, Bitmap> map = holder.outer.bitmapCache;
			String str = form.href;
			ImageBlur.getInstance();
			map.put(str, ImageBlur.blur(bitmap, holder.outer.maxCacheCount));
			}
		// The entry read back from the cache is reported, not the freshly blurred bitmap, so an
		// earlier entry for the same href wins.
		holder.outer.bgChangedListener.onBitmapReady(holder.outer.bitmapCache.get(form.href));
		holder.outer.pendingPosition = -1;
		}
	}
