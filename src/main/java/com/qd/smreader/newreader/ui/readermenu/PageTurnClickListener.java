/*
 * Picks a page-turn mode from the setting menu's two page-turn buttons, moves the selected state
 * from the previous choice to the tapped view, and then closes the menu.
 */
package com.qd.smreader.newreader.ui.readermenu;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;

final class PageTurnClickListener implements View.OnClickListener {
    final ReaderSettingMenu menu;

    PageTurnClickListener(ReaderSettingMenu menu) {
        this.menu = menu;
    }

    public final void onClick(View view) {
        view.setSelected(true);
        // The old choice is deselected only when it differs, so tapping the current choice again
        // keeps it selected.
        if (menu.selectedPageTurnView != null && menu.selectedPageTurnView != view) {
            menu.selectedPageTurnView.setSelected(false);
        }
        menu.selectedPageTurnView = view;

        StatisticsHelper.recordEvent(menu.getContext(), 70003, "阅读—设置—翻页设置");
        switch (view.getId()) {
            default:
                break;

            // Both modes enable animation and set type 1; the simulated turn uses style and page
            // mode 0, and the cover turn uses style and mode 1.
            case R.id.page_turn_simulate:
                menu.settings.setPageAnimationEnabled(true);
                menu.settings.setPageTurnStyle(0);
                menu.settings.setPageTurnType(1);
                menu.pageView.setPageTurnMode(0);
                break;

            case R.id.page_turn_cover:
                menu.settings.setPageAnimationEnabled(true);
                menu.settings.setPageTurnType(1);
                menu.settings.setPageTurnStyle(1);
                menu.pageView.setPageTurnMode(1);
                break;
        }

        menu.dismiss();
    }
}
