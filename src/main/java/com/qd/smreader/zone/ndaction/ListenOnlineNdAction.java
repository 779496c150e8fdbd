package com.qd.smreader.zone.ndaction;

import android.os.Bundle;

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
		ReadActivity.start(getActivity(), bundle);
	}
}
