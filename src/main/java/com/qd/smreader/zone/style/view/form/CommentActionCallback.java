/*
 * Pulls form data for one form slot when a comment read action fires. The request carries the slot
 * index in its options. A MockFormPullListener, built with this callback and the action entity,
 * receives the result and can reach the container, loading view and extras through this object.
 */
package com.qd.smreader.zone.style.view.form;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.ndaction.ReadCommentNdAction;

final class CommentActionCallback implements ReadCommentNdAction.CommentReadListener {
    final LinearLayout container;
    final LinearLayout loadingView;
    final int index;
    final Bundle extras;
    final StyleWidgetMockFormView formView;

    CommentActionCallback(StyleWidgetMockFormView widgetmockformview, int i,
                          LinearLayout formContainer, LinearLayout loading,
                          Bundle bundle) {
    	formView = widgetmockformview;
    	index = i;
    	container = formContainer;
    	loadingView = loading;
    	extras = bundle;
    }

	@Override
	public boolean onCommentRead(int action, NdAction.Entity actionEntity) {
		// With no entity or no pullover, no request is made, yet the method still returns true, so
		// the action counts as handled either way.
		if (actionEntity != null && formView.dataPullover != null) {

			// 拉取表单数据
			formView.dataPullover
					.submitPullWithTag(
							DataPullover.Protocol.ACT,
							action,
							UrlUtils.appendDefaultParams(actionEntity.getUrl()),
							NdStyleFormData.class,
							new DataPullover.RequestOptions(index),
							null,
							new MockFormPullListener(this, actionEntity),
							false);
		}
		return true;
	}

}
