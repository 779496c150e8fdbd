/*
 * Click on a comment header. When a styleClickListener is set, it reports the COMMENT form style
 * with the stored url, the clicked view and the form view's extras.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.NdDataConst;

final class StyleCommentHeaderClickListener implements View.OnClickListener
	{
		final StyleCommentFormView	view;
		final String			url;

		StyleCommentHeaderClickListener(final StyleCommentFormView formView, final String link)
			{
			view = formView;
			url = link;
			}

	@Override
	public final void onClick(final View v)
		{
		if (view.styleClickListener != null)
			view.styleClickListener.onStyleClicked(NdDataConst.FormStyle.COMMENT, url, v, view.extras);
		}
	}
