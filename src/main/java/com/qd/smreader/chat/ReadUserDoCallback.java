/*
 * After the form's read-user action succeeds, reloads the chat room's style layout when it exists.
 * Failures are ignored.
 */
package com.qd.smreader.chat;

import com.qd.netprotocol.NdActionData;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;
import com.qd.smreader.zone.style.view.StyleLayout;

/**
 * 功能描述 操作成功后重新加载样式布局
 */
final class ReadUserDoCallback implements ReaduserdoNdAction.ActionListener {
	final StyleFormClickListener owner;

	ReadUserDoCallback(final StyleFormClickListener o) {
		this.owner = o;
	}
	@Override
	public final void onSuccess(final NdActionData data) {
		StyleLayout styleLayout = owner.activity.styleLayout;
		if (styleLayout != null) {
			// The first argument to reloadWithLatch is true here, while the swipe refresh in
			// ChatRoomRefreshListener passes false.
			styleLayout.reloadWithLatch(true, true, null);
		}
	}
	@Override
	public final void onFailure(final NdActionData data) {

	}
}
