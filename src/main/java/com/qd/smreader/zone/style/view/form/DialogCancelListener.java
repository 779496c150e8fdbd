/*
 * Dialog button listener that cancels the dialog for whichever button was pressed. Any cancel
 * listener set on that dialog also runs.
 */
package com.qd.smreader.zone.style.view.form;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {

	// 评论控件
	final StyleCommentFormView formView;

	// 构造函数
	DialogCancelListener(StyleCommentFormView instance) {
		formView = instance;
	}

	// 点击事件处理
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
