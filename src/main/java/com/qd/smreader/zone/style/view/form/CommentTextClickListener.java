/*
 * Passes a tap on comment text to the form view's style click listener as a COMMENT event, with
 * the stored text, the tapped view and the extras. The tap is ignored when no listener is set.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.NdDataConst;

final class CommentTextClickListener implements View.OnClickListener {
	// 样式控件
	final StyleCommentFormView formView;
	// 跳转URL
	final String styleText;

	// 构造函数
	CommentTextClickListener(StyleCommentFormView view, String unescape) {
		formView = view;
		styleText = unescape;
	}

	// 点击事件
	@Override
	public final void onClick(View v) {
		if (formView.styleClickListener != null) {
			formView.styleClickListener.onStyleClicked(NdDataConst.FormStyle.COMMENT, styleText, v,
					formView.extras);
		}
	}
}
