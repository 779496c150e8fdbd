/*
 * Routes a click on a style view by its URL's prefix, after ZoneManager replaces the zone mark.
 * readbyte actions open the style activity class from AppUtils, other ndaction URLs are dispatched
 * as actions, and anything else opens ShowInfoBrowserActivity with default parameters added.
 * Inside the ShuCheng activity group, pages open in the group and the list's history is captured;
 * outside it a normal intent is used.
 */
package com.qd.smreader.zone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.ndaction.NdActionHandler;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreader.zone.style.view.SuperStyleView;

final class StyleClickHandler implements SuperStyleView.OnStyleClickListener {
	final StyleActivity activity;

	StyleClickHandler(StyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStyleClicked(final NdDataConst.FormStyle formStyle, String url,
			View view, Bundle formEntities) {
		// Nothing happens before the view builder exists, or when the URL is empty.
		if (activity.styleViewBuilder == null || TextUtils.isEmpty(url)) {
			return;
		}
		final String mark = ZoneManager.replaceZoneMark(url);
		// indexOf(...) == 0 means the string starts with the prefix; readbyte is checked first
		// because it also starts with ndaction:.
		if (mark.indexOf("ndaction:readbyte") == 0) {
			Bundle extras = new Bundle();
			extras.putString("code_visit_url", mark);
			if (formEntities != null) {
				extras.putAll(formEntities);
			}
			extras.putBoolean("param_key_from_usergrade", activity.fromUserGrade);
			Class<? extends Activity> cls = AppUtils.getStyleActivityClass();
			if (activity.isInShuChengActivityGroup()) {
				AbstractActivityGroup.ActivityHelper.startActivityForGroup(activity, cls, extras,
						Intent.FLAG_ACTIVITY_NEW_TASK);
				extras.putString("activity_name", null);
				if (activity.styleLayout != null) {
					activity.historyState = activity.styleLayout.captureHistory();
				}
			} else {
				Intent intent = new Intent(activity, cls);
				intent.putExtras(extras);
				activity.startActivity(intent);
			}
		} else if (mark.indexOf("ndaction:") == 0) {
			StyleActivity.prepareNdAction(activity);
			NdActionHandler handler = activity.getNdActionHandler();
			// Actions carrying acttype=4 go through readUserDo so the page reloads on success.
			// Others use the shared handler with a click id taken from the pre-incremented
			// startTime, giving each dispatch a new id.
			if (mark != null && mark.contains("acttype=4")) {
				NdActionDispatcher.readUserDoWithTitle(activity, mark, "", null,
						new StyleReadUserCallback(this), null);
			} else {
				NdActionDispatcher.create(activity).dispatchWithClickId(null, mark, null, handler,
						false, ++activity.startTime);
			}
		} else {
			Bundle extras = new Bundle();
			// Plain URLs get the default parameters appended before the browser opens them.
			extras.putString("code_visit_url",
					UrlUtils.appendDefaultParams(mark));
			if (formEntities != null) {
				extras.putAll(formEntities);
			}
			if (activity.isInShuChengActivityGroup()) {
				AbstractActivityGroup.ActivityHelper.startActivityForGroup(activity,
						ShowInfoBrowserActivity.class, extras,
						Intent.FLAG_ACTIVITY_NEW_TASK);
				if (activity.styleLayout != null) {
					activity.historyState = activity.styleLayout.captureHistory();
				}
			} else {
				Intent intent = new Intent(activity,
						ShowInfoBrowserActivity.class);
				intent.putExtras(extras);
				activity.startActivity(intent);
			}
		}
	}
}
