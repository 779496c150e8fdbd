/*
 * Expands a collapsed comment text. A tap raises its line limit to 1000, which shows the whole
 * text in practice, and hides the hint view that offered the expansion.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.smreader.common.view.TextView;

// 控件展开(默认1000行)
final class ExpandTextClickListener implements View.OnClickListener {

	// 样式控件
	final StyleCommentFormView formView;
	// textView控件
	final TextView expandedText;
	// textView提示
	final TextView hintView;

	// 构造函数
	ExpandTextClickListener(StyleCommentFormView view, TextView tv, TextView header) {
		formView = view;
		expandedText = tv;
		hintView = header;
	}

	// 点击处理事件
	@Override
	public final void onClick(View v) {
		expandedText.setMaxLines(1000);
		hintView.setVisibility(View.GONE);
	}
}
