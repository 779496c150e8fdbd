/*
 * Routes a tap on a community item by its resType. resType -1 dispatches the item's href as an
 * action URL, and resType 2 with resID 59 resets and reloads the owning view's page instead of
 * opening anything. Any other item opens a chat room keyed by resID.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class CommunityActionClickListener implements View.OnClickListener {
	final StyleCommunityFormView communityView;
	final FormEntity.StyleForm21 item;

	CommunityActionClickListener(StyleCommunityFormView mainView, FormEntity.StyleForm21 sf21) {
		communityView = mainView;
		item = sf21;
	}

	@Override
	public final void onClick(View view) {
		if (item.resType == -1) {
			NdActionDispatcher.create(communityView.getActivity()).dispatchUrl(item.href, false);
		} else if (item.resType == 2 && item.resID == 59) {
			// 该资源交给页面控制器处理
			communityView.pageController.resetPage();
			communityView.pageController.reloadPage();
		} else {
			// resID becomes a string by concatenation, so 12 is passed as "12".
			AppUtils.openChatRoom(communityView.getContext(), item.resID + "", item.title, 0,
					item.resType, null, null);
		}
	}
}
