/*
 * Tab-bar listener for ShuCheng. onPrepare stores the target as ShuCheng's current tab index.
 * onTabChanged hides the keyboard, schedules a delayed tab select and opens a screen for tabs 0,
 * 1, 4, 5 and 6. onClickAgain handles a repeat tap on tabs 0, 1 and 3, mostly by reopening or
 * resetting that tab's root screen. Most branches also set the window to adjust-pan with a hidden
 * keyboard and record a statistics event; every other tab number is ignored.
 */
package com.qd.smreader.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookshelf.SuperBookshelfActivity;
import com.qd.smreader.bookshelf.newbookshelf.NewBookshelf;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.hometab.TabSelectListener;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.BookStoreActivity;
import com.qd.smreader.zone.SearchActivity;
import com.qd.smreader.zone.SearchHomeActivity;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreader.zone.StyleActivity;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.search.SearchApi;
import com.qd.smreader.zone.style.ZoneManager;

final class ShuChengNavListener implements TabSelectListener {

    final ShuCheng shuCheng;

    ShuChengNavListener(ShuCheng shuCheng) {
        this.shuCheng = shuCheng;
    }

    @Override
    public final void onPrepare(int targetTab) {
        // The index is converted through toHomeTabIndex before onTabChanged opens any screen.
        shuCheng.currentTab = shuCheng.toHomeTabIndex(targetTab);
    }

