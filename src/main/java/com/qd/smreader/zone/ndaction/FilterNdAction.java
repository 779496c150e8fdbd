/*
 * Handles "filter" by showing a SearchFilterDialog built from the entity URL. The view path
 * delegates to handleEntity, so both entry points behave the same and neither calls the base
 * handler.
 */
package com.qd.smreader.zone.ndaction;

import com.qd.smreader.search.SearchFilterDialog;
import com.tencent.smtt.sdk.WebView;

public class FilterNdAction extends NdAction {

	public FilterNdAction() {
	}

	@Override
	public final String getActionName() {
		return "filter";
	}

	@Override
	protected final int handleView(WebView v, Entity entity, NdActionHandler handler) {
		return handleEntity(entity, handler, false);
	}

	@Override
	protected final int handleEntity(Entity entity, NdActionHandler handler, boolean useCache) {
		String url = entity.getUrl();
		SearchFilterDialog filter = new SearchFilterDialog(getActivity(), url);
		filter.show();
		return 0;
	}

}
