/*
 * Opens a chat room for any item whose resType is not -1. An item with resType -1 is dispatched as
 * an action URL only when its href starts with "ndaction:"; otherwise the tap does nothing.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class CommunityItemClickListener implements View.OnClickListener {
	final StyleCommunityFormView communityView;
	final FormEntity.StyleForm21 item;

	CommunityItemClickListener(StyleCommunityFormView mainView, FormEntity.StyleForm21 sf21) {
		communityView = mainView;
		item = sf21;
	}

	@Override
	public final void onClick(View view) {
		// This listener has no page-reload case, so resType 2 with resID 59 also opens a chat
		// room.
		if (item.resType != -1) {
			AppUtils.openChatRoom(communityView.getContext(), item.resID + "", item.title, 0,
					item.resType, null, null);
		} else if (item.href.startsWith("ndaction:")) {
			NdActionDispatcher.create(communityView.getActivity()).dispatchUrl(item.href, false);
		}
	}
}
