package com.qd.smreader.zone;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.app.handyreader.R;
import com.qd.netprotocol.AbstractNdFrameData;
import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.common.guide.WizardHelper;
import com.qd.smreader.common.view.RefreshGroup;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.skin.util.TintUtils;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.view.tabbar.SplitTabBarView;
import com.qd.smreader.view.tabbar.StoreTabContent;
import com.qd.smreader.view.tabbar.TabBarProxy;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.ndaction.SearchBookNdAction;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreader.zone.style.view.StyleLayout;
import com.qd.smreader.zone.style.view.StyleViewPager;

import java.util.concurrent.CountDownLatch;

/**
 * The book store: one tab per tab of the zone config's frame, each a BookStoreLayout in a pager,
 * with the tab bar folding away while a page scrolls down.
 */
public class BookStoreActivity extends BaseStyleActivity implements PullListener<NdZoneConfigData> {

    /** The latch the store's page loads share; null lets each load go on its own. */
    static CountDownLatch loadLatch;

    NdZoneConfigData zoneConfig;
    ZoneTabController tabController;
    String[] tabTitles;
    TextView titleView;
    View pagerTopView;
    View currentTabView;
    int selectedTab;
    int currentTab;
    boolean isLocked;
    boolean isCollapsed;
    int collapseThreshold;
    SparseArray<ScrollInfo> pageStates;
    RefreshGroup.RefreshListener refreshListener = new RefreshGroupListener(this);
    StyleLayout.ReloadOverListener styleListener = new StyleLayoutListener(this);
    final StoreReloadTask layoutListener = new StoreReloadTask(this);
    private ViewGroup rootView;
    private View tabBarView;
    private View signHint;
    private View retryView;
    private DataPullover dataPullover;

    /** A list row's height and top, recorded by its position while a page scrolls. */
    final class ScrollInfo {
        int height;
        int top;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isInShuChengActivityGroup()) {
            rootView = (ViewGroup) View.inflate(this, R.layout.layout_book_store, null);
        } else {
            setContentView(R.layout.layout_book_store);
            rootView = (ViewGroup) super.findViewById(R.id.root_view_id);
        }
        collapseThreshold = AppUtils.dpToPxRound(81.0f);
        titleView = (TextView) rootView.findViewById(R.id.style_title);
        pagerTopView = rootView.findViewById(R.id.pager_top);
        signHint = rootView.findViewById(R.id.sign_hint);
        retryView = rootView.findViewById(R.id.retry);
        retryView.setOnClickListener(new RetryClickListener(this));
        rootView.findViewById(R.id.search).setOnClickListener(new SearchButtonClickListener(this));

        TabBarProxy tabBar = new TabBarProxy();
        tabBarView = rootView.findViewById(R.id.sliptabbar);
        tabBar.attachView(this, (SplitTabBarView) tabBarView);
        tabController = new ZoneTabController(this, tabBar, (StyleViewPager) rootView.findViewById(R.id.style_pager));
        tabController.setOnPageSelectedListener(new TabSelectListener(this));
        tabController.setTitleListener(new TitleChangeListener(this));
        tabController.setStoreListener(new SearchOpenListener(this));
        tabController.setBookStoreActionListener(new StyleClickListener(this));
        tabController.setScrollListener(new ListScrollListener(this));

