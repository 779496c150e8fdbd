/*
 * Action check tied to a SuperWebViewClient; check() reads the client's web client listener, then
 * returns false regardless of it.
 */
package com.qd.smreader.common.view;

import com.qd.smreader.zone.ndaction.NdAction;

final class NdActionCallback implements NdAction.ActionCheck {

	final SuperWebViewClient webViewClient;

	NdActionCallback(SuperWebViewClient webViewClient) {
		this.webViewClient = webViewClient;
	}

	@Override
	public final boolean check() {
		webViewClient.getWebClientListener();
		return false;
	}
}
