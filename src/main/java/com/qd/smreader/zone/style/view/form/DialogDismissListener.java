/*
 * Dialog button listener that calls cancel, not dismiss, so any cancel listener on the dialog also
 * fires.
 */
package com.qd.smreader.zone.style.view.form;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

	// 评论控件
	final StyleCommentFormView formView;

	// 构造函数
	DialogDismissListener(StyleCommentFormView instance) {
		formView = instance;
	}

	// 点击事件
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
