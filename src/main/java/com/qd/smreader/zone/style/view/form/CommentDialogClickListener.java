/*
 * Handles the two-item choice dialog for a comment. Item 0 passes the comment action to the form
 * view's style click listener, and item 1 opens the reply action through NdActionDispatcher. When
 * the comment action is empty, item 0 behaves as a reply.
 */
package com.qd.smreader.zone.style.view.form;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class CommentDialogClickListener implements DialogInterface.OnClickListener {
	// 评论控件
	final StyleCommentFormView formView;
	// 跳转URL
	final String action;
	// 当前控件
	final View anchorView;
	// 回复跳转URL
	final String replyAction;
	// 弹出标题
	final String replyTitle;

	// 构造函数
	CommentDialogClickListener(StyleCommentFormView view, String commentAction, View itemView,
			String replyActionUrl, String title) {
		formView = view;
		action = commentAction;
		anchorView = itemView;
		replyAction = replyActionUrl;
		replyTitle = title;
	}

	// 点击事件
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 关闭对话框
		dialog.dismiss();
		// which is the chosen item index. Any index other than 0 or 1 only closes the dialog.
		switch (which) {
		case 0:
			// 引用对话框
			if (!TextUtils.isEmpty(action)) {
				if (formView.styleClickListener != null) {
					formView.styleClickListener.onStyleClicked(NdDataConst.FormStyle.COMMENT, action,
							anchorView, formView.extras);
				}
				// This break sits inside the if, so an empty action falls through to the reply
				// case.
				break;
			}
			// 没有引用内容时按回复处理
		case 1:
			// 回复
			NdActionDispatcher.readUserDo((Activity) formView.getContext(), replyAction, replyTitle, null,
					formView.readerActionListener);
			break;
		default:
			break;
		}
	}
}
