package com.qd.smreader.zone.ndaction;

import com.qd.smreader.bookread.ndb.alarm.NdbAlarmHelper;
import com.tencent.smtt.sdk.WebView;

/**
 * 自动升级导航动作.
 * <p/>
 * 使用方式 ndaction:autoupgrade(): once the check before it answers yes, the soft update check
 * runs (AutoUpGradeResultCallback).
 */
public class AutoUpGradeNdAction extends NdAction {
	@Override
	public final String getActionName() {
		return "autoupgrade";
	}

	@Override
	protected final int handleView(WebView v, Entity entity, NdActionHandler handler) {
		super.handleView(v, entity, handler);
		NdbAlarmHelper.start(getActivity(), new AutoUpGradeResultCallback(this));
		return 0;
	}
}
