/*
 * Dispatches a community item tap by resType. resType -1 runs the href through NdActionDispatcher,
 * and resType 2 with resID 59 only resets and reloads the owning view's page. Every other
 * combination opens a chat room for resID, title and resType.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class CommunityFormClickListener implements View.OnClickListener {
	final StyleCommunityFormView communityView;
	final FormEntity.StyleForm21 item;

	CommunityFormClickListener(StyleCommunityFormView mainView, FormEntity.StyleForm21 sf21) {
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
			// The third argument is always 0, and resID is concatenated into a string before the
			// call.
			AppUtils.openChatRoom(communityView.getContext(), item.resID + "", item.title, 0,
					item.resType, null, null);
		}
	}
}
