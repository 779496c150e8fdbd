/*
 * Routes a click on a style form to one of three destinations after zone marks in the url are
 * replaced. An ndaction:readbyte url opens the style activity with the url in its extras. Any
 * other ndaction: url goes to NdActionDispatcher. All other urls open ShowInfoBrowserActivity with
 * default parameters appended. Both activity paths start inside the ShuCheng activity group when
 * the host is in it, and with a plain intent otherwise.
 */
package com.qd.smreader.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreader.zone.style.view.SuperStyleView;

final class StyleClickListener implements SuperStyleView.OnStyleClickListener {

	final ChatBaseActivity activity;
	/** Each dispatch gets a new, increasing request code. */
	private int requestCode;

	StyleClickListener(ChatBaseActivity activity) {
		this.activity = activity;
	}

	public final void onStyleClicked(NdDataConst.FormStyle formStyle,
			String url, View view, Bundle bundle) {
		// Nothing happens when the host has no style page or the url is empty.
		if (hasStyleView()) {
			if (TextUtils.isEmpty(url))
				return;
			String resultURL = ZoneManager.replaceZoneMark(url);
			String action = "ndaction:readbyte";
			// This check comes before the general ndaction: prefix, which these urls also match.
			// Reversing the order would send readbyte urls to the dispatcher.
			if (resultURL.indexOf(action) == 0) {
				Bundle extras = new Bundle();
				extras.putString("code_visit_url", resultURL);
				// The caller's bundle is merged after code_visit_url, so a code_visit_url key in
				// it takes precedence.
				if (bundle != null)
					extras.putAll(bundle);
				Class styleActivityClass = AppUtils.getStyleActivityClass();
				if (activity.isInShuChengActivityGroup()) {
					AbstractActivityGroup.ActivityHelper.startActivityForGroup(
							activity, styleActivityClass, extras, 268435456);
					extras.putString("activity_name", null);
				} else {
					Intent intent = new Intent(activity, styleActivityClass);
					intent.putExtras(extras);
					activity.startActivity(intent);
				}
				return;
			}
			action = "ndaction:";
			if (resultURL.indexOf(action) == 0) {
				NdActionDispatcher dispatcher = NdActionDispatcher
						.create(activity);
				int requestCode = ++this.requestCode;
				dispatcher.dispatchWithClickId(null, resultURL, null, null, true,
						requestCode);
				return;
			}
			Bundle extras = new Bundle();
			extras.putString("code_visit_url",
					UrlUtils.appendDefaultParams(resultURL));
			if (bundle != null)
				extras.putAll(bundle);
			if (activity.isInShuChengActivityGroup()) {
				AbstractActivityGroup.ActivityHelper
						.startActivityForGroup(
								activity,
								ShowInfoBrowserActivity.class,
								extras,
								268435456);
			} else {
				Intent intent = new Intent(activity,
						ShowInfoBrowserActivity.class);
				intent.putExtras(extras);
				activity.startActivity(intent);
			}
		}
	}

	/** The page of style forms is there: the room list's panel or the chat room's style page. */
	private boolean hasStyleView() {
		return activity instanceof ChatRoomListActivity ? ((ChatRoomListActivity) activity).panelView != null
				: ((ChatRoomActivity) activity).styleLayout != null;
	}
}
