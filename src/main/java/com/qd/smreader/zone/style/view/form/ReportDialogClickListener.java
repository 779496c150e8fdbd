/*
 * Report dialog confirm handler that closes the dialog and replaces every {0} in the form's
 * reportAction with the form view's placeholderIndex. The result runs as a read-user action with
 * no title or listener.
 */
package com.qd.smreader.zone.style.view.form;

import android.app.Activity;
import android.content.DialogInterface;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class ReportDialogClickListener implements DialogInterface.OnClickListener {
	// 评论控件
	final StyleCommentFormView formView;
	// forml9实体
	final FormEntity.StyleForm9 styleForm;

	// 构造函数
	ReportDialogClickListener(StyleCommentFormView view, FormEntity.StyleForm9 sf) {
		formView = view;
		styleForm = sf;
	}

	// 点击事件处理
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// For example, an action ending in type={0} with placeholderIndex 2 becomes type=2. A null
		// reportAction would throw here.
		String reportedAction = styleForm.reportAction.replace("{0}", String
				.valueOf(formView.placeholderIndex));
		NdActionDispatcher.readUserDo((Activity) formView.getContext(), reportedAction, null, null, null);
	}
}
