/*
 * Result listener for the reply started by ReplyFormClickListener. Success reloads the form view's
 * style layout with both flags true, and failure does nothing.
 */
package com.qd.smreader.zone.style.view.form;

import com.qd.netprotocol.NdActionData;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;
import com.qd.smreader.zone.style.view.StyleLayout;

final class ReplyFormCallback implements ReaduserdoNdAction.ActionListener {
	// 上级布局
	final ReplyFormClickListener parent;

	// 构造函数
	ReplyFormCallback(ReplyFormClickListener listener) {
		parent = listener;
	}

	// 成功函数
	@Override
	public final void onSuccess(NdActionData ndActionData) {
		StyleLayout sl = parent.formView.getStyleLayout();
		// 回复成功，重新刷新数据
		if (sl != null) {
			sl.reload(true, true);
		}
	}

	// 失败函数
	@Override
	public final void onFailure(NdActionData ndActionData) {
	}
}
