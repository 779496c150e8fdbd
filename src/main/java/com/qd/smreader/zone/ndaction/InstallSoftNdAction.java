/*
 * Handles "installsoft" by starting NdbAlarmHelper with an InstallSoftCallback that holds the
 * entity. Entity requests reuse handleView with a null WebView and handler, and useCache is
 * dropped.
 */
package com.qd.smreader.zone.ndaction;

import com.qd.smreader.bookread.ndb.alarm.NdbAlarmHelper;
import com.tencent.smtt.sdk.WebView;

public class InstallSoftNdAction extends NdAction {
	@Override
	public final String getActionName() {
		return "installsoft";
	}

	@Override
	protected final int handleView(WebView v, Entity entity, NdActionHandler handler) {
		super.handleView(v, entity, handler);
		NdbAlarmHelper.start(getActivity(), new InstallSoftCallback(this, entity));
		return 0;
	}

	@Override
	protected final int handleEntity(Entity entity, NdActionHandler handler,boolean useCache) {
		return handleView(null, entity, null);
	}
}
