/*
 * Shows the report dialog for a type-9 comment form. The call is guarded by AppUtils.checkFlag,
 * keyed on the tapped view's hash code with an argument of 1000.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.util.AppUtils;

final class DeleteForm9ClickListener implements View.OnClickListener {

	// 评论控件
	final StyleCommentFormView formView;
	// forml9form实体
	final FormEntity.StyleForm9 styleForm;

	// 构造函数
	DeleteForm9ClickListener(StyleCommentFormView view, FormEntity.StyleForm9 sf) {
		formView = view;
		styleForm = sf;
	}

	// 点击事件
	@Override
	public final void onClick(View view) {
		// showReportDialog runs only when checkFlag returns true for this view's hash code.
		if (AppUtils.checkFlag(view.hashCode(), 1000)) {
			StyleCommentFormView.showReportDialog(formView, styleForm);
		}
	}
}
