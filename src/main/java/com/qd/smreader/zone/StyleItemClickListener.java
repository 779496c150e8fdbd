/*
 * Passes a form item click on to the activity's style click listener as a title-bar navigation
 * click, first logging statistics events chosen by the link's content.
 */
package com.qd.smreader.zone;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.view.TextView;

final class StyleItemClickListener implements View.OnClickListener {
	private final StyleActivity activity;
	private final FormEntity.StyleForm38 form;
	private final TextView textView;

	StyleItemClickListener(StyleActivity activity, FormEntity.StyleForm38 form, TextView textView) {
		this.activity = activity;
		this.form = form;
		this.textView = textView;
	}

	@Override
	public void onClick(View view) {
		// With no style click listener set, the click is dropped and no event is logged.
		if (activity.styleClickListener != null) {

			if (form.href.contains("formtype=67")) {
				StatisticsHelper.recordEvent(activity.activityRef,
						50902,
						"任务详情页—收益明细");
			}

			// The two checks are independent, so a link that matches both logs both events.
			if (form.href.contains("ndaction:filter")) {
				StatisticsHelper.recordEvent(activity,
						23002,
						"筛选_分类筛选");
			}

			activity.styleClickListener.onStyleClicked(
					NdDataConst.FormStyle.TITLEBAR_NAV,
					form.href, textView, null);
		}
	}
}
