/*
 * Handles the invite-friends button of a form. ndaction links are dispatched as actions after a
 * statistics event is logged; other links open in ShowInfoBrowserActivity with default parameters
 * added.
 */
package com.qd.smreader.zone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class StyleFriendInviteListener implements View.OnClickListener {
	private final StyleActivity activity;
	private final FormEntity.StyleForm7 form;
	
	StyleFriendInviteListener(StyleActivity activity, FormEntity.StyleForm7 form) {
		this.activity = activity;
		this.form = form;
	}

	@Override
	public void onClick(View v) {
		// The prefix check is case-sensitive, so only links starting exactly with ndaction: are
		// dispatched.
		if (form.href.startsWith("ndaction:")) {
			// showType picks the event label: 0 and 1 both log event 50901, each with its own page
			// label, and other values log nothing.
			if (form.showType == 0) {
				StatisticsHelper.recordEvent(activity.activityRef,
						50901,
						"任务详情页—邀请好友");
			} else if (form.showType == 1) {
				StatisticsHelper.recordEvent(activity.activityRef,
						50901,
						"收益明细—邀请好友");
			}
			NdActionDispatcher.create(activity).dispatchUrl(form.href, false);
		} else {
			Bundle formEntities = new Bundle();
			formEntities.putString("code_visit_url",
					UrlUtils.appendDefaultParams(form.href));
			Intent intent = new Intent(activity,
					ShowInfoBrowserActivity.class);
			intent.putExtras(formEntities);
			activity.startActivity(intent);
		}
	}
}
