/*
 * Click on a comment author's avatar. The click goes ahead only when AppUtils.checkFlag accepts
 * the view's hash code with 1000. It then requires login with a StyleCommentLoginCallback that
 * opens the user detail page.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.account.LoginChecker;

final class StyleCommentUserClickListener implements View.OnClickListener
	{
		final StyleCommentFormView view;
		final String userId;
		final String userName;
		final String userPic;

		StyleCommentUserClickListener(final StyleCommentFormView formView, final String id, final String name,
				final String pic)
			{
			view = formView;
			userId = id;
			userName = name;
			userPic = pic;
			}

	@Override
	public final void onClick(final View v)
		{
		if (AppUtils.checkFlag(v.hashCode(), 1000))
			{
			LoginChecker.getInstance().requireLogin(view.getActivity(), new StyleCommentLoginCallback(this));
			// Statistics event 50500 is recorded right after requireLogin returns, whatever the
			// outcome of the login.
			StatisticsHelper.recordEvent(v.getContext(), 50500, "好友个人中心入口_点击书籍评论区头像查看");
			}
		}
	}
