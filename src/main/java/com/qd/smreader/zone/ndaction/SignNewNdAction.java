/*
 * Handles "newsign". When an entity exists and no listener has been set, it pulls NdSignNewData on
 * protocol 1026 from the entity URL with default params appended. The result goes to a
 * SignNewDataCallback that keeps this action, and both entry points return 0 before the response
 * arrives.
 */
package com.qd.smreader.zone.ndaction;

import com.qd.netprotocol.NdSignNewData;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.tencent.smtt.sdk.WebView;

public class SignNewNdAction extends NdAction
{
	private SignNewListener listener;

	public interface SignNewListener
	{
	}


	@Override
	public final String getActionName()
	{
		return "newsign";
	}

	@Override
	protected final int handleView(WebView wv, NdAction.Entity entity, NdActionHandler handler)
	{
		return handleEntity(entity, handler, false);
	}

	@Override
	protected final int handleEntity(Entity entity, NdActionHandler handler, boolean hasUI)
	{
		// hasUI is always passed on as false, whatever the caller gave.
		super.handleEntity(entity, handler, false);
		if (entity != null && listener == null)
		{
			String url = entity.getUrl();
			DataPullover signPuller = new DataPullover();
			signPuller.submitPullWithTag(DataPullover.Protocol.ACT, 1026, UrlUtils.appendDefaultParams(url), NdSignNewData.class,
					null, null, new SignNewDataCallback(this), true);
		}
		return 0;
	}

}
