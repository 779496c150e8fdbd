/*
 * Dialog button listener for the SSL error prompt that lets the load go on: it calls proceed on
 * the handler, notifies an InnerWebView and the client's web client listener, then gives focus
 * back to the web view.
 */
package com.qd.smreader.common.view;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;

final class SslProceedClickListener implements DialogInterface.OnClickListener {

	final SuperWebViewClient webViewClient;

	final SslErrorHandler handler;

	final WebView webView;

	SslProceedClickListener(SuperWebViewClient webViewClient, SslErrorHandler handler, WebView webView) {
		this.webViewClient = webViewClient;
		this.handler = handler;
		this.webView = webView;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		handler.proceed();
		if (webView != null) {
			if (webView instanceof WebGroup.InnerWebView) {
				((WebGroup.InnerWebView) webView).onSslProceed();
			}
		}
		// getWebClientListener must return non-null here; only the web view is null-checked.
		webViewClient.getWebClientListener().onSslErrorProceed();
		if (webView != null) {
			webView.requestFocus();
		}
	}
}
