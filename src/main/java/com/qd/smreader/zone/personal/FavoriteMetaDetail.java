/*
 * Shows the user's favorites in four tabs. Each tab has its own list, adapter, page info, empty
 * panel and pull-to-refresh group, and each is tied to a resType sent to the server: tab 1 uses 5,
 * tab 2 uses 8, tab 3 uses 11 and tab 4 uses 6. Selecting a tab sets tab and runs resetTabPanel,
 * which cancels in-flight pulls, shows that tab's panel and, if its list is empty, submits a
 * request with code 1003 whose FavoriteFlag carries the resType. All list responses go through
 * retractListener, which uses the flag to update the matching tab. Deleting one entry or clearing
 * a tab goes through confirmation dialogs driven by whichDelete, then removes rows locally and
 * deletes the tab's page-1 cache file.
 */
package com.qd.smreader.zone.personal;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.app.handyreader.R;
import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdFavoriteData;
import com.qd.netprotocol.NdResultData;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.view.RefreshGroup;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.common.view.TabGroup;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.zone.personal.adapter.FavoriteAdapter;
import com.qd.smreaderlib.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * The four tabs' state lives in parallel fields suffixed _first, _second, _third and _forth. Every
 * switch on tab or resType below must keep the mapping 1→5, 2→8, 3→11, 4→6 in step, or a response
 * would update the wrong tab.
 */
public class FavoriteMetaDetail extends MetaDetail {

    /**
     * Menu item id for the clear action, added in createOptionsMenu and matched in
     * prepareOptionsMenu and optionsItemSelected.
     */
    private static final int MENU_CLEAR = 1000;

    private TabGroup tabGroup;

    /**
     * Root view inflated in initView and returned by getView; it is null until onCreate has run
     * initView.
     */
    protected View panelMetaDetail;

    private View panel_first;
    ListView lv_first;
    LinearLayout footer_first;
    private View panel_none_first;
    View none_first;
    MetaRefreshGroup rg_first;

    private View panel_second;
    ListView lv_second;
    LinearLayout footer_second;
    private View panel_none_second;
    View none_second;
    MetaRefreshGroup rg_second;

    private View panel_third;
    ListView lv_third;
    LinearLayout footer_third;
    private View panel_none_third;
    View none_third;
    MetaRefreshGroup rg_third;

    private View panel_forth;
    ListView lv_forth;
    LinearLayout footer_forth;
    private View panel_none_forth;
    View none_forth;
    MetaRefreshGroup rg_forth;

    /**
     * Zero-based indexes used with TabGroup, while the tab field is one-based; onCreate selects
     * TAG_TAB_FRIST (0), which tabChangeListener turns into tab 1.
     */
    public static final int TAG_TAB_FRIST = 0;
    public static final int TAG_TAB_SECOND = 1;
    public static final int TAG_TAB_THIRD = 2;
    public static final int TAG_TAB_FORTH = 3;

    /**
     * Current tab, 1 to 4, written by tabChangeListener. It stays 0 until the first tab change,
     * and then every switch on tab falls to its default and does nothing.
     */
    int tab;

    /**
     * Per-tab pagination. initData starts each at pageIndex 1, and onPulled replaces it with the
     * response's pageInfo, so resetTabPanel uses the last page index received for that tab.
     */
    BaseNdData.Pagination pageInfo_first;
    BaseNdData.Pagination pageInfo_second;
    BaseNdData.Pagination pageInfo_third;
    BaseNdData.Pagination pageInfo_forth;

    /**
     * Each list is handed to its adapter in initData, and only initData assigns these fields, so
     * the code below changes them in place (clear, addAll, remove) and then notifies the adapter.
     */
    ArrayList<NdFavoriteData.Entry> entryList_first;
    ArrayList<NdFavoriteData.Entry> entryList_second;
    ArrayList<NdFavoriteData.Entry> entryList_third;
    ArrayList<NdFavoriteData.Entry> entryList_forth;

    FavoriteAdapter adapter_first;
    FavoriteAdapter adapter_second;
    FavoriteAdapter adapter_third;
    FavoriteAdapter adapter_forth;

    /**
     * Set true when a tab's pull-to-refresh starts and reset to false by refreshViewComplete or
     * forceRefreshComplete.
     */
    boolean isOverdue_first;
    boolean isOverdue_second;
    boolean isOverdue_third;
    boolean isOverdue_forth;

    /**
     * Row whose entry a single delete acts on. showConfirmDialog skips the delete while it is
     * null, and requestDeleteCurrentItem reads its entry.
     */
    FavoriteAdapter.FavoriteViewHolder holder;

    /**
     * Last successful list response, from whichever tab it belonged to; initData clears it.
     */
    NdFavoriteData ndFavoriteData;

    /**
     * Most recent submitted pull. Each new pull overwrites it, and resetTabPanel and destroy
     * cancel it.
     */
    Future<?> future;

    /**
     * Request options for all requests on this screen; the resType passed to the constructor comes
     * back as flag in callbacks, which is how the shared listeners find the tab a response belongs
     * to.
     */
    class FavoriteFlag extends DataPullover.RequestOptions {

        public FavoriteFlag(int resType) {
            super(resType);
        }
    }

