/*
 * Refreshes the like and reward counts on one comment item when a bundle carrying that comment's
 * command_id arrives through the callback registry, and always returns false.
 */
package com.qd.smreader.zone.style.view.form;

import android.os.Bundle;
import android.text.TextUtils;

import com.qd.smreader.common.CallbackRegistry;

final class CommentCommandCallback implements CallbackRegistry.Callback
	{
		final StyleCommentClickListener parent;

		CommentCommandCallback(final StyleCommentClickListener listener)
			{
			parent = listener;
			}

	@SuppressWarnings("boxing")
	@Override
	public final Object call(final Bundle bundle)
		{
		if (bundle != null)
			{
			String command_id = bundle.getString("command_id");
			// Bundles with no command_id, or with the id of another comment, are ignored.
			if (!TextUtils.isEmpty(command_id) && command_id.equals(parent.form.commentId))
				{
				// A missing key yields -1, and that -1 is still passed on to updateCommentCounts.
				int upCount = bundle.getInt("up_count", -1);
				int rewardCoin = bundle.getInt("reward_coin", -1);
				// Counts are only updated when the comment has no child replies.
				if (parent.form.childList == null || parent.form.childList.isEmpty())
					StyleCommentFormView.updateCommentCounts(parent.form, parent.itemView, upCount, rewardCoin);
				}
			}

		return false;
		}
	}
