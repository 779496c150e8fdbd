package com.qd.smreader.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.qd.smreader.zone.account.InputPhoneNumberActivity;
import com.qd.smreader.zone.account.LoginChecker;
import com.tencent.smtt.sdk.WebView;

/**
 * 绑定手机号导航动作.
 * <p/>
 * 使用方式 ndaction:bindphone(): once logged in, the phone number screen opens to bind a phone
 * (check type 1); a "bindlocationid" parameter tells the server where the binding started.
 */
public class BindPhoneNdAction extends NdAction {

	@Override
	public final String getActionName() {
		return "bindphone";
	}

	@Override
	protected final int handleView(WebView view, Entity entity, NdActionHandler actionHandler) {
		super.handleView(view, entity, actionHandler);
		return handleEntity(entity, actionHandler, false);
	}

	@Override
	protected final int handleEntity(Entity entity, NdActionHandler actionHandler, boolean fromview) {
		super.handleEntity(entity, actionHandler, fromview);
		Activity activity = getActivity();
		if (activity == null) {
			return -1;
		}
		Intent intent = new Intent(activity, InputPhoneNumberActivity.class);
		intent.putExtra("checktype", "1");
		String location = entity.getParam("bindlocationid");
		if (!TextUtils.isEmpty(location)) {
			intent.putExtra("bindLocationId", location);
		}
		LoginChecker.getInstance().requireLogin(activity, new BindPhoneLoginCallback(this, activity, intent));
		return 0;
	}
}
