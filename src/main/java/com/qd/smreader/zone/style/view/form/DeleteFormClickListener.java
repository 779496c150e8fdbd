/*
 * Tap handler that opens the report dialog for the stored type-9 form. It does so only when
 * AppUtils.checkFlag, given the view's hash code and 1000, returns true.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.util.AppUtils;

final class DeleteFormClickListener implements View.OnClickListener {
	// 评论控件
	final StyleCommentFormView formView;
	// forml9form实体
	final FormEntity.StyleForm9 styleForm;

	// 构造函数
	DeleteFormClickListener(StyleCommentFormView view, FormEntity.StyleForm9 sf) {
		formView = view;
		styleForm = sf;
	}

	// 点击事件
	@Override
	public final void onClick(View view) {
		// When the check returns false, the tap is dropped without any other effect.
		if (AppUtils.checkFlag(view.hashCode(), 1000)) {
			StyleCommentFormView.showReportDialog(formView, styleForm);
		}
	}
}
