/*
 * Opens the user detail screen for the current private chat user, passing id, name and picture
 * url. Nothing happens when no private user is set.
 */
package com.qd.smreader.chat;

import android.view.View;

final class UserInfoClickListener implements View.OnClickListener
{
	final ChatRoomActivity activity;
	
	UserInfoClickListener(final ChatRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if(this.activity.privateUser != null) {
			this.activity.openUserDetail(this.activity.privateUser.userId, this.activity.privateUser.userName,this.activity.privateUser.userpictureurl);
		}
	}

}
