/*
 * Parses a comment's HTML on a background thread, resolving images through a FormImageGetter built
 * on this task. Back on the UI thread it shows the result in the TextView with id viewId inside
 * itemView. It then calls StyleCommentFormView.limitUserNameWidth. The constructor stores its
 * replyCount argument in count and hiddenReplay in replyCount, and limitUserNameWidth receives
 * them as replyCount then count.
 */
package com.qd.smreader.zone.style.view.form;

import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.common.view.TextView;

final class CommentHtmlLoadTask extends AsyncTask<Object, Void, Object>
	{
		final boolean flag;

		final int viewId;

		final View itemView;

		final int replyCount;

		final int count;

		final FormEntity.StyleForm9 form;

		final String content;

		final StyleCommentFormView view;

		/**
		 * Captures everything onPostExecute needs, because the task runs after the caller has
		 * returned.
		 */
		CommentHtmlLoadTask(final StyleCommentFormView formView, final String html, final boolean f,
							final int replyCount, final View itemView, final int viewId,
							final int hiddenReplay, final FormEntity.StyleForm9 form)
			{
			super();
			view = formView;
			content = html;
			flag = f;
			count = replyCount;
			this.itemView = itemView;
			this.viewId = viewId;
			this.replyCount = hiddenReplay;
			this.form = form;
			}

	@Override
	protected final Object doInBackground(final Object[] params)
		{
		return Html.fromHtml(content, new FormImageGetter(this), null);
		}

	@Override
	protected final void onPostExecute(final Object result)
		{
		Spanned spanned = (Spanned) result;
		// The text is set and made visible only when itemView exists, viewId is non-zero, content
		// is non-empty and the view is found. limitUserNameWidth still runs in every case, even
		// with a null itemView.
		if (itemView != null && viewId != 0)
			{
			TextView text = (TextView) itemView.findViewById(viewId);
			if (!TextUtils.isEmpty(content) && text != null)
				{
				text.setText(spanned);
				text.setVisibility(View.VISIBLE);
				}
			}
		StyleCommentFormView.limitUserNameWidth(view, itemView, replyCount, count, flag, form);
		}
	}
