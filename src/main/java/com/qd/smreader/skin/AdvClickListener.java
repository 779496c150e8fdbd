/*
 * Opens the web link of a tapped banner. The listener holds the banner list and the position it
 * was built for, and on click it passes that entry's href to AppUtils, using the adapter's context
 * as the Activity.
 */
package com.qd.smreader.skin;

import android.app.Activity;
import android.view.View;

import com.qd.netprotocol.NdThemeData;
import com.qd.smreader.util.AppUtils;

import java.util.List;

final class AdvClickListener implements View.OnClickListener {
	final ThemeHomeActivity.AdvAdapter adapter;
	final List advList;
	final int position;
	
	AdvClickListener(ThemeHomeActivity.AdvAdapter adapter, List advList, int position) {
		this.adapter = adapter;
		this.advList = advList;
		this.position = position;
	}
	
	public final void onClick(View v) {
		NdThemeData.ThemeAdvInfo advInfo = (NdThemeData.ThemeAdvInfo) advList.get(position);
		// The cast needs the adapter's context to be an Activity; ThemeHomeActivity passes itself
		// when it builds its AdvAdapter.
		AppUtils.handleUrlClick((Activity) adapter.context, advInfo.href);
	}
}
