/*
 * Click listener that forwards every click to the static PraiseView.onPraiseClick with the
 * PraiseView given at construction.
 */
package com.qd.smreader.common.view;

import android.view.View;

/**
 * 点击喜欢事件响应
 */
final class PraiseClickListener implements View.OnClickListener {

	final PraiseView praiseView;

	PraiseClickListener(PraiseView praiseView) {
		this.praiseView = praiseView;
	}

	@Override
	public final void onClick(View v) {
		PraiseView.onPraiseClick(praiseView);
	}
}
