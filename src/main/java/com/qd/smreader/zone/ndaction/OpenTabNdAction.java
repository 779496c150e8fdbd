package com.qd.smreader.zone.ndaction;

import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.hometab.HomeTabBar;

/**
 * opentab(index): closes the page and shows the home tab of the index, which counts as the shell's
 * tab listener counts (1 and 2 the store, 4 the community), as FinishShuChengClickListener closes
 * its page and shows a tab.
 */
public class OpenTabNdAction extends NdAction {
	@Override
	public final String getActionName() {
		return "opentab";
	}

	@Override
	protected final int handleEntity(Entity entity, NdActionHandler handler, boolean useCache) {
		int index = HomeTabBar.toTabIndex(Integer.parseInt(entity.getParam("index")));
		if (getActivity() != null) {
			getActivity().finish();
		}
		if (ShuCheng.isInstanceCreated()) {
			ShuCheng.getInstance().sendDelayedTabSelect(index);
		}
		return 0;
	}
}
