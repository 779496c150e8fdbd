/*
 * On click, makes the comment id the view's statKey and registers a CommentCommandCallback under
 * that id. A later bundle for the id can then update this item's counts.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.common.CallbackRegistry;

final class StyleCommentClickListener implements View.OnClickListener
	{
		final FormEntity.StyleForm9 form;
		final View itemView;
		final StyleCommentFormView view;

		StyleCommentClickListener(final StyleCommentFormView formView, final FormEntity.StyleForm9 styleForm,
				final View item)
			{
			view = formView;
			form = styleForm;
			itemView = item;
			}

	@Override
	public final void onClick(final View v)
		{
		view.statKey = form.commentId;
		// The callback keeps this listener so it can reach form and itemView when the bundle
		// arrives.
		CallbackRegistry.getInstance().registerCallback(form.commentId, new CommentCommandCallback(this));
		}
	}
