package com.qd.smreader.zone.ndaction;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.util.LogoutDialogFactory;
import com.qd.smreader.zone.session.LoginState;
import com.tencent.smtt.sdk.WebView;

/**
 * 退出登录导航动作.
 * <p/>
 * 使用方式 ndaction:logout()
 * 
 *
 */
public class LogoutNdAction extends NdAction {

	/**
	 * 标签名称
	 * 
	 * @return 标签名称
	 */
	@Override
	public final String getActionName() {
		return "logout";
	}

	@Override
	protected final int handleView(WebView view, Entity entity, NdActionHandler actionHandler) {
		super.handleView(view, entity, actionHandler);

		String loginid = LoginState.getLoginId();
		if (null != loginid) {
			LogoutDialogFactory.createLogoutDialog(getActivity(), entity.getUrl()).show();
		} else {
			ToastUtils.showRes(R.string.login_label);
		}
		return 0;
	}

	/** The same link run from a screen, such as the account page's logout row. */
	@Override
	protected final int handleEntity(Entity entity, NdActionHandler actionHandler, boolean formview) {
		return handleView(null, entity, actionHandler);
	}
}
