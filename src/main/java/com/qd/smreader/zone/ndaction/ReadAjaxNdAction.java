/*
 * Forwards "readbyte" entities, together with their numeric pull_tag parameter, to the
 * ByteReadListener set on this action. Only handleEntity is overridden, so view launches get the
 * base -1. A missing or unparsable tag, which parses to -1, or a missing listener means nothing
 * happens.
 */
package com.qd.smreader.zone.ndaction;

import com.qd.smreader.util.ParseUtil;

public class ReadAjaxNdAction extends NdAction {
	@Override
	protected final int handleEntity(Entity entity, NdActionHandler actionHandler, boolean formview) {
		super.handleEntity(entity, actionHandler, false);
		if (null != entity) {
			int pulltag = ParseUtil.parseIntOrDefault(entity.getParam("pull_tag"), -1);
			if (-1 != pulltag && listener != null) {
				listener.onByteRead(pulltag, entity);
			}
		}
		return 0;
	}

	private ReadAjaxNdAction.ByteReadListener listener;

	public final void setListener(ReadAjaxNdAction.ByteReadListener listener) {
		this.listener = listener;
	}

	@Override
	public final String getActionName() {
		return "readbyte";
	}

	public interface ByteReadListener {
		boolean onByteRead(int pulltag, Entity ent);
	}
}
