/*
 * Accepts "read" from a WebView and reports success with 0, doing nothing else. The no-view path
 * keeps the base -1.
 */
package com.qd.smreader.zone.ndaction;

import com.tencent.smtt.sdk.WebView;

/**
 * 阅读导航动作<br>
 * <strong>ndaction:read</strong>
 * 
 *
 */
public class ReadNdAction extends NdAction {
	@Override
	protected final int handleView(WebView view, Entity entity, NdActionHandler actionHandler) {
		super.handleView(view, entity, actionHandler);
		return 0;
	}

	/**
	 * 标签名称
	 * 
	 * @return 标签名称
	 */
	@Override
	public final String getActionName() {
		return "read";
	}
}
