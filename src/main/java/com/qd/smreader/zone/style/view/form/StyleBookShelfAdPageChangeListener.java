/*
 * On a page change, records the new position as pending. When a blurred background for that page's
 * href is already in bitmapCache, it delivers the background to bgChangedListener at once and
 * resets pending to -1. Otherwise the position stays pending.
 */
package com.qd.smreader.zone.style.view.form;

import android.graphics.Bitmap;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.common.view.PagerLayout;

final class StyleBookShelfAdPageChangeListener implements PagerLayout.OnPageChangeListener
	{
		final StyleBookShelfAdFormView view;

		StyleBookShelfAdPageChangeListener(final StyleBookShelfAdFormView formView)
			{
			view = formView;
			}

	@Override
	public final void onPageSelected(final int position)
		{
		view.pendingPosition = position;
		// There is no bounds or type check here: position must index dataItems, and that item must
		// be a StyleForm28, or this line throws.
		FormEntity.StyleForm28 stylebitem = (FormEntity.StyleForm28) view.dataItems.get(view.pendingPosition);

		if (view.bgChangedListener != null && view.bitmapCache.containsKey(stylebitem.href))
			{
			view.bgChangedListener.onBitmapReady(view.bitmapCache.get(stylebitem.href));
			view.pendingPosition = -1;
			}
		}
	}
