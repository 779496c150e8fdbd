package com.qd.smreader.zone.ndaction;

import android.os.Bundle;
import android.text.TextUtils;

import com.qd.netprotocol.NdMessageData;
import com.qd.netprotocol.NdPersonalData;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.DataPullover.Protocol;
import com.qd.smreader.zone.session.LoginState;
import com.tencent.smtt.sdk.WebView;

/**
 * 读取用户信息并打开私信.
 * <p/>
 * 使用方式 ndaction:readusermessage(url): the user the url names is fetched, and a user other than
 * the logged-in one gets the message screen (the entity's bundle may carry the "detail" message).
 */
public class ReaduserMessageNdAction extends NdAction {
	String currentUserId;
	NdMessageData.Entry detail;

	@Override
	public final String getActionName() {
		return "readusermessage";
	}

	@Override
	protected final int handleView(WebView view, Entity entity, NdActionHandler actionHandler) {
		super.handleView(view, entity, actionHandler);
		return handleEntity(entity, actionHandler, false);
	}

	@Override
	protected final int handleEntity(Entity entity, NdActionHandler actionHandler, boolean fromview) {
		super.handleEntity(entity, actionHandler, fromview);
		String url = entity.getUrl();
		if (TextUtils.isEmpty(url)) {
			return -1;
		}
		currentUserId = LoginState.getUserId();
		Bundle bundle = entity.getBundle();
		if (bundle != null) {
			detail = (NdMessageData.Entry) bundle.getSerializable("detail");
		}
		new DataPullover().submitPullWithTag(Protocol.ACT, 1029, UrlUtils.appendDefaultParams(url),
				NdPersonalData.class, null, null, new ReadUserMessageListener(this), true);
		return 0;
	}
}
