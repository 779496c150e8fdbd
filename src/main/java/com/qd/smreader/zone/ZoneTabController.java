/*
 * Links a tab bar with a style view pager of book store pages. setTabs builds one tab per section
 * and hands the sections to the pager adapter. scheduleInit then posts, once, a task that attaches
 * the adapter and a page listener and selects tab 0 when no tab is selected. Tab clicks move the
 * pager through TabItemListener. Pager moves update the tab bar and notify the
 * OnPageSelectedListener. Listeners and tabs should be set before scheduleInit, because the posted
 * task copies tabCount when it is posted. Lifecycle and state-saving calls are forwarded to the
 * pager holder.
 */
package com.qd.smreader.zone;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.item.ItemListener;
import com.qd.smreader.common.item.ListItem;
import com.qd.smreader.view.tabbar.TabBarProxy;
import com.qd.smreader.view.tabbar.TabItem;
import com.qd.smreader.zone.style.view.StyleLayout;
import com.qd.smreader.zone.style.view.StyleViewPager;
import com.qd.smreader.zone.style.view.SuperStyleView;
import com.qd.smreaderlib.util.Logger;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import android.support.v4.view.ViewPager;

public final class ZoneTabController {
    /**
     * Page index and tab count recorded by setTabs; scheduleInit copies both into the init task.
     */
    int currentPage;
    private OnPageSelectedListener listener;
    /**
     * Set by scheduleInit so that the init task is posted only once per controller.
     */
    private boolean initialized = false;
    /**
     * tabIds and tabTitles are parallel arrays indexed by tab position and used only for
     * statistics events. Both have four entries.
     */
    private int[] tabIds = {20001, 21001, 22001, 40004};
    private String[] tabTitles = {"书城-精选", "书城-排行", "书城-分类", "免费专区入口-书城—tab免费"};
    private TabBarProxy tabBar;
    private StyleViewPagerHolder pagerHelper;
    int tabCount;
    private Context context;
    private Handler handler;
    private BookStorePagerAdapter pagerController;

    private final class InitTabsTask implements Runnable {
        private int currentPage;
        private boolean forceRefresh;
        private int tabCount;

        public InitTabsTask(int tabCount, int currentPage) {
            this.tabCount = tabCount;
            this.currentPage = currentPage;
            forceRefresh = false;
        }