    @Override
    public final void onTabChanged(int targetTab) {
        // hide keyboard
        AppUtils.hideSoftInput(shuCheng);
        // delayed select
        shuCheng.sendDelayedTabSelect(targetTab);
        switch (targetTab) {
            case 0:
                // Tab 0 opens the bookshelf root with SINGLE_TOP and REORDER_TO_FRONT.
                shuCheng.startChildActivity(NewBookshelf.class, null,
                        Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                setSoftInputAdjust();
                StatisticsHelper.recordEvent(shuCheng, 10000, "导航_书架_按钮点击");
                break;
            case 1:
                shuCheng.openBookStore();
                // Unlike the other tabs, this event is recorded with the application context, and
                // the soft-input mode is not changed.
                StatisticsHelper.recordEvent(shuCheng.getApplicationContext(), 20000, "导航_书城_按钮点击");
                break;
            case 5:
                // With a screen stacked above the root, the search tab only pops it; nothing else
                // opens and no event is recorded.
                if (shuCheng.hasPreviousActivity()) {
                    shuCheng.popActivity();
                } else {
                    AbstractActivityGroup group = shuCheng;
                    Activity activity = group.getCurrentActivity();
                    if (group != null) {
                        Bundle bundle = new Bundle();
                        // without a zone config the click opens nothing
                        if (ZoneManager.getZoneConfig() != null) {
                            // Example: the URL becomes ndaction:readbyte( followed by
                            // SearchApi.API_URL, 5003 and a closing bracket, so the first branch
                            // below opens SearchHomeActivity as long as replaceZoneMark keeps that
                            // prefix.
                            String url = SearchApi.API_URL + "5003";
                            url = "ndaction:readbyte(" + url + ")";
                            if (!TextUtils.isEmpty(url)) {
                                url = ZoneManager.replaceZoneMark(url);
                                // Prefix tests run from most to least specific: readbyte first,
                                // then any other ndaction:, then a plain web URL.
                                if (url.indexOf("ndaction:readbyte") == 0) {
                                    // ndaction:readbyte
                                    bundle.putString("code_visit_url", url);
                                    String groupName = null;
                                    group.startChildActivityNamed(groupName, SearchHomeActivity.class, bundle,
                                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                } else if (url.indexOf("ndaction:") == 0) {
                                    // other ndaction
                                    NdActionDispatcher dispatcher = NdActionDispatcher.create(activity);
                                    // Other ndaction links are dispatched with the current child
                                    // activity as the dispatcher's context.
                                    dispatcher.dispatchUrl(url, true);
                                } else {
                                    // plain url
                                    bundle.putString("code_visit_url", UrlUtils.appendDefaultParams(url));
                                    String groupName = null;
                                    group.startChildActivityNamed(groupName, ShowInfoBrowserActivity.class, bundle,
                                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                }
                            }
                        }
                    }
                    // These run even without a zone config, so the event is logged although
                    // nothing opened.
                    setSoftInputAdjust();
                    StatisticsHelper.recordEvent(shuCheng, 40000, "导航_搜索_按钮点击");
                }
                break;
            case 4:
                // Same pop-first rule as search: with a previous screen, tab 4 only pops it.
                if (shuCheng.hasPreviousActivity()) {
                    shuCheng.popActivity();
                } else {
                    final AbstractActivityGroup group = shuCheng;
                    Activity activity = shuCheng.getCurrentActivity();
                    // Opening the community is handed to CommunityNavigator inside this group.
                    CommunityNavigator.getInstance().openCommunityInGroup(activity, group);
                    setSoftInputAdjust();
                    StatisticsHelper.recordEvent(shuCheng, 30000, "导航_社区_按钮点击");
                }
                break;
            case 6:
                // Tab 6 records no statistics event.
                shuCheng.openLastReadBook();
                setSoftInputAdjust();
                break;
            default:
                // do nothing
        }
    }

    /**
     * Pan rather than resize, with the keyboard hidden, for the child screen just shown.
     */
    private void setSoftInputAdjust() {
        shuCheng.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public final void onClickAgain(int targetTab) {
        Activity activity;
        switch (targetTab) {
            case 0:
                activity = shuCheng.getCurrentActivity();
                // A repeat tap on tab 0 reopens the bookshelf only when a current screen exists
                // and is not a SuperBookshelfActivity.
                if (null != activity && !(activity instanceof SuperBookshelfActivity)) {
                    shuCheng.startChildActivity(NewBookshelf.class, null,
                            Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
                break;
            case 1:
                // hide keyboard
                AppUtils.hideSoftInput(shuCheng);
                activity = shuCheng.getCurrentActivity();
                // urlHandled chooses between the pending URL route and a plain reset to the book
                // store root.
                if (shuCheng.urlHandled) {
                    shuCheng.openLastReadIfNeeded();
                    // Unless pendingUrl is exactly BOOK_SHOP, it is opened in a StyleActivity
                    // flagged as coming from the book shop; an empty or null pendingUrl also takes
                    // this path.
                    if (TextUtils.isEmpty(shuCheng.pendingUrl) || !shuCheng.pendingUrl.equals("BOOK_SHOP")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("code_visit_url", shuCheng.pendingUrl);
                        bundle.putBoolean("from_book_shop", true);
                        shuCheng.startChildActivity(StyleActivity.class, bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    } else {
                        // A search screen on top is finished first and the current activity is
                        // read again, so the checks below see the screen beneath it.
                        if (activity instanceof SearchActivity) {
                            AbstractActivityGroup.ActivityHelper.finishChildActivity(activity, true);
                            activity = shuCheng.getCurrentActivity();
                        }
                        // From a style screen the book store is brought forward and the style
                        // activity's name is recorded; an existing book store only reloads its
                        // tabs.
                        if (activity instanceof StyleActivity) {
                            shuCheng.startChildActivity(BookStoreActivity.class, null,
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            AbstractActivityGroup.ActivityHelper.recordActivityName(activity);
                        } else if (activity instanceof BookStoreActivity) {
                            ((BookStoreActivity) activity).reloadTabs();
                        }
                    }
                } else {
                    // Without urlHandled, a stacked screen is cleared back to the root; with no
                    // stack, an open book store reloads its tabs.
                    if (shuCheng.hasPreviousActivity()) {
                        shuCheng.popToRoot();
                    } else if (activity instanceof BookStoreActivity) {
                        ((BookStoreActivity) activity).reloadTabs();
                    }
                }
                break;
            case 3:
                // Tab 3 only pops to the root; onTabChanged has no branch for it.
                if (shuCheng.hasPreviousActivity()) {
                    shuCheng.popToRoot();
                }
                break;
            default:
                // do nothing
        }
    }
}
