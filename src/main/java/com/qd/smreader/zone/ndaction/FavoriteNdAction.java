/*
 * Handles "favorite" by taking the favorite entry from MetaDetail and passing it to
 * MetaDetailHelper with the current activity. Both entry points do this without reading the
 * entity, handler or cache flag, and neither calls the base handler.
 */
package com.qd.smreader.zone.ndaction;

import com.qd.netprotocol.NdPersonalData;
import com.qd.smreader.zone.personal.MetaDetail;
import com.qd.smreader.zone.personal.MetaDetailHelper;
import com.tencent.smtt.sdk.WebView;

public class FavoriteNdAction extends NdAction {
	@Override
	public final String getActionName() {
		return "favorite";
	}

	@Override
	protected final int handleView(WebView v, Entity entity, NdActionHandler handler) {
		return handleEntity(entity, handler, false);
	}

	@Override
	protected final int handleEntity(Entity entity, NdActionHandler handler,boolean useCache) {
		NdPersonalData.Entry data = MetaDetail.getNdPersonalDataEntry(MetaDetail.Meta.favorite);
		MetaDetailHelper.toMetaDeatil(getActivity(), data, null);
		return 0;
	}
}
