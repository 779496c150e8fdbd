/*
 * Parses the entity's link into parameters through ActionDispatcher, then passes entities with a
 * numeric pull_tag to the EntityCallback set on this action. The view path always reports fromview
 * as true, and the result is 0 either way.
 */
package com.qd.smreader.zone.ndaction;

import com.qd.smreader.util.ParseUtil;
import com.tencent.smtt.sdk.WebView;

public class ReadRecommendNdAction extends NdAction {

	@Override
	public final String getActionName() {
		return "readrecommend";
	}

    @Override
    protected final int handleView(WebView view, Entity entity, NdActionHandler actionHandler) {
        return handleEntity(entity, actionHandler, true);
    }

    @Override
    protected final int handleEntity(Entity entity, NdActionHandler actionHandler, boolean fromview) {
        if (null != entity) {
            ActionDispatcher.parseParams(entity, entity.getUrl());

            int pulltag = ParseUtil.parseIntOrDefault(entity.getParam("pull_tag"), -1);
            if (-1 != pulltag) {
                if (null != callback) {
                    callback.onEntityResult(pulltag, entity);
                }
            }
        }
        return 0;
    }
}
