/*
 * Requires a login, then opens the user detail page for the item's resID through
 * OpenUserDetailLoginCallback. Unlike the avatar listener, it passes no name or picture and
 * records no statistics.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.zone.account.LoginChecker;

final class CommunityAvatarLoginListener implements View.OnClickListener {
	final StyleCommunityFormView communityView;
	final FormEntity.StyleForm21 item;

	CommunityAvatarLoginListener(StyleCommunityFormView mainView, FormEntity.StyleForm21 sf21) {
		communityView = mainView;
		item = sf21;
	}

	@Override
	public final void onClick(View view) {
		LoginChecker.getInstance().requireLogin(communityView.getActivity(),
				new OpenUserDetailLoginCallback(this));
	}
}
