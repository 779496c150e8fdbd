package com.qd.smreader.zone.ndaction;

import com.tencent.smtt.sdk.WebView;

/**
 * Handles "password" only from a WebView. Both paths return -1, which execute reports as not
 * handled.
 */
public class PasswordNdAction extends NdAction {

	/**
	 * 标签名称
	 * 
	 * @return 标签名称
	 */
	@Override
	public final String getActionName() {
		return "password";
	}

	@Override
	protected final int handleView(WebView view, Entity entity, NdActionHandler actionHandler) {
		super.handleView(view, entity, actionHandler);
		return -1;
	}
}
