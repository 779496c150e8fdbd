/*
 * Handles taps on side-menu recommendation rows, whose tag holds the entry. Id 999 starts an
 * update check; any other entry records a statistics event chosen by its href and opens the href.
 * Every tapped entry is then marked read, its hint badge hidden, the bookshelf notified and the
 * entry tracked.
 */
package com.qd.smreader.home;

import android.view.View;
import android.widget.AdapterView;

import com.app.handyreader.R;
import com.qd.netprotocol.SlideRecommandData;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.mission.MissionHelper;
import com.qd.smreader.update.UpdateChecker;
import com.qd.smreader.util.AppUtils;

final class RecommendItemClickListener implements AdapterView.OnItemClickListener {

    final ShelfMenu home;

    RecommendItemClickListener(ShelfMenu shelfMenu) {
        home = shelfMenu;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows without a RecommandEntry tag are ignored.
        if (view != null && view.getTag() != null && view.getTag() instanceof SlideRecommandData.RecommandEntry) {
            SlideRecommandData.RecommandEntry entry = (SlideRecommandData.RecommandEntry) view.getTag();
            // 999 为版本更新条目
            if (entry.id == 999L) {
                UpdateChecker.create(home.activity, true, true).checkForUpdateWithWaiting();
            } else {
                // The href tests run in order and the first match picks the event; an href that
                // matches none is opened without an event.
                if (entry.href.contains("formtype=68")) {
                    StatisticsHelper.recordEvent(home.activity, 51000, "侧边栏—VIP包月");
                } else if (entry.href.contains("formtype=2020")) {
                    StatisticsHelper.recordEvent(home.activity, 52001, "侧边栏—我的收藏");
                }else if (entry.href.startsWith("ndaction:chat")) {
                    StatisticsHelper.recordEvent(home.activity, 52002, "侧边栏—我的足迹");
                }
                AppUtils.handleUrlClick(home.activity, entry.href);
            }
            // These steps run for the update entry too, so it is also marked read and its hint
            // hidden.
            ShelfMenu.hasRead(entry.id, entry.type);
            ShelfMenu.setVisible(view.findViewById(R.id.hint), View.GONE);
            home.notifyBookshelf(false, false);
            ShelfMenu.trackRecommendEntry(home, entry);
            // Type-2 entries also record the open time through MissionHelper.
            if (entry.type == 2) {
                MissionHelper.recordOpenTime();
            }
        }
    }
}
