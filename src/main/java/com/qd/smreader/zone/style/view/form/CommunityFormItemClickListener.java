/*
 * Handles a community item tap with no href branch. resType 2 with resID 59 resets and reloads the
 * owning view's page, and any other item opens a chat room for its resID, title and resType.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.util.AppUtils;

final class CommunityFormItemClickListener implements View.OnClickListener {
	final StyleCommunityFormView communityView;
	final FormEntity.StyleForm21 item;

	CommunityFormItemClickListener(StyleCommunityFormView mainView, FormEntity.StyleForm21 sf21) {
		communityView = mainView;
		item = sf21;
	}

	@Override
	public final void onClick(View view) {
		// 该资源交给页面控制器处理，其余打开对应资源
		if (item.resType == 2 && item.resID == 59) {
			communityView.pageController.resetPage();
			communityView.pageController.reloadPage();
		} else {
			// Items with resType -1 also reach this branch, because this listener has no href
			// check.
			AppUtils.openChatRoom(communityView.getContext(), item.resID + "", item.title, 0,
					item.resType, null, null);
		}
	}
}
