/*
 * Config callback that appends a version-update entry to the ShelfMenu recommendation list when
 * the config reports versionCode 0 with a non-empty download URL. It uses the list and adapter
 * that RecommendDataListener set up before calling fetchConfig.
 */
package com.qd.smreader.home;

import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.netprotocol.SlideRecommandData;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.update.UpdateInfo;

final class VersionUpdateListener implements AppGlobalDataManager.ConfigCallback {
    final RecommendDataListener recommendDataListener;

    VersionUpdateListener(RecommendDataListener recommendDataListener) {
        this.recommendDataListener = recommendDataListener;
    }

    @Override
    public final void onResult(UpdateInfo info) {
        if (info.getVersionCode() == 0 && !TextUtils.isEmpty(info.getDownloadUrl())) {
            // Id 999 is what RecommendItemClickListener checks to start an update check instead of
            // opening an href.
            SlideRecommandData.RecommandEntry entry = new SlideRecommandData.RecommandEntry();
            // 999 标记版本更新条目
            entry.id = 999L;
            entry.title = recommendDataListener.home.activity.getResources().getString(R.string.version_update);
            entry.content = recommendDataListener.home.activity.getResources().getString(R.string.try_new_version);
            recommendDataListener.home.recommendEntries.add(entry);
            // The adapter is refreshed in place; panel visibility is not evaluated again here.
            recommendDataListener.home.adapter.notifyDataSetChanged();
        }
    }
}
