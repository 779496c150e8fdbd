/*
 * Result listener for the reply action started by ReplyOrActionClickListener. Success reloads the
 * comment view's style layout with both flags true, and failure is ignored.
 */
package com.qd.smreader.zone.style.view.form;

import com.qd.netprotocol.NdActionData;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;
import com.qd.smreader.zone.style.view.StyleLayout;

final class ReplyActionCallback implements ReaduserdoNdAction.ActionListener {
	// 上级控件
	final ReplyOrActionClickListener parent;

	// 构造函数
	ReplyActionCallback(ReplyOrActionClickListener listener) {
		parent = listener;
	}

	// 成功回调函数
	@Override
	public final void onSuccess(NdActionData ndActionData) {
		// 回复成功，重新刷新数据
		StyleLayout sl = parent.formView.getStyleLayout();
		// The view may have no style layout, and then the reload is skipped.
		if (sl != null) {
			sl.reload(true, true);
		}
	}

	// 失败回调函数
	@Override
	public final void onFailure(NdActionData ndActionData) {
	}
}
