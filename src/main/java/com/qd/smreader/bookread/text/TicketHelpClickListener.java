/*
 * Opens the ticket help page in the in-app browser. ticketHelpUrl holds pipe-separated parts, and
 * the second part is the address: "a|b" gives b.
 */
package com.qd.smreader.bookread.text;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.zone.ShowInfoBrowserActivity;

final class TicketHelpClickListener implements View.OnClickListener {
	final TicketActivity activity;

	TicketHelpClickListener(TicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!TextUtils.isEmpty(activity.ticketInfo.ticketHelpUrl)) {
			String urlInfo[] = activity.ticketInfo.ticketHelpUrl.split("\\|");
			// A value without a pipe splits into one part, so the click does nothing.
			if (urlInfo != null && urlInfo.length > 1) {
				String url = urlInfo[1];
				Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
				// Common parameters are added to the address before it is passed under the extra
				// code_visit_url.
				intent.putExtra("code_visit_url",
								UrlUtils.appendCommonParams(activity, url));
				activity.startActivity(intent);
			}
		}
	}
}
