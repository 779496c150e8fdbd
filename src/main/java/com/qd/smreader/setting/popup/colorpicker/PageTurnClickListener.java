/*
 * Switches the page-turn style from ReadSettingPopup. It moves the selected state to the tapped
 * view, stores the mode in ReaderSettings, reloads the reader and closes the panel; this requires
 * the panel's activity to be a TextViewerActivity.
 */
package com.qd.smreader.setting.popup.colorpicker;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookread.text.TextViewerActivity;

final class PageTurnClickListener implements View.OnClickListener {
    final ReadSettingPopup panel;

    PageTurnClickListener(ReadSettingPopup popup) {
        panel = popup;
    }

    @Override
    public void onClick(View v) {
        // Keeps at most one page-turn view selected; tapping the already selected view keeps it
        // selected.
        v.setSelected(true);
        if (panel.selectedPageTurnView != null && panel.selectedPageTurnView != v) {
            panel.selectedPageTurnView.setSelected(false);
        }
        panel.selectedPageTurnView = v;
        StatisticsHelper.recordEvent(panel.getContext(), 70003, "阅读—设置—翻页设置");
        switch (v.getId()) {
            case R.id.page_turn_3d:
                panel.settings.setUse3dPageTurn(true);
                // Mode 0 is the value that updatePageTurnSelection maps back to page_turn_3d.
                panel.settings.setPageTurnMode(0);
                panel.settings.setPageAnimationType(1);
                ( (TextViewerActivity) panel.activity).loadHistory();
                panel.dismiss();
                break;
            case R.id.page_turn_updown_slide:
                panel.settings.setPageAnimationType(0);
                // Mode -1 is the value that updatePageTurnSelection maps back to
                // page_turn_updown_slide.
                panel.settings.setPageTurnMode(-1);
                ( (TextViewerActivity) panel.activity).loadHistory();
                panel.dismiss();
                break;
            default:
                break;
        }
    }
}
