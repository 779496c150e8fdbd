/*
 * Handles the pulled slide-recommend list for ShelfMenu. On a successful result it merges the
 * entries into home.recommendEntries, shows or hides the panel, binds or refreshes the adapter and
 * notifies the bookshelf. It then requests the app config with the installed version name.
 * VersionUpdateListener may append an update entry to the same list, so the list and adapter must
 * already be set up by that point. Failures are only logged.
 */
package com.qd.smreader.home;

import android.content.pm.PackageManager;
import android.view.View;

import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.SlideRecommandData;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

final class RecommendDataListener implements PullListener {

    final ShelfMenu home;

    RecommendDataListener(ShelfMenu shelfMenu) {
        home = shelfMenu;
    }

    @Override
    public final void onPulled(int key, Object data, DataPullover.RequestOptions options) {
        SlideRecommandData recommandData = (SlideRecommandData) data;
        // A null result or any state other than RESULT_SUCCSSED leaves the list and views
        // unchanged.
        if (recommandData != null && recommandData.resultState == BaseNdData.RESULT_SUCCSSED) {
            if (home.recommendEntries == null) {
                home.recommendEntries = new ArrayList<SlideRecommandData.RecommandEntry>();
                home.recommendEntries.addAll(recommandData.recommandEntryList);
            } else {
                // Example: an existing list [A type 1, B type 2, C type 3] and a pulled [D, E]
                // become [B, D, E]; only type-2 entries survive a refresh.
                if (!home.recommendEntries.isEmpty()) {
                    // 保留 type 为 2 的条目，其余移除后重新填充
                    Iterator<SlideRecommandData.RecommandEntry> iterator = home.recommendEntries.iterator();
                    while (iterator.hasNext()) {
                        SlideRecommandData.RecommandEntry entry = iterator.next();
                        if (entry.type != 2) {
                            iterator.remove();
                        }
                    }
                }
                home.recommendEntries.addAll(recommandData.recommandEntryList);
            }
            if (home.recommendEntries != null && !home.recommendEntries.isEmpty()) {
                ShelfMenu.setVisible(home.panelView, View.VISIBLE);
            } else {
                // An empty list hides the panel and is swapped for a fresh empty list, which the
                // adapter then receives.
                ShelfMenu.setVisible(home.panelView, View.GONE);
                home.recommendEntries = new ArrayList<SlideRecommandData.RecommandEntry>();
            }
            // The adapter is created once, as an inner instance of ShelfMenu, and pointed at the
            // current list on every pull; it is attached to the list view only if none is set yet.
            if (home.adapter == null) {
                home.adapter = home.new RecommendAdapter(home.activity);
            }
            home.adapter.setEntries(home.recommendEntries);
            if (home.recommendList != null && home.recommendList.getAdapter() == null) {
                home.recommendList.setAdapter(home.adapter);
            }
            home.adapter.notifyDataSetChanged();
            home.notifyBookshelf(false, false);
            String version = null;
            // If the package lookup fails, version stays null and fetchConfig is still called with
            // it.
            try {
                version = home.activity.getPackageManager().getPackageInfo(home.activity.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error("recommendAdapter: getversion exception");
                e.printStackTrace();
            }
            AppGlobalDataManager.getInstance().fetchConfig(version, new VersionUpdateListener(this));
        }
    }

    @Override
    public final void onError(int key, int state, DataPullover.RequestOptions options) {
        // On failure the existing entries and panel stay as they were.
        Logger.debug("request slide recommand fail!!!");
    }
}
