/*
 * Sends an invitation request for the entity's link, but only when a user is logged in and the
 * link is not empty. The request goes through a DataPullover with tag 2027 under the ACT protocol.
 * It caches to a file name built from the same protocol and tag, and reports to an InviteListener
 * bound to this action.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.netprotocol.NdInvitationData;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.DataPullover.Protocol;
import com.qd.smreader.zone.session.LoginState;
import com.tencent.smtt.sdk.WebView;

/**
 * 导航动作 ndaction:invite()
 * 
 * 需要网络请求
 * 
 *
 */
public class InviteNdAction extends NdAction {
	/**
	 * 标签名称
	 * 
	 * @return 标签名称
	 */
	@Override
	public final String getActionName() {
		return "invite";
	}

	@Override
	protected final int handleView(WebView view, Entity entity, NdActionHandler actionHandler) {
		super.handleView(view, entity, actionHandler);
		String url = entity.getUrl();
		DataPullover puller = new DataPullover();
		InviteListener listener = new InviteListener(this);
		// inviation request
		if (LoginState.isLoggedIn()) {
			String fileName = DataPullover.buildCacheFileName(Protocol.ACT, 2027, null, null, NdInvitationData.class);
			if (!TextUtils.isEmpty(url)) {
				url = UrlUtils.appendDefaultParams(url);
				puller.submitPullWithTag(Protocol.ACT, 2027, url, NdInvitationData.class, null, fileName, listener,
						true);
			}
		}
		return 0;
	}

	@Override
	protected final int handleEntity(Entity entity, NdActionHandler actionHandler, boolean fromview) {
		super.handleEntity(entity, actionHandler, fromview);
		// Runs the view path with no WebView, so links launched from a screen take the same
		// request route.
		return handleView(null, entity, actionHandler);
	}
}