        dataPullover = new DataPullover();
        zoneConfig = ZoneManager.getZoneConfig();
        if (zoneConfig != null) {
            reloadTabs();
        } else {
            ZoneManager.loadZoneConfigIfAbsent(dataPullover, this);
        }
        WizardHelper.showWizard(getParentOrSelfActivity(), WizardHelper.Wizard.community_tab, new WizardListener(this));
    }

    @Override
    public void onPulled(int tag, NdZoneConfigData data, DataPullover.RequestOptions options) {
        zoneConfig = data;
        runOnUiThread(layoutListener);
    }

    @Override
    public void onError(int tag, int errorCode, DataPullover.RequestOptions options) {
        // Without a config the retry button shows; it loads again when tapped.
        runOnUiThread(() -> retryView.setVisibility(View.VISIBLE));
    }

    /** Builds one tab for each tab of the zone config's first frame that has tabs. */
    public final void reloadTabs() {
        if (zoneConfig == null) {
            zoneConfig = ZoneManager.getZoneConfig();
        }
        AbstractNdFrameData.FrameEntity frame = null;
        if (zoneConfig != null && zoneConfig.frameList != null) {
            for (AbstractNdFrameData.FrameEntity f : zoneConfig.frameList) {
                if (!f.isEmpty()) {
                    frame = f;
                    break;
                }
            }
        }
        if (frame == null) {
            retryView.setVisibility(View.VISIBLE);
            if (zoneConfig == null) {
                ZoneManager.loadZoneConfig(dataPullover, false, this);
            }
            return;
        }
        retryView.setVisibility(View.GONE);
        int size = frame.frameTabList.size();
        tabTitles = new String[size];
        StoreSection[] sections = new StoreSection[size];
        for (int i = 0; i < size; i++) {
            AbstractNdFrameData.FrameTabEntity tab = frame.frameTabList.get(i);
            tabTitles[i] = tab.title;
            StoreTabContent content = new StoreTabContent(tab.title);
            content.setTextColor(TintUtils.parseTintList(getString(R.string.book_store_tab_text_color_list)));
            sections[i] = new StoreSection(content);
            sections[i].setUrl(tab.href);
        }
        tabController.setTabs(sections);
        tabController.scheduleInit();
    }

    /** Reloads the pages that the pager holds. */
    public final void refreshStore() {
        if (tabController != null) {
            tabController.refresh();
        }
    }

    public final void setSignHintVisible(boolean visible) {
        if (signHint != null) {
            signHint.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    final void initSharedPageState() {
        pageStates = new SparseArray<ScrollInfo>();
    }

    /** The tab bar folds away once the page has scrolled past the threshold. */
    final void onTabScrolled(int firstVisibleItem) {
        int offset = 0;
        for (int i = 0; i < firstVisibleItem; i++) {
            ScrollInfo info = pageStates.get(i);
            if (info != null) {
                offset += info.height;
            }
        }
        ScrollInfo first = pageStates.get(firstVisibleItem);
        if (first != null) {
            offset -= first.top;
        }
        isCollapsed = offset > collapseThreshold;
    }

    /** Applies the folded state when the scroll comes to rest. */
    final void updateCollapse() {
        if (tabBarView != null) {
            tabBarView.setVisibility(isCollapsed ? View.GONE : View.VISIBLE);
        }
    }

    static void resetTabState(BookStoreActivity activity) {
        activity.isCollapsed = false;
        activity.updateCollapse();
    }

    static void setViewHeight(View view, int height) {
        if (view != null && view.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /** Runs a searchbook action: its keyword opens the search. */
    static void searchBook(BookStoreActivity activity, String url) {
        SearchBookNdAction action = new SearchBookNdAction();
        action.setActivity(activity);
        action.setListener(new SearchActionListener(activity));
        action.executeFromActivity(NdAction.Entity.parse(url));
    }

    @Override
    public View findViewById(int id) {
        if (isInShuChengActivityGroup() && rootView != null) {
            return rootView.findViewById(id);
        }
        return super.findViewById(id);
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onRefreshRequested(boolean animate, boolean reloadRelevance, boolean latchRefresh) {
        super.onRefreshRequested(animate, reloadRelevance, latchRefresh);
        refreshStore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tabController.resumePager();
    }

    @Override
    protected void onPause() {
        super.onPause();
        tabController.pausePager();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        tabController.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        tabController.restoreState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        tabController.stopPager();
        if (dataPullover != null) {
            dataPullover.cancel();
            dataPullover = null;
        }
        super.onDestroy();
    }
}
