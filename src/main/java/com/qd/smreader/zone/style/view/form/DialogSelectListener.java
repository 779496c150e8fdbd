/*
 * Single-choice dialog listener that stores the chosen index in the form view's placeholderIndex.
 * ReportDialogClickListener later puts that index in place of {0} in the report action.
 */
package com.qd.smreader.zone.style.view.form;

import android.content.DialogInterface;

final class DialogSelectListener implements DialogInterface.OnClickListener {
	// 评论控件
	final StyleCommentFormView formView;

	// 构造函数
	DialogSelectListener(StyleCommentFormView instance) {
		formView = instance;
	}

	// 选择处理事件
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		formView.placeholderIndex = which;
	}
}
