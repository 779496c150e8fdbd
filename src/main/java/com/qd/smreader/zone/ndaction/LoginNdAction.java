/*
 * Asks LoginChecker to require a login from the current activity, passing a LoginSuccessCallback
 * bound to this action. The view path returns 0 at once, before any login finishes.
 */
package com.qd.smreader.zone.ndaction;

import com.qd.smreader.zone.account.LoginChecker;
import com.tencent.smtt.sdk.WebView;

/**
 * 登录导航动作
 * <p/>
 * 使用方式，ndaction:login()
 * 
 *
 */
public class LoginNdAction extends NdAction {
	/**
	 * 标签名称
	 * 
	 * @return 标签名称
	 */
	@Override
	public final String getActionName() {
		return "login";
	}

	@Override
	public final int handleView(WebView view, Entity entity, NdActionHandler actionHandler) {
		super.handleView(view, entity, actionHandler);
		LoginChecker.getInstance().requireLogin(getActivity(), new LoginSuccessCallback(this));
		return 0;
	}
}
