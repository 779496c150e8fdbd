/*
 * Tap handler that opens the comment operation dialog through
 * StyleCommentFormView.showOperationDialog. It passes the type-9 form's replyHref, href and
 * userName along with the tapped view.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;

final class ReplyClickListener implements View.OnClickListener {

	// 评论控件
	final StyleCommentFormView formView;
	// formtype9form实体
	final FormEntity.StyleForm9 styleForm;

	// 构造函数
	ReplyClickListener(StyleCommentFormView view, FormEntity.StyleForm9 sf) {
		formView = view;
		styleForm = sf;
	}

	// 点击事件
	@Override
	public final void onClick(View view) {
		StyleCommentFormView.showOperationDialog(formView, styleForm.replyHref, styleForm.href, styleForm.userName, view);
	}
}