    /**
     * Both init steps run before the first tab is selected: initView creates tabGroup and the
     * panels, and resetTabPanel, reached through tabChangeListener, reads the lists and page info
     * that initData creates.
     */
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        initData();
        initView();
        if (tabGroup != null) {
            tabGroup.setSelectedTabIndex(TAG_TAB_FRIST);
        }
    }

    @Override
    public Meta getMeta() {
        return Meta.favorite;
    }

    @Override
    public void remuse() {
        super.remuse();
    }

    @Override
    public void skinChanged() {
        super.skinChanged();
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Cancels the last pull only if it has not finished, then destroys and cancels the pullover so
     * no callback reaches views after teardown.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (future != null && !future.isDone()) {
            future.cancel(true);
        }
        if (mMetaDetailPullover != null) {
            mMetaDetailPullover.destroy();
            mMetaDetailPullover.cancel();
        }
    }

    @Override
    public View getView() {
        return panelMetaDetail;
    }

    private TextView rightView;

    /**
     * Resets all four tabs to an empty first page. Each adapter is bound to its list here, once,
     * which is why later code only mutates the lists. activity must already be set when this runs.
     */
    private void initData() {
        ndFavoriteData = null;

        pageInfo_first = new BaseNdData.Pagination();
        pageInfo_first.pageIndex = 1;
        entryList_first = new ArrayList<NdFavoriteData.Entry>();
        adapter_first = new FavoriteAdapter(activity);
        adapter_first.setEntryList(entryList_first);
        isOverdue_first = false;

        pageInfo_second = new BaseNdData.Pagination();
        pageInfo_second.pageIndex = 1;
        entryList_second = new ArrayList<NdFavoriteData.Entry>();
        adapter_second = new FavoriteAdapter(activity);
        adapter_second.setEntryList(entryList_second);
        isOverdue_second = false;

        pageInfo_third = new BaseNdData.Pagination();
        pageInfo_third.pageIndex = 1;
        entryList_third = new ArrayList<NdFavoriteData.Entry>();
        adapter_third = new FavoriteAdapter(activity);
        adapter_third.setEntryList(entryList_third);
        isOverdue_third = false;

        pageInfo_forth = new BaseNdData.Pagination();
        pageInfo_forth.pageIndex = 1;
        entryList_forth = new ArrayList<NdFavoriteData.Entry>();
        adapter_forth = new FavoriteAdapter(activity);
        adapter_forth.setEntryList(entryList_forth);
        isOverdue_forth = false;
        holder = null;
    }

    /**
     * Builds the panel and wires the four tabs the same way. Each tab starts hidden (panels
     * INVISIBLE, list and empty view GONE), and resetTabPanel and the response handlers reveal
     * them. Each refresh group's header refresh reloads page 1 of its tab's resType.
     */
    @SuppressWarnings("deprecation")
    private void initView() {

        // The shared right-hand title view is found in the activity, not in this panel, and is
        // hidden so it does not show on this screen.
        rightView = (TextView) activity.findViewById(R.id.right_view);
        rightView.setBackgroundResource(R.drawable.shelf_menu_selector);
        rightView.setText("");
        rightView.setVisibility(View.GONE);

        panelMetaDetail = View.inflate(activity, R.layout.usergrade_type_5, null);

        // Tabs are set up before the panels are looked up; the tab listener's resetTabPanel
        // touches the panels only once a tab is selected, which onCreate does after initView
        // returns.
        initTabGroup(panelMetaDetail);

        panel_first = panelMetaDetail.findViewById(R.id.panel_first);
        panel_first.setVisibility(View.INVISIBLE);
        lv_first = (ListView) panelMetaDetail.findViewById(R.id.lv_first);
        // Transparent selector and divider with zero height and fading edge leave spacing and
        // highlight to the row layouts.
        lv_first.setSelector(activity.getResources().getDrawable(R.color.transparent));
        lv_first.setDivider(activity.getResources().getDrawable(R.color.transparent));
        lv_first.setDividerHeight(0);
        lv_first.setFadingEdgeLength(0);
        lv_first.setCacheColorHint(0x00000000);
        lv_first.setFastScrollEnabled(true);
        lv_first.setOnScrollListener(onScrollListener_first);
        lv_first.setOnItemClickListener(onItemClickListener);
        lv_first.setFooterDividersEnabled(true);
        lv_first.setOnItemLongClickListener(onItemLongClickListener);
        lv_first.setVisibility(View.GONE);
        // The footer is only inflated here and not added to the list; hideFooterView is called
        // with it when a page-1 response arrives or the tab is cleared.
        footer_first = (LinearLayout) View.inflate(activity, R.layout.meta_footer, null);
        panel_none_first = panelMetaDetail.findViewById(R.id.panel_none_first);
        panel_none_first.setVisibility(View.INVISIBLE);
        none_first = panelMetaDetail.findViewById(R.id.none_first);
        none_first.setVisibility(View.GONE);
        rg_first = (MetaRefreshGroup) panelMetaDetail.findViewById(R.id.rg_first);
        rg_first.setMode(3);
        rg_first.setErrorImage(R.drawable.blank);
        rg_first.setErrorMessage("");
        // Both the empty-state view and the error page start hidden; showEmptyView and
        // showErrorView choose between them after a response.
        rg_first.hideErrorView();
        rg_first.hideErrorPage();
        rg_first.setOnHeaderViewRefreshListener(new RefreshGroup.RefreshListener() {

            @Override
            public void onScrollChanged(int offset) {
            }

            @Override
            public void onRefresh() {
                // Tab 1 maps to resType 5; the flag carries it so retractListener routes the
                // response back to this tab.
                FavoriteFlag flag = new FavoriteFlag(5);
                int type = 5;
                ContentValues values = getContentValues(1, type);
                // 当需要刷新时，移除本地缓存数据
                String filename = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1003, flag, values,
                    NdFavoriteData.class);
                File cachefile = new File(filename);
                if (cachefile.exists() && cachefile.isFile()) {
                    cachefile.delete();
                }
                // Marks the refresh as running; refreshViewComplete(5) or forceRefreshComplete
                // clears it.
                isOverdue_first = true;
                String url = MetaDetailHelper.getUrl(1003, metaEntry, values);
                // The request is kept in future so a tab switch or destroy can cancel it; the
                // result arrives in retractListener like a normal load.
                future = mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, 1003, url, NdFavoriteData.class, flag,
                    filename, retractListener, false);
            }
        });

        panel_second = panelMetaDetail.findViewById(R.id.panel_second);
        panel_second.setVisibility(View.INVISIBLE);
        lv_second = (ListView) panelMetaDetail.findViewById(R.id.lv_second);
        lv_second.setSelector(activity.getResources().getDrawable(R.color.transparent));
        lv_second.setDivider(activity.getResources().getDrawable(R.color.transparent));
        lv_second.setDividerHeight(0);
        lv_second.setFadingEdgeLength(0);
        lv_second.setCacheColorHint(0x00000000);
        lv_second.setFastScrollEnabled(true);
        lv_second.setOnScrollListener(onScrollListener_second);
        lv_second.setOnItemClickListener(onItemClickListener);
        lv_second.setFooterDividersEnabled(true);
        lv_second.setOnItemLongClickListener(onItemLongClickListener);
        lv_second.setVisibility(View.GONE);
        footer_second = (LinearLayout) View.inflate(activity, R.layout.meta_footer, null);
        panel_none_second = panelMetaDetail.findViewById(R.id.panel_none_second);
        panel_none_second.setVisibility(View.INVISIBLE);
        none_second = panelMetaDetail.findViewById(R.id.none_second);
        none_second.setVisibility(View.GONE);
        rg_second = (MetaRefreshGroup) panelMetaDetail.findViewById(R.id.rg_second);
        rg_second.setMode(3);
        rg_second.setErrorImage(R.drawable.blank);
        rg_second.setErrorMessage("");
        rg_second.hideErrorView();
        rg_second.hideErrorPage();
        rg_second.setOnHeaderViewRefreshListener(new RefreshGroup.RefreshListener() {

            @Override
            public void onScrollChanged(int offset) {
            }

            @Override
            public void onRefresh() {
                // Tab 2 maps to resType 8, and the refresh follows the same steps as tab 1: drop
                // the page-1 cache file, mark the refresh as running, then pull page 1.
                FavoriteFlag flag = new FavoriteFlag(8);
                int type = 8;
                ContentValues values = getContentValues(1, type);
                // 当需要刷新时，移除本地缓存数据
                String filename = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1003, flag, values,
                    NdFavoriteData.class);
                File cachefile = new File(filename);
                if (cachefile.exists() && cachefile.isFile()) {
                    cachefile.delete();
                }
                isOverdue_second = true;
                String url = MetaDetailHelper.getUrl(1003, metaEntry, values);
                future = mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, 1003, url, NdFavoriteData.class, flag,
                    filename, retractListener, false);
            }
        });

        panel_third = panelMetaDetail.findViewById(R.id.panel_third);
        panel_third.setVisibility(View.INVISIBLE);
        lv_third = (ListView) panelMetaDetail.findViewById(R.id.lv_third);
        lv_third.setSelector(activity.getResources().getDrawable(R.color.transparent));
        lv_third.setDivider(activity.getResources().getDrawable(R.color.transparent));
        lv_third.setDividerHeight(0);
        lv_third.setFadingEdgeLength(0);
        lv_third.setCacheColorHint(0x00000000);
        lv_third.setFastScrollEnabled(true);
        lv_third.setOnScrollListener(onScrollListener_third);
        lv_third.setOnItemClickListener(onItemClickListener);
        lv_third.setFooterDividersEnabled(true);
        lv_third.setOnItemLongClickListener(onItemLongClickListener);
        lv_third.setVisibility(View.GONE);
        footer_third = (LinearLayout) View.inflate(activity, R.layout.meta_footer, null);
        panel_none_third = panelMetaDetail.findViewById(R.id.panel_none_third);
        panel_none_third.setVisibility(View.INVISIBLE);
        none_third = panelMetaDetail.findViewById(R.id.none_third);
        none_third.setVisibility(View.GONE);
        rg_third = (MetaRefreshGroup) panelMetaDetail.findViewById(R.id.rg_third);
        rg_third.setMode(3);
        rg_third.setErrorImage(R.drawable.blank);
        rg_third.setErrorMessage("");
        rg_third.hideErrorView();
        rg_third.hideErrorPage();
        rg_third.setOnHeaderViewRefreshListener(new RefreshGroup.RefreshListener() {

            @Override
            public void onScrollChanged(int offset) {
            }

            @Override
            public void onRefresh() {
                // Tab 3 maps to resType 11; same refresh steps as the other tabs.
                FavoriteFlag flag = new FavoriteFlag(11);
                int type = 11;
                ContentValues values = getContentValues(1, type);
                // 当需要刷新时，移除本地缓存数据
                String filename = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1003, flag, values,
                    NdFavoriteData.class);
                File cachefile = new File(filename);
                if (cachefile.exists() && cachefile.isFile()) {
                    cachefile.delete();
                }
                isOverdue_third = true;
                String url = MetaDetailHelper.getUrl(1003, metaEntry, values);
                future = mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, 1003, url, NdFavoriteData.class, flag,
                    filename, retractListener, false);
            }
        });

        panel_forth = panelMetaDetail.findViewById(R.id.panel_forth);
        panel_forth.setVisibility(View.INVISIBLE);
        lv_forth = (ListView) panelMetaDetail.findViewById(R.id.lv_forth);
        lv_forth.setSelector(activity.getResources().getDrawable(R.color.transparent));
        lv_forth.setDivider(activity.getResources().getDrawable(R.color.transparent));
        lv_forth.setDividerHeight(0);
        lv_forth.setFadingEdgeLength(0);
        lv_forth.setCacheColorHint(0x00000000);
        lv_forth.setFastScrollEnabled(true);
        lv_forth.setOnScrollListener(onScrollListener_forth);
        lv_forth.setOnItemClickListener(onItemClickListener);
        lv_forth.setFooterDividersEnabled(true);
        lv_forth.setOnItemLongClickListener(onItemLongClickListener);
        lv_forth.setVisibility(View.GONE);
        footer_forth = (LinearLayout) View.inflate(activity, R.layout.meta_footer, null);
        panel_none_forth = panelMetaDetail.findViewById(R.id.panel_none_forth);
        panel_none_forth.setVisibility(View.INVISIBLE);
        none_forth = panelMetaDetail.findViewById(R.id.none_forth);
        none_forth.setVisibility(View.GONE);
        rg_forth = (MetaRefreshGroup) panelMetaDetail.findViewById(R.id.rg_forth);
        rg_forth.setMode(3);
        rg_forth.setErrorImage(R.drawable.blank);
        rg_forth.setErrorMessage("");
        rg_forth.hideErrorView();
        rg_forth.hideErrorPage();
        rg_forth.setOnHeaderViewRefreshListener(new RefreshGroup.RefreshListener() {

            @Override
            public void onScrollChanged(int offset) {
            }

            @Override
            public void onRefresh() {
                // Tab 4 maps to resType 6; same refresh steps as the other tabs.
                FavoriteFlag flag = new FavoriteFlag(6);
                int type = 6;
                ContentValues values = getContentValues(1, type);
                // 当需要刷新时，移除本地缓存数据
                String filename = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1003, flag, values,
                    NdFavoriteData.class);
                File cachefile = new File(filename);
                if (cachefile.exists() && cachefile.isFile()) {
                    cachefile.delete();
                }
                isOverdue_forth = true;
                String url = MetaDetailHelper.getUrl(1003, metaEntry, values);
                future = mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, 1003, url, NdFavoriteData.class, flag,
                    filename, retractListener, false);
            }
        });
    }

    /**
     * Turns the zero-based index from TabGroup into the one-based tab used by every switch below.
     */
    private TabGroup.OnTabChangeListener tabChangeListener = new TabGroup.OnTabChangeListener() {

        @Override
        public void onTabChanged(TabGroup tabGroup, int newIndex) {
            // tab numbers start at 1
            tab = newIndex + 1;
            // tab must be set first because resetTabPanel decides what to show and load from it.
            resetTabPanel();
        }
    };

    /**
     * Looks up the tab bar inside panelMetaDetail, the same view initView passes as parentView.
     * The four titles are given in tab order 1 to 4, matching the panels and resTypes used
     * elsewhere.
     */
    private void initTabGroup(View parentView) {
        tabGroup = (TabGroup) panelMetaDetail.findViewById(R.id.tabGroup);

        tabGroup.setTabs(new TabGroup.TabInfo(ApplicationInit.appContext.getString(R.string.usergrade_favorite_first)),
                new TabGroup.TabInfo(ApplicationInit.appContext.getString(R.string.usergrade_favorite_second)),
                new TabGroup.TabInfo(ApplicationInit.appContext.getString(R.string.usergrade_favorite_third)),
                new TabGroup.TabInfo(ApplicationInit.appContext.getString(R.string.usergrade_favorite_forth)));

        tabGroup.setTabDividerResource(R.drawable.title_center_separator, 2);
        tabGroup.setTabTitleColorStateListResource(R.color.uniform_light_gray_black_selector);
        tabGroup.setTabBackgroundResource(R.drawable.title_selector);
        tabGroup.setOnTabChangeListener(tabChangeListener);

    }

    /**
     * Ends a header refresh still showing on any tab other than the current one and clears its
     * overdue flag. resetTabPanel calls this right after cancelling pending requests, so a refresh
     * started on a tab the user left is closed here instead of waiting on a cancelled request. The
     * current tab's refresh state is left as it is.
     */
    private void forceRefreshComplete() {
        if (rg_first != null && rg_first.isHeaderViewRefresh()) {
            if (tab != 1) {
                rg_first.doHeaderViewRefreshComplete();
                isOverdue_first = false;
            }
        }
        if (rg_second != null && rg_second.isHeaderViewRefresh()) {
            if (tab != 2) {
                rg_second.doHeaderViewRefreshComplete();
                isOverdue_second = false;
            }
        }
        if (rg_third != null && rg_third.isHeaderViewRefresh()) {
            if (tab != 3) {
                rg_third.doHeaderViewRefreshComplete();
                isOverdue_third = false;
            }
        }
        if (rg_forth != null && rg_forth.isHeaderViewRefresh()) {
            if (tab != 4) {
                rg_forth.doHeaderViewRefreshComplete();
                isOverdue_forth = false;
            }
        }
    }

    /**
     * Called on every tab change. It hides the waiting indicator, cancels pending pulls and the
     * last future, hides all eight panels, closes refreshes on other tabs, and then shows only the
     * current tab. A load starts only when that tab's list is empty and its empty-state view is
     * not showing. For example, a tab that already loaded rows is not fetched again, and a tab
     * that showed the empty state stays as it is. A tab left on the network error page is fetched
     * again, because showErrorView hides the empty-state view.
     */
    final void resetTabPanel() {
        hideWaitting();

        if (mMetaDetailPullover != null) {
            // Cancelling before submitting means a response for the tab just left does not arrive
            // while another tab is shown.
            mMetaDetailPullover.cancelPending();
        }
        if (future != null) {
            future.cancel(true);
            future = null;
        }

        panel_first.setVisibility(View.INVISIBLE);
        panel_none_first.setVisibility(View.INVISIBLE);
        panel_second.setVisibility(View.INVISIBLE);
        panel_none_second.setVisibility(View.INVISIBLE);
        panel_third.setVisibility(View.INVISIBLE);
        panel_none_third.setVisibility(View.INVISIBLE);
        panel_forth.setVisibility(View.INVISIBLE);
        panel_none_forth.setVisibility(View.INVISIBLE);

        forceRefreshComplete();

        // Each case shows both the tab's list panel and its empty panel; which one has visible
        // content is set later by showEmptyView or showErrorView.
        switch (tab) {
            case 1:
                panel_first.setVisibility(View.VISIBLE);
                panel_none_first.setVisibility(View.VISIBLE);
                if (entryList_first != null && entryList_first.isEmpty() && !rg_first.isErrorViewShow()) {
                    if (rg_first != null) {
                        rg_first.showLoadingView();
                    }
                    // Same resType as tab 1's refresh listener, so both requests use the same
                    // cache file name for page 1.
                    int type = 5;
                    FavoriteFlag flag = new FavoriteFlag(type);
                    ContentValues values = getContentValues(pageInfo_first.pageIndex, type);
                    String filename = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1003, flag, values,
                        NdFavoriteData.class);
                    String url = MetaDetailHelper.getUrl(1003, metaEntry, values);
                    // Only a page-1 request is given the cache file name; any other page passes
                    // null. The last argument is true here, while the header refresh passes false.
                    future = mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, 1003, url, NdFavoriteData.class, flag,
                        pageInfo_first.pageIndex == 1 ? filename : null, retractListener, true);
                }
                break;

            case 2:
                panel_second.setVisibility(View.VISIBLE);
                panel_none_second.setVisibility(View.VISIBLE);
                if (entryList_second != null && entryList_second.isEmpty() && !rg_second.isErrorViewShow()) {
                    if (rg_second != null) {
                        rg_second.showLoadingView();
                    }
                    int type = 8;
                    FavoriteFlag flag = new FavoriteFlag(type);
                    ContentValues values = getContentValues(pageInfo_second.pageIndex, type);
                    String filename = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1003, flag, values,
                        NdFavoriteData.class);
                    String url = MetaDetailHelper.getUrl(1003, metaEntry, values);
                    future = mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, 1003, url, NdFavoriteData.class, flag,
                        pageInfo_second.pageIndex == 1 ? filename : null, retractListener, true);
                }
                break;

            case 3:
                panel_third.setVisibility(View.VISIBLE);
                panel_none_third.setVisibility(View.VISIBLE);
                if (entryList_third != null && entryList_third.isEmpty() && !rg_third.isErrorViewShow()) {
                    if (rg_third != null) {
                        rg_third.showLoadingView();
                    }
                    int type = 11;
                    FavoriteFlag flag = new FavoriteFlag(type);
                    ContentValues values = getContentValues(pageInfo_third.pageIndex, type);
                    String filename = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1003, flag, values,
                        NdFavoriteData.class);
                    String url = MetaDetailHelper.getUrl(1003, metaEntry, values);
                    future = mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, 1003, url, NdFavoriteData.class, flag,
                        pageInfo_third.pageIndex == 1 ? filename : null, retractListener, true);
                }
                break;
            case 4:
                panel_forth.setVisibility(View.VISIBLE);
                panel_none_forth.setVisibility(View.VISIBLE);
                if (entryList_forth != null && entryList_forth.isEmpty() && !rg_forth.isErrorViewShow()) {
                    if (rg_forth != null) {
                        rg_forth.showLoadingView();
                    }
                    int type = 6;
                    FavoriteFlag flag = new FavoriteFlag(type);
                    ContentValues values = getContentValues(pageInfo_forth.pageIndex, type);
                    String filename = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1003, flag, values,
                        NdFavoriteData.class);
                    String url = MetaDetailHelper.getUrl(1003, metaEntry, values);
                    future = mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, 1003, url, NdFavoriteData.class, flag,
                        pageInfo_forth.pageIndex == 1 ? filename : null, retractListener, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ends the header refresh of the tab that owns resType, if one is running, and always clears
     * that tab's overdue flag. An unknown resType does nothing. onPulled calls this for every
     * accepted response, failures included.
     */
    final void refreshViewComplete(int resType) {
        switch (resType) {
            case 5:
                if (rg_first != null && rg_first.isHeaderViewRefresh()) {
                    rg_first.doHeaderViewRefreshComplete();
                }
                isOverdue_first = false;
                break;
            case 8:
                if (rg_second != null && rg_second.isHeaderViewRefresh()) {
                    rg_second.doHeaderViewRefreshComplete();
                }
                isOverdue_second = false;
                break;
            case 11:
                if (rg_third != null && rg_third.isHeaderViewRefresh()) {
                    rg_third.doHeaderViewRefreshComplete();
                }
                isOverdue_third = false;
                break;
            case 6:
                if (rg_forth != null && rg_forth.isHeaderViewRefresh()) {
                    rg_forth.doHeaderViewRefreshComplete();
                }
                isOverdue_forth = false;
                break;
            default:
                break;
        }
    }

    /**
     * Always hides the loading view. The empty state, with the list hidden and the empty view
     * shown, appears only when the tab's list has no rows; rows hide the empty view and an earlier
     * error page. So it is safe to call after every successful load or delete.
     */
    final void showEmptyView(int resType) {
        switch (resType) {
            case 5:
                if (rg_first != null) {
                    rg_first.hideLoadingView();
                }
                if (entryList_first == null || entryList_first.isEmpty()) {
                    if (lv_first != null) {
                        lv_first.setVisibility(View.GONE);
                    }
                    if (none_first != null) {
                        none_first.setVisibility(View.VISIBLE);
                    }
                    if (rg_first != null) {
                        rg_first.showErrorView();
                        rg_first.hideErrorPage();
                    }
                } else {
                    // The list's own visibility is not changed here; onPulled makes it visible
                    // just before calling this, and a delete leaves it as it was.
                    none_first.setVisibility(View.GONE);
                    rg_first.hideErrorPage();
                }
                break;
            case 8:
                if (rg_second != null) {
                    rg_second.hideLoadingView();
                }
                if (entryList_second == null || entryList_second.isEmpty()) {
                    if (lv_second != null) {
                        lv_second.setVisibility(View.GONE);
                    }
                    if (none_second != null) {
                        none_second.setVisibility(View.VISIBLE);
                    }
                    if (rg_second != null) {
                        rg_second.showErrorView();
                        rg_second.hideErrorPage();
                    }
                } else {
                    none_second.setVisibility(View.GONE);
                    rg_second.hideErrorPage();
                }
                break;
            case 11:
                if (rg_third != null) {
                    rg_third.hideLoadingView();
                }
                if (entryList_third == null || entryList_third.isEmpty()) {
                    if (lv_third != null) {
                        lv_third.setVisibility(View.GONE);
                    }
                    if (none_third != null) {
                        none_third.setVisibility(View.VISIBLE);
                    }
                    if (rg_third != null) {
                        rg_third.showErrorView();
                        rg_third.hideErrorPage();
                    }
                } else {
                    none_third.setVisibility(View.GONE);
                    rg_third.hideErrorPage();
                }
                break;
            case 6:
                if (rg_forth != null) {
                    rg_forth.hideLoadingView();
                }
                if (entryList_forth == null || entryList_forth.isEmpty()) {
                    if (lv_forth != null) {
                        lv_forth.setVisibility(View.GONE);
                    }
                    if (none_forth != null) {
                        none_forth.setVisibility(View.VISIBLE);
                    }
                    if (rg_forth != null) {
                        rg_forth.showErrorView();
                        rg_forth.hideErrorPage();
                    }
                } else {
                    none_forth.setVisibility(View.GONE);
                    rg_forth.hideErrorPage();
                }
                break;
        }
    }

    /**
     * Shows the tab's error page in place of both the list and the empty state, and hides the
     * loading view. Because the empty-state view is hidden too, resetTabPanel fetches this tab
     * again the next time it is selected. An unknown resType does nothing.
     */
    final void showErrorView(int resType) {
        switch (resType) {
            case 5:
                if (lv_first != null) {
                    lv_first.setVisibility(View.GONE);
                }
                if (none_first != null) {
                    none_first.setVisibility(View.GONE);
                }
                if (rg_first != null) {
                    rg_first.showErrorPage();
                    rg_first.hideErrorView();
                    rg_first.hideLoadingView();
                }
                break;
            case 8:
                if (lv_second != null) {
                    lv_second.setVisibility(View.GONE);
                }
                if (none_second != null) {
                    none_second.setVisibility(View.GONE);
                }
                if (rg_second != null) {
                    rg_second.showErrorPage();
                    rg_second.hideErrorView();
                    rg_second.hideLoadingView();
                }
                break;
            case 11:
                if (lv_third != null) {
                    lv_third.setVisibility(View.GONE);
                }
                if (none_third != null) {
                    none_third.setVisibility(View.GONE);
                }
                if (rg_third != null) {
                    rg_third.showErrorPage();
                    rg_third.hideErrorView();
                    rg_third.hideLoadingView();
                }
                break;
            case 6:
                if (lv_forth != null) {
                    lv_forth.setVisibility(View.GONE);
                }
                if (none_forth != null) {
                    none_forth.setVisibility(View.GONE);
                }
                if (rg_forth != null) {
                    rg_forth.showErrorPage();
                    rg_forth.hideErrorView();
                    rg_forth.hideLoadingView();
                }
                break;
        }
    }

    /**
     * Each tab's list gets its own scroll listener instance, built with this detail.
     */
    private AbsListView.OnScrollListener onScrollListener_first = new FavoriteFirstTabScrollListener(this);

    private AbsListView.OnScrollListener onScrollListener_second = new FavoriteSecondTabScrollListener(this);

    private AbsListView.OnScrollListener onScrollListener_third = new FavoriteThirdTabScrollListener(this);

    private AbsListView.OnScrollListener onScrollListener_forth = new FavoriteFourthTabScrollListener(this);

    /**
     * Single callback for every list request on this screen; the FavoriteFlag in options tells it
     * which tab a response belongs to.
     */
    PullListener<NdFavoriteData> retractListener = new PullListener<NdFavoriteData>() {

        @Override
        public void onError(int requestCode, int errorCode, DataPullover.RequestOptions options) {
            // Errors are routed through onPulled with null data, so the shared steps (hide
            // waiting, end refresh) still run and the tab ends on its error page.
            onPulled(requestCode, null, options);
        }

        @Override
        public void onPulled(int requestCode, NdFavoriteData data, DataPullover.RequestOptions options) {
            hideWaitting();
            // Responses with another request code or options type are ignored, and no refresh is
            // ended for them.
            if (requestCode != 1003 || !(options instanceof FavoriteFlag)) {
                return;
            }
            FavoriteFlag flag = (FavoriteFlag) options;
            // Runs before the success check so a failed refresh also closes its header.
            refreshViewComplete(flag.flag);
            // Success needs all three conditions; a null response, a non-success state or a null
            // entryList all fall to the error page.
            if (data != null && data.resultState == BaseNdData.RESULT_SUCCSSED && data.entryList != null) {
                switch (flag.flag) {
                    case 5:
                        // Page 1 replaces the rows (first load or refresh), and later pages
                        // append. For example, page 1 with 20 entries followed by page 2 with 20
                        // leaves 40 rows; a refresh then returns page 1 and cuts the list back to
                        // 20.
                        if (data.pageInfo.pageIndex == 1) {
                            entryList_first.clear();
                            hideFooterView(lv_first, footer_first);
                        }
                        // The stored pagination becomes whatever this response reports for the
                        // tab.
                        pageInfo_first = data.pageInfo;
                        entryList_first.addAll(data.entryList);
                        // The adapter is attached on the first successful load only, so the list
                        // stays without an adapter until data arrives.
                        if (lv_first.getAdapter() == null) {
                            lv_first.setAdapter(adapter_first);
                        }
                        adapter_first.notifyDataSetChanged();
                        lv_first.setVisibility(View.VISIBLE);
                        // Chooses between the rows and the empty state; a success with zero
                        // entries on page 1 ends on the empty state.
                        showEmptyView(5);
                        break;

                    case 8:
                        if (data.pageInfo.pageIndex == 1) {
                            entryList_second.clear();
                            hideFooterView(lv_second, footer_second);
                        }
                        pageInfo_second = data.pageInfo;
                        entryList_second.addAll(data.entryList);
                        if (lv_second.getAdapter() == null) {
                            lv_second.setAdapter(adapter_second);
                        }
                        adapter_second.notifyDataSetChanged();
                        lv_second.setVisibility(View.VISIBLE);
                        showEmptyView(8);
                        break;
                    case 11:
                        if (data.pageInfo.pageIndex == 1) {
                            entryList_third.clear();
                            hideFooterView(lv_third, footer_third);
                        }
                        pageInfo_third = data.pageInfo;
                        entryList_third.addAll(data.entryList);
                        if (lv_third.getAdapter() == null) {
                            lv_third.setAdapter(adapter_third);
                        }
                        adapter_third.notifyDataSetChanged();
                        lv_third.setVisibility(View.VISIBLE);
                        showEmptyView(11);
                        break;
                    case 6:
                        if (data.pageInfo.pageIndex == 1) {
                            entryList_forth.clear();
                            hideFooterView(lv_forth, footer_forth);
                        }
                        pageInfo_forth = data.pageInfo;
                        entryList_forth.addAll(data.entryList);
                        if (lv_forth.getAdapter() == null) {
                            lv_forth.setAdapter(adapter_forth);
                        }
                        adapter_forth.notifyDataSetChanged();
                        lv_forth.setVisibility(View.VISIBLE);
                        showEmptyView(6);
                        break;

                    default:
                        break;
                }

                // Kept from any tab's success; failures leave the previous value.
                ndFavoriteData = data;

            } else {
                // The flag's resType picks the tab; an unknown resType changes nothing.
                showErrorView(flag.flag);
            }
        }
    };

    @Override
    public boolean createOptionsMenu(Menu menu) {
        menu.add(0, MENU_CLEAR, 0, R.string.common_button_clear).setIcon(R.drawable.history_clear_selector);
        return true;
    }

    /**
     * Returns true whenever the clear item exists, and enables it only when the current tab has at
     * least one row. For any other tab value the enabled state is left as it was. If the item is
     * missing, the choice passes to the superclass.
     */
    @Override
    public boolean prepareOptionsMenu(Menu menu) {
        boolean ret = false;
        MenuItem item = menu.findItem(MENU_CLEAR);
        if (item != null) {
            ret = true;
            switch (tab) {
                case 1:
                    item.setEnabled(entryList_first != null && !entryList_first.isEmpty());
                    break;
                case 2:
                    item.setEnabled(entryList_second != null && !entryList_second.isEmpty());
                    break;
                case 3:
                    item.setEnabled(entryList_third != null && !entryList_third.isEmpty());
                    break;
                case 4:
                    item.setEnabled(entryList_forth != null && !entryList_forth.isEmpty());
                    break;
                default:
                    break;
            }
        } else {
            ret = super.prepareOptionsMenu(menu);
        }
        return ret;
    }

    @Override
    public boolean optionsItemSelected(MenuItem item) {
        // Only the clear item opens a dialog; the result always comes from the superclass, whether
        // or not the item was handled here.
        switch (item.getItemId()) {
            case MENU_CLEAR:
                BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity);
                builder.setTitle(R.string.clear_favorite_hint);
                builder.setPositiveButton(R.string.common_btn_confirm, new RemoveAllFavoritesConfirmListener(this));
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                // The confirm button removes the current tab's favorites through
                // RemoveAllFavoritesConfirmListener.
                builder.show();
                break;
            default:
                break;
        }
        return super.optionsItemSelected(item);
    }

    /**
     * One click listener and one long-click listener are shared by all four lists.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new FavoriteItemClickListener(this);

    private AdapterView.OnItemLongClickListener onItemLongClickListener = new FavoriteItemLongClickListener(this);

    /**
     * Shows the per-row operation list; only the first item (index 0) leads to a delete. Its
     * resType comes from the current tab at click time, not from the resType argument, and a tab
     * outside 1 to 4 returns without deleting.
     */
    final void showDialog(View view, final int resType) {
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity);
        builder.setTitle(R.string.fileoperationtitle);
        builder.setItems(ApplicationInit.appContext.getResources().getStringArray(R.array.history_operation_2),
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            int type;
                            switch (tab) {
                                case 1:
                                    type = 5;
                                    break;
                                case 2:
                                    type = 8;
                                    break;
                                case 3:
                                    type = 11;
                                    break;
                                case 4:
                                    type = 6;
                                    break;
                                default:
                                    return;
                            }
                            // Must be set before showConfirmDialog, which reads it both for the
                            // dialog title and again when confirm is pressed.
                            whichDelete = 1;
                            showConfirmDialog(type);
                            break;
                        default:
                            break;
                    }
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        builder.show();

    }

    /**
     * whichDelete picks both the title and the action: 1 asks before deleting the row in holder, 2
     * asks before clearing the whole tab, and any other value shows the single-delete text but
     * does nothing on confirm. It is read again at confirm time, so a change in between changes
     * the action. Cancel sets it to -1.
     */
    final void showConfirmDialog(final int resType) {
        int messageRes = R.string.common_dialog_delMsg;
        if (whichDelete == 1) {
            messageRes = R.string.common_dialog_delMsg;
        } else if (whichDelete == 2) {
            messageRes = R.string.clear_favorite_hint;
        }
        new BaseAlertDialog.Builder(activity).setTitle(messageRes)
            .setPositiveButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A single delete needs holder; with no selected row, confirm does nothing.
                    if (whichDelete == 1) {
                        if (holder != null) {
                            requestDeleteCurrentItem(resType);
                        }
                    } else if (whichDelete == 2) {
                        requestDeleteAllFavorite(resType);
                    }
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    whichDelete = -1;
                }
            }).show();
    }

    /**
     * Delete mode shared by the dialogs: 1 for one row, 2 for the whole tab, -1 after a cancel.
     */
    public int whichDelete;

    /**
     * The entry is captured now, so a later change to holder does not change which row is removed
     * when the response comes back. The server request identifies it by bookID, and the listener
     * is given the entry and resType that onDeleteItemResponse expects. holder must not be null
     * here; showConfirmDialog checks that.
     */
    final void requestDeleteCurrentItem(final int resType) {
        final NdFavoriteData.Entry entry = holder.entry;
        MetaDetailHelper.removeFavorite(mMetaDetailPullover, entry.bookID, resType, new FavoriteFlag(resType),
                new DeleteFavoritePullListener(this, entry, resType));
    }

    /**
     * Handles the single-delete response. Code 3004, a live pullover, a response and a
     * FavoriteFlag are all required, or a network error toast appears. With a success state and a
     * matching resType, a true result removes the row locally and shows a success toast; a false
     * result shows the server message or the failure text. A mismatched resType or a failure state
     * also shows the failure toast. The method shows exactly one toast.
     */
    final void onDeleteItemResponse(final int request, final NdResultData data, final DataPullover.RequestOptions options, NdFavoriteData.Entry entry, int resType) {
        String message = "";
        if (request == 3004 && mMetaDetailPullover != null && data != null && options != null && options instanceof FavoriteFlag) {
            Logger.debug(data);
            FavoriteFlag flag = (FavoriteFlag) options;
            // A response whose flag differs from the resType the delete was sent for is treated as
            // a failure, so a row is never removed from the wrong tab.
            if (data.resultState == BaseNdData.RESULT_SUCCSSED && flag.flag == resType) {
                if (data.result) {
                    int index;
                    // Matches the ps value in getContentValues, so an index below 20 means the row
                    // came from page 1.
                    int pageSize = 20;
                    ContentValues values = null;
                    String filename = null;
                    switch (flag.flag) {
                        case 5:
                            if (entryList_first != null) {
                                index = entryList_first.indexOf(entry);
                                // Only a row on page 1 makes the cached page-1 file stale, so only
                                // then is it deleted. For example, a row at index 3 drops the
                                // cache and a row at index 25 keeps it.
                                if (index >= 0 && index < pageSize) {
                                    values = getContentValues(1, 5);
                                    filename = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1003, flag, values,
                                        NdFavoriteData.class);
                                    File cachefile = new File(filename);
                                    if (cachefile.exists() && cachefile.isFile()) {
                                        cachefile.delete();
                                    }
                                }
                                // A row no longer in the list (index -1) is not removed, but
                                // showEmptyView still runs to refresh the tab's state.
                                if (index >= 0) {
                                    entryList_first.remove(entry);
                                    if (adapter_first != null) {
                                        adapter_first.notifyDataSetChanged();
                                    }
                                }
                            }
                            showEmptyView(5);
                            break;
                        case 8:
                            if (entryList_second != null) {
                                index = entryList_second.indexOf(entry);
                                if (index >= 0 && index < pageSize) {
                                    values = getContentValues(1, 8);
                                    filename = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1003, flag, values,
                                        NdFavoriteData.class);
                                    File cachefile = new File(filename);
                                    if (cachefile.exists() && cachefile.isFile()) {
                                        cachefile.delete();
                                    }
                                }
                                if (index >= 0) {
                                    entryList_second.remove(entry);
                                    if (adapter_second != null) {
                                        adapter_second.notifyDataSetChanged();
                                    }
                                }
                            }
                            showEmptyView(8);
                            break;
                        case 11:
                            if (entryList_third != null) {
                                index = entryList_third.indexOf(entry);
                                if (index >= 0 && index < pageSize) {
                                    values = getContentValues(1, 11);
                                    filename = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1003, flag, values,
                                        NdFavoriteData.class);
                                    File cachefile = new File(filename);
                                    if (cachefile.exists() && cachefile.isFile()) {
                                        cachefile.delete();
                                    }
                                }
                                if (index >= 0) {
                                    entryList_third.remove(entry);
                                    if (adapter_third != null) {
                                        adapter_third.notifyDataSetChanged();
                                    }
                                }
                            }
                            showEmptyView(11);
                            break;
                        case 6:
                            if (entryList_forth != null) {
                                index = entryList_forth.indexOf(entry);
                                if (index >= 0 && index < pageSize) {
                                    values = getContentValues(1, 6);
                                    filename = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1003, flag, values,
                                        NdFavoriteData.class);
                                    File cachefile = new File(filename);
                                    if (cachefile.exists() && cachefile.isFile()) {
                                        cachefile.delete();
                                    }
                                }
                                if (index >= 0) {
                                    entryList_forth.remove(entry);
                                    if (adapter_forth != null) {
                                        adapter_forth.notifyDataSetChanged();
                                    }
                                }
                            }
                            showEmptyView(6);
                            break;
                        default:
                            break;
                    }
                    // An empty message, or the literal text "true", is replaced with the local
                    // success text before the toast.
                    if (TextUtils.isEmpty(data.resultMessage) || data.resultMessage.equals(Boolean.toString(true))) {
                        data.resultMessage = ApplicationInit.appContext.getString(R.string.usergrade_favorite_del_success);
                    }
                    message = data.resultMessage;
                } else {
                    message = !TextUtils.isEmpty(data.resultMessage) ? data.resultMessage : ApplicationInit.appContext
                        .getString(R.string.usergrade_favorite_del_fail);
                }
                ToastUtils.showShort(message);
                // Returns so the toast after the else branch is not shown a second time.
                return;
            } else {
                message = !TextUtils.isEmpty(data.resultMessage) ? data.resultMessage : ApplicationInit.appContext.getString(R.string.usergrade_favorite_del_fail);
            }
            ToastUtils.showShort(message);
        } else {
            ToastUtils.showRes(R.string.network_error);
        }
    }

    /**
     * Sends the clear-tab request for resType; the listener is given that resType, which
     * onDeleteAllResponse expects.
     */
    final void requestDeleteAllFavorite(final int resType) {
        MetaDetailHelper.removeAllFavorite(mMetaDetailPullover, resType, new FavoriteFlag(resType),
                new DeleteAllFavoritesPullListener(this, resType));
    }

    /**
     * Same checks as onDeleteItemResponse but for code 3005. On success the tab is cleared through
     * excuteDeleteAllFavorite before the success toast, and a false result returns early with the
     * server message or the failure text.
     */
    final void onDeleteAllResponse(final int request, final NdResultData data, final DataPullover.RequestOptions options, int resType) {
        String message = "";
        if (request == 3005 && mMetaDetailPullover != null && data != null && options != null && options instanceof FavoriteFlag) {
            FavoriteFlag flag = (FavoriteFlag) options;
            if (data.resultState == BaseNdData.RESULT_SUCCSSED && flag.flag == resType) {
                if (data.result) {
                    excuteDeleteAllFavorite(flag);
                } else {
                    message = !TextUtils.isEmpty(data.resultMessage) ? data.resultMessage : ApplicationInit.appContext
                        .getString(R.string.usergrade_favorite_del_fail);
                    ToastUtils.showShort(message);
                    return;
                }
                if (TextUtils.isEmpty(data.resultMessage) || data.resultMessage.equals(Boolean.toString(true))) {
                    data.resultMessage = ApplicationInit.appContext.getString(R.string.usergrade_favorite_del_success);
                }
                message = data.resultMessage;
            } else {
                message = !TextUtils.isEmpty(data.resultMessage) ? data.resultMessage : ApplicationInit.appContext.getString(R.string.usergrade_favorite_del_fail);
            }
            ToastUtils.showShort(message);
        } else {
            ToastUtils.showRes(R.string.network_error);
        }
    }

    /**
     * Clears the tab for the flag's resType locally: it deletes the page-1 cache file so the next
     * load does not reuse it, empties the list, hides the footer, notifies the adapter and shows
     * the empty state. An unknown resType does nothing.
     */
    private void excuteDeleteAllFavorite(FavoriteFlag flag) {
        ContentValues values = null;
        String filename = null;
        switch (flag.flag) {
            case 5:
                values = getContentValues(1, 5);
                filename = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1003, flag, values, NdFavoriteData.class);
                // Declared in the first case but used by the later ones: a switch body is one
                // block, so the local is in scope in every case, and each case assigns it before
                // use.
                File cachefile = new File(filename);
                if (cachefile.exists() && cachefile.isFile()) {
                    cachefile.delete();
                }
                if (entryList_first != null) {
                    entryList_first.clear();
                }
                hideFooterView(lv_first, footer_first);
                if (adapter_first != null) {
                    adapter_first.notifyDataSetChanged();
                }
                showEmptyView(5);
                break;
            case 8:
                values = getContentValues(1, 8);
                filename = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1003, flag, values, NdFavoriteData.class);
                cachefile = new File(filename);
                if (cachefile.exists() && cachefile.isFile()) {
                    cachefile.delete();
                }
                if (entryList_second != null) {
                    entryList_second.clear();
                }
                hideFooterView(lv_second, footer_second);
                if (adapter_second != null) {
                    adapter_second.notifyDataSetChanged();
                }
                showEmptyView(8);
                break;
            case 11:
                values = getContentValues(1, 11);
                filename = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1003, flag, values, NdFavoriteData.class);
                cachefile = new File(filename);
                if (cachefile.exists() && cachefile.isFile()) {
                    cachefile.delete();
                }
                if (entryList_third != null) {
                    entryList_third.clear();
                }
                hideFooterView(lv_third, footer_third);
                if (adapter_third != null) {
                    adapter_third.notifyDataSetChanged();
                }
                showEmptyView(11);
                break;
            case 6:
                values = getContentValues(1, 6);
                filename = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1003, flag, values, NdFavoriteData.class);
                cachefile = new File(filename);
                if (cachefile.exists() && cachefile.isFile()) {
                    cachefile.delete();
                }
                if (entryList_forth != null) {
                    entryList_forth.clear();
                }
                hideFooterView(lv_forth, footer_forth);
                if (adapter_forth != null) {
                    adapter_forth.notifyDataSetChanged();
                }
                showEmptyView(6);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the query values every list and cache-name call uses, with a fixed page size of 20.
     * For example, getContentValues(2, 8) gives resType=8, pi=2 and ps=20. Changing ps also
     * changes the page-1 test in onDeleteItemResponse, which assumes 20.
     */
    final ContentValues getContentValues(int pageIndex, int resType) {
        ContentValues values = new ContentValues();
        values.put("resType", resType);
        values.put("pi", pageIndex);
        values.put("ps", 20);

        return values;
    }
}
