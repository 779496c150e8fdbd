/*
 * Forwards a tap on a pager item of StyleBookShelfAdFormView. After bounds checks it dispatches
 * the item's statistics action, if any. It then passes the item's form style and motion URL to the
 * view's styleClickListener, along with the view and its extras.
 */
package com.qd.smreader.zone.style.view.form;

import android.text.TextUtils;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.common.view.PagerView;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class StyleBookShelfAdItemClickListener implements PagerView.OnItemClickListener
	{
		final StyleBookShelfAdFormView view;

		StyleBookShelfAdItemClickListener(final StyleBookShelfAdFormView formView)
			{
			view = formView;
			}

	@Override
	public final void onPageSelected(final int position)
		{
		// Nothing happens without a listener, or when position is outside 0 to size-1; for
		// example, position 3 with three items is dropped.
		if (view.styleClickListener != null)
			if (view.dataItems != null && !view.dataItems.isEmpty() && view.dataItems.size() > position
					&& position >= 0)
				{
				FormEntity.StyleForm clickedItem = view.dataItems.get(position);

				if (clickedItem != null)
					{
					// The statistics URL is dispatched before the click is reported, with false as
					// the second argument.
					if (!TextUtils.isEmpty(clickedItem.statNDAction))
						NdActionDispatcher.create(view.getActivity()).dispatchUrl(clickedItem.statNDAction, false);
					view.styleClickListener.onStyleClicked(clickedItem.getFormStyle(), clickedItem.getMotionUrl(),
							view, view.extras);
					}
				}
		}
	}
