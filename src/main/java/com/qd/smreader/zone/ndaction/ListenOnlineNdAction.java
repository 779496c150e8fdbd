package com.qd.smreader.zone.ndaction;

import android.os.Bundle;

import com.qd.smreader.base.util.UrlBuilder;
import com.qd.smreader.common.UrlParams;
import com.qd.smreader.newreader.model.manager.CacheManager;
import com.qd.smreader.newreader.ui.activity.ReadActivity;

/**
 * 在线听书导航动作
 * 
 *
 */
public class ListenOnlineNdAction extends ReadMetaNdAction {
	/**
	 * 标签名称
	 * 
	 * @return 标签名称
	 */
	@Override
	public final String getActionName() {
		return "listenonline";
	}

	@Override
	protected final void onReadEntity(Entity entity, NdActionHandler actionHandler, boolean fromview) {
		super.onReadEntity(entity, actionHandler, fromview);

		Bundle bundle = new Bundle();
		bundle.putSerializable("entity", entity);// put entity into the bundle
		// the reader opens the book its link names (its catalog address with bookid and name), as kept
		// with its place read and auto-buy when it was read before (as the catalog's rows load it)
		String url = entity.getUrl();
		bundle.putParcelable("bookBean", UrlParams.parseCollectedBook(
				CacheManager.getInstance().loadBook(UrlBuilder.getParameter(url, "bookid")), url));
		ReadActivity.start(getActivity(), bundle);
	}
}
