/*
 * Cover listener for a bookshelf ad page. When a 3D book cover image has loaded, it stores a
 * blurred copy in the shared bitmapCache under the form's href. coverUrl is not used, and no
 * listener is notified.
 */
package com.qd.smreader.zone.style.view.form;

import android.graphics.Bitmap;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.util.ImageBlur;
import com.qd.smreader.zone.style.view.Style3dBookCoverView;

import java.util.Map;

final class StyleBookShelfAdCoverCallback implements Style3dBookCoverView.CoverListener
	{
		final FormEntity.StyleForm28 form;
		final StyleBookShelfAdFormView.PagePagerAdapter holder;

		StyleBookShelfAdCoverCallback(final StyleBookShelfAdFormView.PagePagerAdapter adapter,
				final FormEntity.StyleForm28 styleForm)
			{
			holder = adapter;
			form = styleForm;
			}

	@Override
	public final void onCoverLoaded(final Bitmap coverBm, final String coverUrl)
		{
		// A null cache or an existing entry for the href skips the blur entirely.
		if (holder.outer.bitmapCache != null && !holder.outer.bitmapCache.containsKey(form.href))
			{
			Map<String, Bitmap> map = holder.outer.bitmapCache;
			String str = form.href;
			ImageBlur.getInstance();
			map.put(str, ImageBlur.blur(coverBm, holder.outer.maxCacheCount));
			}
		}
	}
