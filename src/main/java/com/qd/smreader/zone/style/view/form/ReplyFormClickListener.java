/*
 * Starts the reply action for a type-9 comment form, titled from the style layout's data_pyh_title
 * value when a layout exists. On success, ReplyFormCallback reloads the layout.
 */
package com.qd.smreader.zone.style.view.form;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.style.view.StyleLayout;

final class ReplyFormClickListener implements View.OnClickListener {

	// 评论控件类
	final StyleCommentFormView formView;
	// forml9实体样式
	final FormEntity.StyleForm9 styleForm;

	// 构造函数
	ReplyFormClickListener(StyleCommentFormView view, FormEntity.StyleForm9 sf) {
		formView = view;
		styleForm = sf;
	}

	// 点击事件
	@Override
	public final void onClick(View view) {
		StyleLayout sl = formView.getStyleLayout();
		// The stored value is cast to String; the title stays null when there is no layout.
		String title = sl != null ? (String) sl.getSerializable("data_pyh_title") : null;
		String action = styleForm.replyAction;
		// replyHref overrides replyAction whenever it is not null or empty, so an empty replyHref
		// keeps replyAction.
		if (!TextUtils.isEmpty(styleForm.replyHref)) {
			action = styleForm.replyHref;
		}
		// The form's userName goes in as the second text argument, and the context must be an
		// Activity.
		NdActionDispatcher.readUserDoWithTitle((Activity) formView.getContext(), action, styleForm.userName, null,
				new ReplyFormCallback(this), title);
	}
}
