/*
 * Downloads text from the entity URL and treats it as a message, a follow-up action, or both. If a
 * message is found, it is handed to uiHandler as message 4501, and the message and action stay in
 * the fields for later. Otherwise runAction parses the action text and executes it at once.
 */
package com.qd.smreader.zone.ndaction;

import android.os.Handler;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreaderlib.util.Logger;
import com.tencent.smtt.sdk.WebView;

public class DynamicNdAction extends NdAction {
	private static final int PREFIX_LENGTH = 4;
	private static final int DELIMITER_LENGTH = 2;
	private Handler uiHandler = null;
	String msgText = null;
	private String actionText = null;
	WebView webView;

	public DynamicNdAction() {
		// getActivity() must already be non-null here, because the handler is bound to that
		// activity's main looper.
		uiHandler = new DynamicNdHandler(this, getActivity().getMainLooper());
	}

	@Override
	public final String getActionName() {
		return "__dynamic";
	}

	@Override
	protected final int handleView(WebView v, Entity entity, NdActionHandler handler) {
		super.handleView(v, entity, handler);
		webView = v;
		int result = -1;
		String jsonString = DownloadManager.getDownloader(DownloadFactory.HttpType.get).downloadText(entity.getUrl());
		if (TextUtils.isEmpty(jsonString) == false) {
			if (jsonString.startsWith("msg")) {
				// Example: "msg:Hi$$action:x" gives msgText "Hi" and actionText "action:x". A "$$"
				// inside the first four characters shows an error toast instead.
				final int index = jsonString.indexOf("$$");
				if (index < 0) {
					msgText = jsonString.substring(PREFIX_LENGTH);
				} else if (index >= PREFIX_LENGTH) {
					msgText = jsonString.substring(PREFIX_LENGTH, index);
					actionText = jsonString.substring(index + DELIMITER_LENGTH);
				} else {
					ToastUtils.showRes(R.string.msg_error);
				}
			} else if (jsonString.startsWith("action")) {
				actionText = jsonString;
			}
			if (TextUtils.isEmpty(msgText) == false) {
				uiHandler.sendEmptyMessage(4501);
			} else {
				runAction(v);
			}
			result = 0;
		}
		return result;
	}

	void runAction(WebView v) {
		try {
			Entity action = Entity.parse(actionText, "action:");
			if (action != null) {
				final NdAction nda = NdAction.create(getActivity(), action.getName());
				if (nda != null) {
					nda.setActivity(getActivity());
					nda.execute(v, action, null, false);
				}
			}
		} catch (Throwable e) {
			Logger.error(e);
		}
	}
}
