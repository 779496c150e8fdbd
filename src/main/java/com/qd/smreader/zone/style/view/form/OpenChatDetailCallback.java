/*
 * After login, opens ChatUserDetailActivity for the avatar listener's item, passing resID, title
 * and img as user_id, user_name and user_pic. Nothing happens without an activity.
 */
package com.qd.smreader.zone.style.view.form;

import android.app.Activity;
import android.content.Intent;

import com.qd.smreader.chat.ChatUserDetailActivity;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreader.zone.account.LoginChecker;

final class OpenChatDetailCallback implements LoginChecker.LoginCallback {
	// 外部点击监听
	final CommunityAvatarClickListener parent;

	// 构造函数
	OpenChatDetailCallback(CommunityAvatarClickListener parent2) {
		parent = parent2;
	}

	// 登陆后操作
	@Override
	public final void logined() {
		Activity activity = parent.communityView.getActivity();
		if (activity != null) {
			// Exceptions from building or starting the intent, such as ActivityNotFoundException,
			// are logged, not rethrown.
			try {
				Intent intent = new Intent(activity, ChatUserDetailActivity.class);
				intent.putExtra("user_id", parent.item.resID);
				intent.putExtra("user_name", parent.item.title);
				intent.putExtra("user_pic", parent.item.img);
				activity.startActivity(intent);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}
}
