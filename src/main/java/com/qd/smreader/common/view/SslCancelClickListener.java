package com.qd.smreader.common.view;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

final class SslCancelClickListener implements DialogInterface.OnClickListener {

	final SuperWebViewClient webViewClient;

	final SslErrorHandler handler;

	SslCancelClickListener(SuperWebViewClient webViewClient1, SslErrorHandler handler1) {
		webViewClient = webViewClient1;
		handler = handler1;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		// Cancelling the handler stops the load. webViewClient is not used here.
		handler.cancel();
	}
}
