/*
 * On click, runs the form's href as a read-user action with an empty title, and reloads the style
 * layout through ReadUserDoCallback when it succeeds.
 */
package com.qd.smreader.chat;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

/**
 * 功能描述 表单链接点击
 */
final class StyleFormClickListener implements View.OnClickListener {
	final ChatRoomActivity activity;
	final FormEntity.StyleForm7 form;

	StyleFormClickListener(ChatRoomActivity a, FormEntity.StyleForm7 f) {
		this.activity = a;
		this.form = f;
	}
	@Override
	public final void onClick(final View v) {
		NdActionDispatcher.readUserDoWithTitle(activity, form.href, "", null, new ReadUserDoCallback(this), null);
	}
}