        /**
         * Runs on the handler after posting, so the adapter and page listener are attached after
         * the current message finishes. Nothing is attached if the pager holder, adapter or tab
         * bar is null.
         */
        @Override
        public final void run() {
            if (forceRefresh) {
                ZoneTabController.this.refresh();
            }
            if (ZoneTabController.this.pagerHelper != null &&
                    ZoneTabController.this.pagerController != null &&
                    ZoneTabController.this.tabBar != null) {
                ZoneTabController.this.pagerHelper.setAdapter(ZoneTabController.this.pagerController);
                ZoneTabController.this.pagerHelper.setPageChangeListener(new PageChangeListener(tabCount));
                // Tab 0 is selected, and the listener is told directly, only when the bar has no
                // selection or a forced refresh is set; a restored selection is left alone.
                if (ZoneTabController.this.tabBar.getSelectedTab() == null || forceRefresh) {
                    Logger.error("$$$ TabBar Normal!");
                    ZoneTabController.this.tabBar.selectTabAt(0);
                    if (ZoneTabController.this.listener != null) {
                        ZoneTabController.this.listener.onPageSelected(0, ZoneTabController.this.pagerController.getTitle(0), ZoneTabController.this.pagerController.getLayout(0));
                    }
                }
            }
        }
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position, String title, View view);
    }

    private final class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int tabCount;

        public PageChangeListener(int tabCount) {
            this.tabCount = tabCount;
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public final void onPageSelected(int page) {
            if (ZoneTabController.this.tabBar != null) {
                if (tabCount != 0) {
                    // Maps a pager page onto a tab index: with 4 tabs, page 6 becomes tab 2. A tab
                    // count of 0 skips the modulo, which avoids division by zero.
                    page %= tabCount;
                }
                ZoneTabController.this.tabBar.setSelectedIndex(page);
                if (ZoneTabController.this.listener != null) {
                    if (ZoneTabController.this.pagerController != null) {
                        ZoneTabController.this.listener.onPageSelected(page, ZoneTabController.this.pagerController.getTitle(page), ZoneTabController.this.pagerController.getLayout(page));
                    } else {
                        // Without an adapter, the listener still learns the index, but with a null
                        // title and view.
                        ZoneTabController.this.listener.onPageSelected(page, null, null);
                    }
                }
            }
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Forwards a tab click to the pager after logging a statistics event for that tab.
     */
    private final class TabItemListener implements ItemListener {
        private int count;
        private int offset = 0;

        public TabItemListener(int count) {
            this.count = count;
        }

        @Override
        public final void onItemChanged(ListItem item) {
            if (item != null && ZoneTabController.this.pagerHelper != null) {
                if (item != null) {
                    // Statistics use the fixed four-entry arrays. An index error for a later tab,
                    // or any failure in recording, is caught and printed, so the page change below
                    // still happens.
                    try {
                        StatisticsHelper.recordEvent(ZoneTabController.this.context, ZoneTabController.this.tabIds[item.getPosition()], ZoneTabController.this.tabTitles[item.getPosition()]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // offset stays 0 in this class, so the pager goes to the tab's own position.
                int page = offset + item.getPosition();
                ZoneTabController.this.pagerHelper.setCurrentPage(page);
            }
        }
    }

    public ZoneTabController(Context cxt, TabBarProxy tabs, StyleViewPager pager) {
        tabBar = tabs;
        pagerHelper = new StyleViewPagerHolder();
        pagerHelper.init(cxt, pager);
        context = cxt;
        // Handler bound to the constructing thread's looper. It is used to post the init task.
        handler = new Handler();
        pagerController = new BookStorePagerAdapter(cxt, pager);
    }

    public final void setDrawableCache(HashMap<String, SoftReference<Drawable>> caches) {
        if (pagerController != null) {
            pagerController.setTitleCache(caches);
        }
    }

    public final void setStoreListener(BookStoreLayout.BookStoreListener storeListener) {
        if (pagerController != null) {
            pagerController.setStoreListener(storeListener);
        }
    }

    public final void setBookStoreActionListener(SuperStyleView.OnStyleClickListener styleClickListener) {
        if (pagerController != null) {
            pagerController.setStyleClickListener(styleClickListener);
        }
    }

    public final void setTitleListener(BookStoreLayout.TitleUpdateListener titleListener) {
        if (pagerController != null) {
            pagerController.setTitleListener(titleListener);
        }
    }

    /**
     * Each TabItem gets its position, the section's data and its own TabItemListener. A null
     * sections array hides the tab bar instead, and the tab count stays unchanged.
     */
    public final void setTabs(StoreSection... sections) {
        if (tabBar != null && pagerHelper != null && pagerController != null) {
            if (sections != null) {
                pagerController.setSections(sections);
                int size = sections.length;
                TabItem[] tabs = new TabItem[size];
                for (int i = 0; i < size; i++) {
                    tabs[i] = tabBar.newTab();
                    tabs[i].setPosition(i);
                    tabs[i].setContent(sections[i].getData());
                    tabs[i].setCallback(new TabItemListener(size));
                }
                tabBar.setTabs(tabs);
                if (handler != null) {
                    tabCount = size;
                    currentPage = 0;
                }
                return;
            }
            tabBar.setVisibility(View.GONE);
        }
    }

    /**
     * Calls after the first are ignored, even if setTabs runs again later.
     */
    public final void scheduleInit() {
        if (!initialized) {
            handler.post(new InitTabsTask(tabCount, currentPage));
            initialized = true;
        }
    }

    public final void resumePager() {
        if (pagerHelper != null) {
            pagerHelper.resumeChildren();
        }
    }

    public final void refresh() {
        if (pagerHelper != null) {
            pagerHelper.refreshChildren();
        }
    }

    public final void pausePager() {
        if (pagerHelper != null) {
            pagerHelper.pauseChildren();
        }
    }

    public final void stopPager() {
        if (pagerHelper != null) {
            pagerHelper.destroyChildren();
        }
    }

    /**
     * The tab bar and pager states go under two fixed keys, which restoreState reads back. A
     * missing part is stored as null.
     */
    public final void saveState(Bundle outState) {
        Parcelable pagerState = null;
        if (outState != null) {
            outState.putParcelable("tab_save_state", tabBar != null ? tabBar.saveState() : null);
            String pagerKey = "pager_save_state";
            if (pagerHelper != null) {
                pagerState = pagerHelper.saveState();
            }
            outState.putParcelable(pagerKey, pagerState);
        }
    }

    /**
     * A null bundle restores nothing. Each part is restored only if it exists on this controller.
     */
    public final void restoreState(Bundle state) {
        if (state != null) {
            if (tabBar != null) {
                Parcelable tabState = state.getParcelable("tab_save_state");
                tabBar.restoreState(tabState);
            }
            if (pagerHelper != null) {
                Parcelable pagerState = state.getParcelable("pager_save_state");
                pagerHelper.restoreState(pagerState);
            }
        }
    }

    public final void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    public final void resetRefreshMode() {
        if (pagerController != null) {
            pagerController.resetRefreshMode();
        }
    }

    public final void setScrollListener(AbsListView.OnScrollListener scrollListener) {
        if (pagerController != null) {
            pagerController.setScrollListener(scrollListener);
        }
    }

    /**
     * Returns the adapter's header view for the position, without the null check the other adapter
     * calls make.
     */
    public final View getPageView(int position) {
        return this.pagerController.getHeader(position);
    }

    /**
     * Unwraps position → BookStoreLayout → StyleLayout → list view. It returns null when the
     * adapter, the page layout or its StyleLayout is missing.
     */
    public final View getStyleView(int position) {
        StyleLayout style;
        if (this.pagerController != null) {
            BookStoreLayout layout = (BookStoreLayout) this.pagerController.getLayout(position);
            if (!(layout == null || (style = layout.getStyleLayout()) == null)) {
                return style.getListView();
            }
        }
        return null;
    }
}
