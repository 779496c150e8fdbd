/*
 * Handles "gocomicsns": after the base view step, starts NdbAlarmHelper with a
 * ComicSnsVisitCallback that carries the entity URL under "code_visit_url".
 */
package com.qd.smreader.zone.ndaction;

import com.qd.smreader.bookread.ndb.alarm.NdbAlarmHelper;
import com.tencent.smtt.sdk.WebView;

public class GoComicSnsNdAction extends NdAction {
	@Override
	public final String getActionName() {
		return "gocomicsns";
	}

	@Override
	protected final int handleView(WebView v, Entity entity, NdActionHandler handler) {
		super.handleView(v, entity, handler);
		NdbAlarmHelper.start(getActivity(), new ComicSnsVisitCallback(this).putParam("code_visit_url", entity.getUrl()));
		return 0;
	}
}
