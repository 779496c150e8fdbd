/*
 * Opens the FAQ link read from the shared JSON config under the key faqurl and records a
 * statistics event. The config value is cast straight to String, so a non-string entry throws
 * ClassCastException before any link opens.
 */
package com.qd.smreader.chat;

import android.view.View;

import com.qd.netprotocol.JsonConfigManager;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.util.AppUtils;

final class FaqClickListener implements View.OnClickListener
{
	final ChatRoomActivity activity;
	
	FaqClickListener(final ChatRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String url = (String) JsonConfigManager.getInstance().get("faqurl");
		AppUtils.handleUrlClick(this.activity, url);
		StatisticsHelper.recordEvent(v.getContext(), 30018, "神马君私聊—常见问题");
	}

}
