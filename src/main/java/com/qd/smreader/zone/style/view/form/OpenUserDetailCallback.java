/*
 * After login, opens ChatUserDetailActivity for the user listener's item, setting only user_id
 * from resID.
 */
package com.qd.smreader.zone.style.view.form;

import android.app.Activity;
import android.content.Intent;

import com.qd.smreader.chat.ChatUserDetailActivity;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreader.zone.account.LoginChecker;

final class OpenUserDetailCallback implements LoginChecker.LoginCallback {
	// 上级布局
	final CommunityUserClickListener parent;

	// 构造函数
	OpenUserDetailCallback(CommunityUserClickListener listener) {
		parent = listener;
	}

	// 登陆后打开用户页
	@Override
	public final void logined() {
		Activity activity = parent.communityView.getActivity();
		// A null activity skips the launch entirely.
		if (activity != null) {
			// Any exception while starting the activity is logged and swallowed.
			try {
				Intent intent = new Intent(activity, ChatUserDetailActivity.class);
				intent.putExtra("user_id", parent.item.resID);
				activity.startActivity(intent);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}
}
