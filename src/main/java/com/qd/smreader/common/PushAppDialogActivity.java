/*
 * Reads the "url" extra, trims it and parses it as an NdAction entity; when the parse yields an
 * entity, it starts a download through DownloadManager with data built by DownloadNdAction. The
 * activity then finishes in every case, so it never stays open.
 */
package com.qd.smreader.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.zone.ndaction.DownloadNdAction;
import com.qd.smreader.zone.ndaction.NdAction;

public class PushAppDialogActivity extends Activity {

	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		if (i != null) {
			url = i.getStringExtra("url");
			if (url != null) {
				url = url.trim();
			}
		}
	    // url stays null when there is no intent or no "url" extra, and it is still handed to
	    // parse.
	    NdAction.Entity pe = NdAction.Entity.parse(url);
	    if (pe != null) {
	    	DownloadManager.startDownload(this, DownloadNdAction.buildDownloadData(pe));
	    }
	    finish();
	}
	
	@Override
	public void finish() {
		super.finish();
	}

}
