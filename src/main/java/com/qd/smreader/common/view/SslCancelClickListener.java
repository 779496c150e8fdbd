/*
 * Dialog button listener for the SSL error prompt that cancels the pending SslErrorHandler, so the
 * load that hit the certificate error does not continue.
 */
package com.qd.smreader.common.view;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

final class SslCancelClickListener implements DialogInterface.OnClickListener {

	final SuperWebViewClient webViewClient;

	final SslErrorHandler handler;

	SslCancelClickListener(SuperWebViewClient webViewClient, SslErrorHandler handler) {
		this.webViewClient = webViewClient;
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		handler.cancel();
	}
}
