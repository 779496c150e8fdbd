/*
 * Callback for CommunityActivity that reads a share url from JsonConfigManager and dispatches it
 * as an action through NdActionDispatcher; a missing or empty url does nothing.
 */
package com.qd.smreader.zone;

import android.text.TextUtils;

import com.qd.netprotocol.JsonConfigManager;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class RedPackageShareListener implements CommunityActivity.Callback {
    final CommunityActivity communityActivity;

    RedPackageShareListener(CommunityActivity communityActivity2) {
        communityActivity = communityActivity2;
    }

    @Override
    public final void onResult() {
        final String url = (String) JsonConfigManager.getInstance().get("redpackageahareurl");
        if (!TextUtils.isEmpty(url)) {
            NdActionDispatcher.create(communityActivity.activity).dispatchUrl(url, false);
        }
    }
}
