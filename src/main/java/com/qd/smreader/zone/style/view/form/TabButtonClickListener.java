/*
 * Tab button handler that runs the entity's tabButtonAction as a read-user action, passing the
 * form view's oldPandaRestype and reader action listener. It records statistics event 60015 only
 * when commentType is 1.
 */
package com.qd.smreader.zone.style.view.form;

import android.app.Activity;
import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

// 按钮点击事件
final class TabButtonClickListener implements View.OnClickListener {
	// 样式控件
	final StyleCommentFormView formView;
	// 数据实体Entity
	final FormEntity formEntity;

	// 构造函数
	TabButtonClickListener(StyleCommentFormView view, FormEntity entity) {
		formView = view;
		formEntity = entity;
	}

	// 点击处理事件
	@Override
	public final void onClick(View jView) {
		// The form view's context must be an Activity for this cast to succeed.
		Activity activity = (Activity) formView.getContext();
		NdActionDispatcher.readUserDo(activity, formEntity.tabButtonAction, formView.oldPandaRestype,
				null, formView.readerActionListener);
		if (1 == formView.commentType) {
			StatisticsHelper.recordEvent(formView.getContext(), 60015,
					"书籍详情_我要评论");
		}
	}
}
