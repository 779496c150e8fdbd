/*
 * Tap handler for a type-9 form. When replyHref is not empty it shows the operation dialog.
 * Otherwise it runs replyAction directly, with the layout's data_pyh_title as the title and
 * ReplyActionCallback reloading the layout on success.
 */
package com.qd.smreader.zone.style.view.form;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.style.view.StyleLayout;

final class ReplyOrActionClickListener implements View.OnClickListener {

	// 评论控件
	final StyleCommentFormView formView;
	// formtype9 form实体
	final FormEntity.StyleForm9 styleForm;

	// 构造方法
	ReplyOrActionClickListener(StyleCommentFormView view, FormEntity.StyleForm9 sf) {
		formView = view;
		styleForm = sf;
	}

	// 点击事件
	@Override
	public final void onClick(View view) {
		if (!TextUtils.isEmpty(styleForm.replyHref)) {
			StyleCommentFormView.showOperationDialog(formView, styleForm.replyHref, styleForm.href, styleForm.userName,
					view);
		} else {
			StyleLayout sl = formView.getStyleLayout();
			// The title stays null when no style layout exists, and the value is cast to String.
			String title = sl != null ? (String) sl.getSerializable("data_pyh_title") : null;
			// The context must be an Activity, and an empty string is passed in place of the user
			// name.
			NdActionDispatcher.readUserDoWithTitle((Activity) formView.getContext(), styleForm.replyAction, "", null,
					new ReplyActionCallback(this), title);
		}
	}
}
