/*
 * When AppUtils.checkFlag passes for the view's hash code with an argument of 15000, finishes the
 * topic view's activity. If a ShuCheng instance exists, it then asks that instance to select tab 2
 * after a delay.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.util.AppUtils;

final class FinishShuChengClickListener implements View.OnClickListener {
	// 视图layout
	final StyleCommunityTopicFormView topicView;

	// 构造函数
	FinishShuChengClickListener(StyleCommunityTopicFormView styleCommunityTopicFormView) {
		topicView = styleCommunityTopicFormView;
	}

	// 点击事件
	@Override
	public final void onClick(View view) {
		if (AppUtils.checkFlag(view.hashCode(), 15000)) {
			topicView.getActivity().finish();
			if (ShuCheng.isInstanceCreated()) {
				ShuCheng.getInstance().sendDelayedTabSelect(2);
			}
		}
	}
}
