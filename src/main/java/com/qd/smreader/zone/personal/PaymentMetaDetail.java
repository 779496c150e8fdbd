/*
 * Shows a payment screen with two tabs: a paged history list filled from data type 1004 responses
 * (NdPaymentData), and an auto-pay panel drawn by a StyleLayout once zone configuration has been
 * pulled. onCreate runs initData and then initView, and picks the starting tab; tabChangeListener
 * then swaps which panel is visible and starts that tab's first load. Tab switching,
 * pull-to-refresh and scroll paging all send history requests through mMetaDetailPullover, and
 * each request reports to retractListener. These paths share pageInfo, isOverdue, future and
 * entryList. destroy cancels the pending request and releases both pullovers and the cached style
 * views.
 */
package com.qd.smreader.zone.personal;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.handyreader.R;
import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdDataConst;
import com.qd.netprotocol.NdPaymentData;
import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.common.view.RefreshGroup;
import com.qd.smreader.common.view.TabGroup;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.DownloadController;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.ndaction.NdActionHandler;
import com.qd.smreader.zone.personal.adapter.PaymentAdapter;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreader.zone.style.view.StyleLayout;
import com.qd.smreader.zone.style.view.SuperStyleView;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class PaymentMetaDetail extends MetaDetail {
    /**
     * Tab indices follow the order of the tabs passed to setTabs in initTabGroup: history is first
     * (0) and auto-pay is second (1).
     */
    private static final int TAG_TAB_AUTO = 1;
    private static final int TAG_TAB_HISTORY = 0;
    /**
     * Receives entryList in initData; the pull callbacks change entryList and then call
     * notifyDataSetChanged on this adapter.
     */
    PaymentAdapter adapter;

    ArrayList<NdPaymentData.Entry> entryList;
    LinearLayout footer;
    /**
     * Handle of the latest history request; null or done means nothing is in flight, which
     * onScroll checks before asking for another page.
     */
    Future<?> future;
    /**
     * Set only after zone config arrives, so the auto tab stops asking for the config on each
     * later selection.
     */
    boolean isInit;

    /**
     * True while the awaited response should replace entryList (first load or refresh) rather than
     * append to it; cleared after each response or error, so scroll pages append.
     */
    boolean isOverdue;
    ListView lv_more;
    DataPullover mDataPullover;
    StyleLayout mStyleLayout;
    ZoneManager mStyleViewBuilder;
    private TabGroup mTabGroup;
    NdPaymentData ndPaymentData;
    /**
     * pageIndex holds the page last requested; pageSize is copied from each successful response
     * and drives the footer check.
     */
    BaseNdData.Pagination pageInfo;
    protected View panelMetaDetail;
    MetaRefreshGroup refreshGroup;
    TextView tv_title;
    private TabGroup.OnTabChangeListener tabChangeListener = new TabGroup.OnTabChangeListener() {
        @Override
        public void onTabChanged(TabGroup tabGroup, int tabIndex) {
            switch (tabIndex) {
                // History tab: a fetch starts only while ndPaymentData is still null, so later
                // switches reuse the list already shown. Any non-null 1004 response sets
                // ndPaymentData, including one with a failing resultState, and that also stops the
                // refetch.
                case PaymentMetaDetail.TAG_TAB_HISTORY /*0*/:
                    if (PaymentMetaDetail.this.mStyleLayout != null) {
                        PaymentMetaDetail.this.mStyleLayout.setVisibility(View.INVISIBLE);
                    }
                    if (PaymentMetaDetail.this.refreshGroup != null) {
                        PaymentMetaDetail.this.refreshGroup.setVisibility(View.VISIBLE);
                    }
                    if (PaymentMetaDetail.this.ndPaymentData == null && PaymentMetaDetail.this.mMetaDetailPullover != null) {
                        if (PaymentMetaDetail.this.refreshGroup != null) {
                            PaymentMetaDetail.this.refreshGroup.showLoadingView();
                        }
                        // The cache file name is built from the same protocol, data type and
                        // parameters as the request URL.
                        ContentValues contentValues = PaymentMetaDetail.this.getContentValues(PaymentMetaDetail.this.pageInfo.pageIndex);
                        String cacheFileName = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1004, null, contentValues, NdPaymentData.class);
                        // The first page must replace whatever entryList holds.
                        PaymentMetaDetail.this.isOverdue = true;
                        PaymentMetaDetail.this.future = PaymentMetaDetail.this.mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, 1004, MetaDetailHelper.getUrl(1004, PaymentMetaDetail.this.metaEntry, contentValues), NdPaymentData.class, null, cacheFileName, PaymentMetaDetail.this.retractListener, true);
                    }
                    break;
                // Auto-pay tab: zone config is requested only until isInit is set; after that the
                // StyleLayout already holds its page.
                case PaymentMetaDetail.TAG_TAB_AUTO /*1*/:
                    PaymentMetaDetail.this.hideWaitting();
                    if (PaymentMetaDetail.this.mStyleLayout != null) {
                        PaymentMetaDetail.this.mStyleLayout.setVisibility(View.VISIBLE);
                    }
                    if (PaymentMetaDetail.this.refreshGroup != null) {
                        PaymentMetaDetail.this.refreshGroup.setVisibility(View.INVISIBLE);
                    }
                    if (!PaymentMetaDetail.this.isInit) {
                        // The result comes back through mOnPullDataListener, whose onPulled marks
                        // isInit and loads the auto-pay page.
                        ZoneManager.loadZoneConfigIfAbsent(PaymentMetaDetail.this.mDataPullover, PaymentMetaDetail.this.mOnPullDataListener);
                        break;
                    }
                    break;
            }
        }
    };
    PullListener<NdZoneConfigData> mOnPullDataListener = new PullListener<NdZoneConfigData>() {
        @Override
        public void onError(int dataType, int errCode, DataPullover.RequestOptions options) {
        }

        @Override
        public void onPulled(int dataType, NdZoneConfigData object, DataPullover.RequestOptions options) {
            // A null config leaves isInit false and loads nothing.
            if (object != null) {
                PaymentMetaDetail.this.isInit = true;
                PaymentMetaDetail.this.loadAutoPayUrl();
            }
        }
    };
    private SuperStyleView.OnStyleClickListener mStyleClickListener = new SuperStyleView.OnStyleClickListener() {
        @Override
        public void onStyleClicked(NdDataConst.FormStyle style, String url, View ownerView, Bundle args) {
            if (PaymentMetaDetail.this.mStyleViewBuilder == null || TextUtils.isEmpty(url)) {
                return;
            }
            url = ZoneManager.replaceZoneMark(url);
            Bundle extras;
            // indexOf(...) == 0 is a prefix test. This branch must come before the generic
            // "ndaction:" test, because readbyte URLs also start with that prefix.
            if (url.indexOf("ndaction:readbyte") == 0) {
                extras = new Bundle();
                extras.putString("code_visit_url", url);
                if (args != null) {
                    extras.putAll(args);
                }
                AbstractActivityGroup.ActivityHelper.startActivityForGroup(PaymentMetaDetail.this.activity, AppUtils.getStyleActivityClass(), extras, 268435456);
                extras.putString("activity_name", null);
            } else if (url.indexOf("ndaction:") == 0 && (PaymentMetaDetail.this.activity instanceof BaseActivity)) {
                DownloadController downloadCtrl = new DownloadController((BaseActivity) PaymentMetaDetail.this.activity);
                NdActionHandler ndActionHandler = downloadCtrl.getNdActionHandler();
                NdActionDispatcher.create(PaymentMetaDetail.this.activity).dispatch(null, url, null, ndActionHandler, true);
            } else {
                // Any other URL opens in ShowInfoBrowserActivity with the default parameters
                // appended, plus any extras from args.
                extras = new Bundle();
                extras.putString("code_visit_url", UrlUtils.appendDefaultParams(url));
                if (args != null) {
                    extras.putAll(args);
                }
                Intent intent = new Intent(PaymentMetaDetail.this.activity, ShowInfoBrowserActivity.class);
                intent.putExtras(extras);
                PaymentMetaDetail.this.activity.startActivity(intent);
            }
        }
    };
    private RefreshGroup.OnHeaderViewRefreshListener onHeaderViewRefreshListener = new RefreshGroup.OnHeaderViewRefreshListener() {
        @Override
        public void onRefresh() {
            // Cancels a request that is still running, so an older page cannot arrive after the
            // refreshed first page and mix into the list.
            if (!(PaymentMetaDetail.this.future == null || PaymentMetaDetail.this.future.isDone())) {
                PaymentMetaDetail.this.future.cancel(true);
                PaymentMetaDetail.this.future = null;
            }
            if (PaymentMetaDetail.this.mMetaDetailPullover != null) {
                PaymentMetaDetail.this.mMetaDetailPullover.cancelPending();
            }
            if (PaymentMetaDetail.this.refreshGroup != null) {
                PaymentMetaDetail.this.refreshGroup.showLoadingView();
            }
            // Resets to page 1 with isOverdue set, so the response replaces the current entries.
            PaymentMetaDetail.this.pageInfo = new BaseNdData.Pagination();
            PaymentMetaDetail.this.pageInfo.pageIndex = 1;
            PaymentMetaDetail.this.isOverdue = true;
            ContentValues contentValues = PaymentMetaDetail.this.getContentValues(PaymentMetaDetail.this.pageInfo.pageIndex);
            String url = MetaDetailHelper.getUrl(1004, PaymentMetaDetail.this.metaEntry, contentValues);
            String cacheFileName = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1004, null, contentValues, NdPaymentData.class);
            // Uses the same cache file naming as the first load in tabChangeListener, because both
            // request page 1.
            PaymentMetaDetail.this.future = PaymentMetaDetail.this.mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, 1004, url, NdPaymentData.class, null, cacheFileName, PaymentMetaDetail.this.retractListener, true);
        }

        @Override
        public void onScrollChanged(int scrollY) {
        }
    };
    PullListener<NdPaymentData> retractListener = new PullListener<NdPaymentData>() {
        @Override
        public void onPulled(int dataType, NdPaymentData object, DataPullover.RequestOptions options) {
            // Ends the pull-to-refresh animation whatever the result, so the header never stays
            // stuck.
            if (PaymentMetaDetail.this.refreshGroup != null && PaymentMetaDetail.this.refreshGroup.isHeaderViewRefresh()) {
                PaymentMetaDetail.this.refreshGroup.doHeaderViewRefreshComplete();
            }
            // Only a non-null response of type 1004 is used; anything else shows the error page.
            // Within it, only resultState 10000 fills the list.
            if (dataType == 1004 && object != null) {
                PaymentMetaDetail.this.ndPaymentData = object;
                Logger.debug("$$  " + PaymentMetaDetail.this.ndPaymentData);
                if (10000 == PaymentMetaDetail.this.ndPaymentData.resultState) {
                    if (PaymentMetaDetail.this.panelMetaDetail != null) {
                        PaymentMetaDetail.this.panelMetaDetail.setVisibility(View.VISIBLE);
                    }
                    // An empty page hides the footer so paging stops. showEmptyView shows the "no
                    // payments" message only if entryList is also empty, so an empty later page
                    // keeps the rows already shown.
                    if (PaymentMetaDetail.this.ndPaymentData.entryList == null || PaymentMetaDetail.this.ndPaymentData.entryList.isEmpty()) {
                        PaymentMetaDetail.this.hideFooterView(PaymentMetaDetail.this.lv_more, PaymentMetaDetail.this.footer);
                        PaymentMetaDetail.this.showEmptyView();
                    } else {
                        if (PaymentMetaDetail.this.refreshGroup != null) {
                            PaymentMetaDetail.this.refreshGroup.hideErrorView();
                            PaymentMetaDetail.this.refreshGroup.hideLoadingView();
                            PaymentMetaDetail.this.refreshGroup.hideErrorPage();
                        }
                        if (PaymentMetaDetail.this.lv_more != null) {
                            PaymentMetaDetail.this.lv_more.setVisibility(View.VISIBLE);
                        }
                        if (PaymentMetaDetail.this.entryList != null) {
                            // A refresh or first load drops the old rows before the new page is
                            // added.
                            if (PaymentMetaDetail.this.isOverdue) {
                                PaymentMetaDetail.this.entryList.clear();
                            }
                            PaymentMetaDetail.this.entryList.addAll(PaymentMetaDetail.this.ndPaymentData.entryList);
                        }
                        PaymentMetaDetail.this.pageInfo.pageSize = PaymentMetaDetail.this.ndPaymentData.pageInfo.pageSize;
                        PaymentMetaDetail.this.tv_title.setVisibility(View.GONE);
                        if (PaymentMetaDetail.this.pageInfo != null) {
                            // Shows the footer while more pages may remain. Example: pageSize 20,
                            // pageIndex 1, 20 entries gives 20/20+1 = 2, and 1 < 2 shows the
                            // footer. With 15 entries the result is 0+1 = 1, and 1 < 1 is false,
                            // so the footer is hidden.
                            if (PaymentMetaDetail.this.pageInfo.pageIndex < (PaymentMetaDetail.this.entryList.size() / PaymentMetaDetail.this.pageInfo.pageSize) + 1) {
                                PaymentMetaDetail.this.showFooterView(PaymentMetaDetail.this.lv_more, PaymentMetaDetail.this.footer);
                            } else {
                                PaymentMetaDetail.this.hideFooterView(PaymentMetaDetail.this.lv_more, PaymentMetaDetail.this.footer);
                            }
                        }
                        // A replacing load reattaches the adapter, so the list is rebuilt from the
                        // cleared and refilled entryList.
                        if (PaymentMetaDetail.this.isOverdue && PaymentMetaDetail.this.lv_more != null && PaymentMetaDetail.this.adapter != null) {
                            PaymentMetaDetail.this.lv_more.setAdapter(PaymentMetaDetail.this.adapter);
                        }
                        // Attaches the adapter the first time there is data, if it was not
                        // attached above.
                        if (PaymentMetaDetail.this.lv_more != null && PaymentMetaDetail.this.lv_more.getAdapter() == null && PaymentMetaDetail.this.adapter != null && !PaymentMetaDetail.this.adapter.isEmpty()) {
                            PaymentMetaDetail.this.lv_more.setAdapter(PaymentMetaDetail.this.adapter);
                        }
                        if (PaymentMetaDetail.this.adapter != null) {
                            PaymentMetaDetail.this.adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    PaymentMetaDetail.this.showErrorView();
                }
            } else {
                PaymentMetaDetail.this.showErrorView();
            }
            // Both resets run after every response, so the next scroll page appends and onScroll
            // sees no request in flight.
            PaymentMetaDetail.this.isOverdue = false;
            PaymentMetaDetail.this.future = null;
        }

        @Override
        public void onError(int dataType, int errCode, DataPullover.RequestOptions requestoptions) {
            // On failure, only the error page is shown and isOverdue is cleared.
            if (PaymentMetaDetail.this.refreshGroup != null && PaymentMetaDetail.this.refreshGroup.isHeaderViewRefresh()) {
                PaymentMetaDetail.this.refreshGroup.doHeaderViewRefreshComplete();
            }
            PaymentMetaDetail.this.showErrorView();
            PaymentMetaDetail.this.isOverdue = false;
        }
    };
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (PaymentMetaDetail.this.adapter != null) {
                // The adapter receives the list's scroll state on every change.
                PaymentMetaDetail.this.adapter.setScrollState(scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Loads the next page when the list has rows, no request is in flight, the footer is
            // attached (it shows only while more pages may remain), and the last visible row
            // reaches getTotalCount. No cache file name is passed, and because isOverdue is false
            // the result is appended.
            if (totalItemCount > 0 && ((PaymentMetaDetail.this.future == null || PaymentMetaDetail.this.future.isDone()) && PaymentMetaDetail.this.hasFooter(PaymentMetaDetail.this.lv_more) && firstVisibleItem + visibleItemCount >= PaymentMetaDetail.this.getTotalCount(totalItemCount, PaymentMetaDetail.this.lv_more, PaymentMetaDetail.this.footer))) {
                PaymentMetaDetail.this.pageInfo.pageIndex = PaymentMetaDetail.this.pageInfo.pageIndex + 1;
                PaymentMetaDetail.this.future = PaymentMetaDetail.this.mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, 1004, MetaDetailHelper.getUrl(1004, PaymentMetaDetail.this.metaEntry, PaymentMetaDetail.this.getContentValues(PaymentMetaDetail.this.pageInfo.pageIndex)), NdPaymentData.class, null, null, PaymentMetaDetail.this.retractListener, true);
            }
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Rows carry a PaymentViewHolder as their tag; its entry's actionUrl is passed to
            // metaAction. Rows with any other tag, such as the footer, are ignored.
            Object obj = view.getTag();
            if (obj != null && (obj instanceof PaymentAdapter.PaymentViewHolder)) {
                PaymentAdapter.PaymentViewHolder paymentViewHolder = (PaymentAdapter.PaymentViewHolder) obj;
                if (paymentViewHolder != null && paymentViewHolder.entry != null) {
                    MetaDetail.metaAction(PaymentMetaDetail.this.activity, paymentViewHolder.entry.actionUrl, true);
                }
            }
        }
    };

    @Override
    public Meta getMeta() {
        // Marks this detail page as the payment page.
        return Meta.payment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView, because initView hands mStyleViewBuilder and
        // mDataPullover to the StyleLayout.
        super.onCreate(savedInstanceState);
        initData();
        initView();
        // savedInstanceState is read directly, so it must be non-null here. A "From" value of 999
        // opens the auto-pay tab; any other value opens history.
        int from = savedInstanceState.getInt("From");
        if (this.mTabGroup != null) {
            if (from == 999) {
                this.mTabGroup.setSelectedTabIndex(TAG_TAB_AUTO);
            } else {
                this.mTabGroup.setSelectedTabIndex(TAG_TAB_HISTORY);
            }
        }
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

    @Override
    public void destroy() {
        // Cancels the running request and then releases the pullovers and views. Nulling
        // mStyleViewBuilder makes mStyleClickListener ignore any later clicks.
        super.destroy();
        if (!(this.future == null || this.future.isDone())) {
            this.future.cancel(true);
        }
        if (this.mMetaDetailPullover != null) {
            this.mMetaDetailPullover.destroy();
        }
        if (this.mStyleLayout != null) {
            this.mStyleLayout.releaseStyleViews();
        }
        if (this.mStyleViewBuilder != null) {
            this.mStyleViewBuilder.releaseCachedViews();
            this.mStyleViewBuilder = null;
        }
        if (this.mDataPullover != null) {
            this.mDataPullover.cancel();
            this.mDataPullover = null;
        }
    }

    @Override
    public View getView() {
        return this.panelMetaDetail;
    }

    /**
     * Resets all list state to page 1 with no data. entryList is created here and handed to the
     * adapter, and the callbacks change it in place.
     */
    private void initData() {
        this.mStyleViewBuilder = new ZoneManager();
        this.mDataPullover = new DataPullover();
        this.isInit = false;
        this.ndPaymentData = null;
        this.pageInfo = new BaseNdData.Pagination();
        this.pageInfo.pageIndex = 1;
        this.entryList = new ArrayList();
        this.adapter = new PaymentAdapter(this.activity);
        this.adapter.setEntryList(this.entryList);
        this.isOverdue = false;
    }

    private void initView() {
        // Both panels start hidden: the style layout is INVISIBLE until the auto tab is chosen,
        // and the list is GONE until a page with entries arrives. The footer is inflated here but
        // attached only by showFooterView.
        this.panelMetaDetail = View.inflate(this.activity, R.layout.usergrade_type_6, null);
        initTabGroup(this.panelMetaDetail);
        this.mStyleLayout = (StyleLayout) this.panelMetaDetail.findViewById(R.id.styleLayout);
        this.mStyleLayout.setModelCode(2);
        this.mStyleLayout.setStyleViewBuilder(this.mStyleViewBuilder);
        this.mStyleLayout.setDataPullover(this.mDataPullover);
        // Zero top padding is applied to the first style view.
        this.mStyleLayout.setFristStyleViewTopPandding(AppUtils.dpToPxRound(0.0f));
        this.mStyleLayout.setOnStyleClickListener(this.mStyleClickListener);
        this.mStyleLayout.setVisibility(View.INVISIBLE);
        this.refreshGroup = (MetaRefreshGroup) this.panelMetaDetail.findViewById(R.id.refreshGroup);
        this.refreshGroup.setBackgroundColor(ApplicationInit.appContext.getResources().getColor(R.color.common_background));
        this.refreshGroup.setMode(3);
        this.refreshGroup.hideErrorPage();
        // Pull-to-refresh is wired to onHeaderViewRefreshListener.
        this.refreshGroup.setOnHeaderViewRefreshListener(this.onHeaderViewRefreshListener);
        this.tv_title = (TextView) this.panelMetaDetail.findViewById(R.id.tv_title);
        this.lv_more = (ListView) this.panelMetaDetail.findViewById(R.id.lv_more);
        this.lv_more.setSelector(this.activity.getResources().getDrawable(R.color.transparent));
        this.lv_more.setDivider(this.activity.getResources().getDrawable(R.color.transparent));
        this.lv_more.setDividerHeight(0);
        this.lv_more.setFadingEdgeLength(0);
        this.lv_more.setCacheColorHint(0);
        this.lv_more.setFastScrollEnabled(true);
        // The scroll listener drives paging, and the item click listener runs entry actions.
        this.lv_more.setOnScrollListener(this.onScrollListener);
        this.lv_more.setOnItemClickListener(this.onItemClickListener);
        this.lv_more.setFooterDividersEnabled(true);
        this.lv_more.setVisibility(View.GONE);
        this.footer = (LinearLayout) View.inflate(this.activity, R.layout.meta_footer, null);
    }

    /**
     * Sets the tab bar padding in dp. The 53dp height is applied only when the layout params are
     * LinearLayout params.
     */
    private void initTabGroup(View parentView) {
        View tabGroupLayout = parentView.findViewById(R.id.tabGroupLayout);
        int padding = AppUtils.dpToPxRound(17.0f);
        tabGroupLayout.setPadding(padding, AppUtils.dpToPxRound(15.0f), padding, AppUtils.dpToPxRound(5.0f));
        ViewGroup.LayoutParams params = tabGroupLayout.getLayoutParams();
        if (!(params == null || !(params instanceof LinearLayout.LayoutParams))) {
            ((LinearLayout.LayoutParams) params).height = AppUtils.dpToPxRound(53.0f);
            tabGroupLayout.setLayoutParams(params);
        }
        this.mTabGroup = (TabGroup) parentView.findViewById(R.id.tabGroup);
        this.mTabGroup.setBackgroundResource(R.drawable.caption_tab_bg);
        // Tab order here fixes TAG_TAB_HISTORY = 0 and TAG_TAB_AUTO = 1.
        this.mTabGroup.setTabs(TabGroup.Uiflag.CAPTION_SPECIAL, new TabGroup.Tab(ApplicationInit.appContext.getString(R.string.payment_history)), new TabGroup.Tab(ApplicationInit.appContext.getString(R.string.payment_auto)));
        this.mTabGroup.setTabDividerResource(R.drawable.caption_tab_driver);
        this.mTabGroup.setTabTextSize(17);
        this.mTabGroup.setTabTitleColorStateListResource(R.color.caption_green_white_selector);
        this.mTabGroup.setTabBackgroundResource(R.drawable.caption_center_selector);
        this.mTabGroup.setTabParams(-2, AppUtils.dpToPxRound(33.0f), 1);
        this.mTabGroup.setOnTabChangeListener(this.tabChangeListener);
    }

    /**
     * Builds a readbyte action, resolves its zone marks and loads the result into the StyleLayout
     * at TAG_TAB_AUTO. Nothing is loaded if the resolved URL is empty or the layout is gone.
     */
    final void loadAutoPayUrl() {
        String url = ZoneManager.replaceZoneMark(ZoneManager.buildReadByteAction("pandamulitywmllisturl"));
        if (!TextUtils.isEmpty(url) && this.mStyleLayout != null) {
            this.mStyleLayout.loadAt(TAG_TAB_AUTO, url, false);
        }
    }

    /**
     * The loading view is always hidden. The "no payments" message and image appear only when no
     * rows have been collected at all.
     */
    final void showEmptyView() {
        if (this.refreshGroup != null) {
            this.refreshGroup.hideLoadingView();
        }
        if (this.entryList == null || this.entryList.isEmpty()) {
            if (this.tv_title != null) {
                this.tv_title.setVisibility(View.GONE);
            }
            if (this.lv_more != null) {
                this.lv_more.setVisibility(View.GONE);
            }
            if (this.refreshGroup != null) {
                this.refreshGroup.setErrorMessage(this.activity.getString(R.string.meta_payment_none));
                this.refreshGroup.setErrorImage(R.drawable.shopping_cart);
                this.refreshGroup.showErrorView();
                this.refreshGroup.hideErrorPage();
            }
        }
    }

    /**
     * Shows the full error page and hides the list, the title, the empty message view and the
     * loading view.
     */
    final void showErrorView() {
        if (this.tv_title != null) {
            this.tv_title.setVisibility(View.GONE);
        }
        if (this.lv_more != null) {
            this.lv_more.setVisibility(View.GONE);
        }
        if (this.refreshGroup != null) {
            this.refreshGroup.showErrorPage();
            this.refreshGroup.hideErrorView();
            this.refreshGroup.hideLoadingView();
        }
    }

    /**
     * Builds the paging parameters: "pi" is the page index and "ps" is fixed at 20. For example,
     * page 3 gives pi=3 and ps=20. The footer check uses the pageSize returned in the response,
     * not this 20.
     */
    final ContentValues getContentValues(int pageIndex) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("pi", Integer.valueOf(pageIndex));
        contentValues.put("ps", Integer.valueOf(20));
        return contentValues;
    }
}
