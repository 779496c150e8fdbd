/*
 * Avatar tap handler that asks LoginChecker to require a login. Once the user is logged in,
 * OpenChatDetailCallback opens the user detail page with the item's id, name and picture.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.zone.account.LoginChecker;

final class CommunityAvatarClickListener implements View.OnClickListener {
	final StyleCommunityFormView communityView;
	final FormEntity.StyleForm21 item;

	CommunityAvatarClickListener(StyleCommunityFormView mainView, FormEntity.StyleForm21 sf21) {
		communityView = mainView;
		item = sf21;
	}

	@Override
	public final void onClick(View view) {
		LoginChecker.getInstance().requireLogin(communityView.getActivity(),
				new OpenChatDetailCallback(this));
		// Event 50500 is recorded right after the login request, whether or not the user was
		// already logged in.
		StatisticsHelper.recordEvent(view.getContext(), 50500,
				"好友个人中心入口_点击社区鲜花达人头像查看");
	}
}
