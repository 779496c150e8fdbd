package com.qd.smreader.zone.ndaction;

import android.os.Bundle;

import com.qd.smreader.common.UrlParams;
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
		// the reader opens the book its link names (its catalog address with bookid and name)
		bundle.putParcelable("bookBean", UrlParams.parseCollectedBook(null, entity.getUrl()));
		ReadActivity.start(getActivity(), bundle);
	}
}
