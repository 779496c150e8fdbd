/*
 * Runs once login is confirmed after a tap on a comment author's avatar. It opens
 * ChatUserDetailActivity with the author's id, name and picture, taken from the
 * StyleCommentUserClickListener that created it.
 */
package com.qd.smreader.zone.style.view.form;

import android.app.Activity;
import android.content.Intent;

import com.qd.smreader.chat.ChatUserDetailActivity;
import com.qd.smreader.zone.account.LoginChecker;
import com.qd.smreaderlib.util.Logger;

final class StyleCommentLoginCallback implements LoginChecker.LoginCallback
	{
		final StyleCommentUserClickListener parent;

		StyleCommentLoginCallback(final StyleCommentUserClickListener p)
			{
			parent = p;
			}

	@Override
	public final void logined()
		{
		// Without an activity nothing is started.
		Activity activity = parent.view.getActivity();
		if (activity != null)
			{
			// userId must parse as a long. A parse failure, or any failure to start the activity,
			// is caught and logged, and nothing opens.
			try
				{
				Intent intent = new Intent(activity, ChatUserDetailActivity.class);
				// 用户id
				intent.putExtra("user_id", Long.parseLong(parent.userId));
				// 用户昵称
				intent.putExtra("user_name", parent.userName);
				// 用户头像
				intent.putExtra("user_pic", parent.userPic);
				activity.startActivity(intent);
				}
			catch (Exception e)
				{
				Logger.error(e);
				}
			}
		}
	}
