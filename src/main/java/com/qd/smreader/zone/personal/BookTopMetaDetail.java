/*
 * Shows a paged list of book-top entries inside a meta detail panel and keeps it filled as the
 * user refreshes or scrolls. onCreate builds state and views, picks the protocol code, and submits
 * a first-page pull that may use a cache file. Every pull reports to retractListener, which merges
 * the page into entryList, the list backing the adapter, and switches between list, empty and
 * error views. Pull-to-refresh resets paging and marks the data overdue so the next reply replaces
 * the rows, while scrolling near the end requests the next page; the shared future field keeps
 * scrolling from submitting while a pull is pending.
 */
package com.qd.smreader.zone.personal;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.handyreader.R;
import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdBookTopData;
import com.qd.netprotocol.NdPersonalData;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.common.view.RefreshGroup;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.personal.adapter.BookTopAdapter;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class BookTopMetaDetail extends MetaDetail {

    /**
     * Root view inflated in initView; getView returns it, so it is null until onCreate has run.
     */
    protected View panelMetaDetail;

    MetaRefreshGroup refreshGroup;
    TextView tv_title;
    ListView lv_more;
    LinearLayout footer;

    /**
     * Last non-null reply accepted by retractListener, kept whether or not its result state is
     * success.
     */
    NdBookTopData ndBookTopData;

    BookTopAdapter adapter;
    /**
     * pageIndex is the page most recently requested; pageNum comes from the server through
     * setPageInfo, and comparing the two decides the footer and load-more.
     */
    BaseNdData.Pagination pageInfo;
    /**
     * Handle of the latest submitted pull; onPulled resets it to null, and destroy and refresh
     * cancel it while it is still running.
     */
    Future<?> future;

    /**
     * Rows on screen; the adapter holds this same instance, so changes show after
     * notifyDataSetChanged.
     */
    ArrayList<NdBookTopData.Entry> entryList;

    /**
     * Set by refresh so the next reply clears entryList and re-attaches the adapter; both
     * callbacks reset it after every reply.
     */
    boolean isOverdue;
    /**
     * -1 until onCreate picks a value; it is used for both the cache file name and the request
     * URL.
     */
    int protocolCode = -1;

    @Override
    public Meta getMeta() {
        return Meta.book_top;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData must run before the request below, because the request reads pageInfo and the
        // listener writes into entryList.
        initData();
        initView();

        // An auto templet requests with code 1005; retractListener accepts only replies whose id
        // is 1005 or whose entry templet is temp2, so this choice decides which replies get
        // displayed.
        if (metaEntry != null && metaEntry.templet == NdPersonalData.Entry.Templet.auto) {
            protocolCode = 1005;
        } else {
            protocolCode = -1;
        }

        // Without a pullover nothing is requested and the list stays hidden.
        if (null != mMetaDetailPullover) {
            if (null != refreshGroup) {
                refreshGroup.showLoadingView();
            }

            // pageIndex is 1 here, so the request carries pi=1 and ps=20.
            ContentValues contentValues = getContentValues(pageInfo.pageIndex);
            // 本地读取缓存
            String filename = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, protocolCode, null,
                    contentValues, NdBookTopData.class);
            String url = MetaDetailHelper.getUrl(protocolCode, metaEntry, contentValues);
            // 异步读取页面
            future = mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, protocolCode, url, NdBookTopData.class, null,
                    filename, retractListener, false);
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
        super.destroy();

        // The pending pull is cancelled before the pullover is released.
        if(future != null && !future.isDone()){
            future.cancel(true);
            future = null;
        }
        if (null != mMetaDetailPullover) {
            mMetaDetailPullover.destroy();
            mMetaDetailPullover.cancel();
            mMetaDetailPullover = null;
        }

    }

    @Override
    public View getView() {
        return panelMetaDetail;
    }

    private void initData() {
        // Resets all paging and list state to a first-page start; adapter and entryList share one
        // list.
        ndBookTopData = null;

        pageInfo = new BaseNdData.Pagination();
        pageInfo.pageIndex = 1;

        entryList = new ArrayList<NdBookTopData.Entry>();
        adapter = new BookTopAdapter(activity);
        adapter.setEntryList(entryList);

        isOverdue = false;
    }

    private void initView() {
        panelMetaDetail = View.inflate(activity, R.layout.usergrade_type_2, null);
        refreshGroup = (MetaRefreshGroup) panelMetaDetail.findViewById(R.id.refreshGroup);
        refreshGroup.setMode(3);
        refreshGroup.hideErrorPage();
        refreshGroup.setOnHeaderViewRefreshListener(this.onHeaderViewRefreshListener);

        tv_title = (com.qd.smreader.common.view.TextView) panelMetaDetail.findViewById(R.id.tv_title);

        lv_more = (ListView) panelMetaDetail.findViewById(R.id.lv_more);
        lv_more.setSelector(activity.getResources().getDrawable(R.color.transparent));
        lv_more.setDivider(activity.getResources().getDrawable(R.color.transparent));
        lv_more.setDividerHeight(0);
        lv_more.setFadingEdgeLength(0);
        lv_more.setCacheColorHint(0);
        lv_more.setFastScrollEnabled(true);
        lv_more.setOnScrollListener(this.onScrollListener);
        lv_more.setOnItemClickListener(this.onItemClickListener);
        lv_more.setFooterDividersEnabled(true);
        // The list stays hidden until the first non-empty reply makes it visible.
        lv_more.setVisibility(View.GONE);

        // The footer is only inflated here; showFooterView and hideFooterView attach or detach it
        // once paging is known.
        footer = (LinearLayout) View.inflate(activity, R.layout.meta_footer, null);
    }

    private RefreshGroup.RefreshListener onHeaderViewRefreshListener = new RefreshGroup.RefreshListener() {

        @Override
        public void onRefresh() {
            if (null != mMetaDetailPullover) {
                // 删掉之前的所有请求
                mMetaDetailPullover.cancelPending();
                if(future != null && !future.isDone()){
                    future.cancel(true);
                    future = null;
                }
                // 界面显示
                if (null != refreshGroup) {
                    refreshGroup.showLoadingView();
                }

                // A fresh Pagination discards the old pageNum, so onScroll cannot load more until
                // the new reply sets it.
                pageInfo = new BaseNdData.Pagination();
                pageInfo.pageIndex = 1;

                isOverdue = true;

                ContentValues contentValues = getContentValues(pageInfo.pageIndex);

                // 不读取缓存
                String filename = null;
                String url = MetaDetailHelper.getUrl(protocolCode, metaEntry, contentValues);
                // pageIndex was just set to 1, so the cache filename is always built here and
                // matches the one onCreate uses.
                if (pageInfo.pageIndex == 1) {
                    // 本地读取缓存
                    filename = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, protocolCode, null,
                            contentValues, NdBookTopData.class);
                }
                future = mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, protocolCode, url, NdBookTopData.class,
                        null, filename, retractListener, true);
            }
        }

        @Override
        public void onScrollChanged(int offset) {
        }

    };

    PullListener<NdBookTopData> retractListener = new PullListener<NdBookTopData>() {

        @Override
        public void onPulled(int id, NdBookTopData data, DataPullover.RequestOptions actionParam) {
            // The header spinner is stopped first, whatever the outcome of the reply.
            if (refreshGroup != null && refreshGroup.isHeaderViewRefresh()) {
                refreshGroup.doHeaderViewRefreshComplete();
            }

            if (((id == 1005) || (metaEntry != null && metaEntry.templet == NdPersonalData.Entry.Templet.temp2))
                    && data != null) {
                ndBookTopData = data;
                if (ndBookTopData.resultState == BaseNdData.RESULT_SUCCSSED) {
                    if (ndBookTopData.entryList != null && !ndBookTopData.entryList.isEmpty()) {
                        if (refreshGroup != null) {
                            refreshGroup.hideErrorView();
                            refreshGroup.hideLoadingView();
                            refreshGroup.hideErrorPage();
                        }

                        // Copies the server paging into pageInfo while keeping the same object
                        // that onScroll reads.
                        pageInfo.setPageInfo(ndBookTopData.pageInfo);
                        if (ndBookTopData.pageInfo != null && tv_title != null) {
                            tv_title.setVisibility(View.VISIBLE);
                            // The total record count from the reply is formatted into the title.
                            tv_title.setText(String.format(ApplicationInit.appContext.getString(R.string.usergrade_hero_title),
                                            ndBookTopData.pageInfo.recordNum));
                        }

                        if (lv_more != null) {
                            lv_more.setVisibility(View.VISIBLE);
                        }

                        if (entryList != null) {
                            // After a refresh the old rows are cleared, so the reply replaces them
                            // instead of being appended.
                            if (isOverdue) {
                                entryList.clear();
                            }

                            // Entries already shown are removed from the incoming page using
                            // equals; e.g. with A,B shown and a page of B,C, only C is appended.
                            if (!entryList.isEmpty()) {
                                ArrayList<NdBookTopData.Entry> list = new ArrayList<NdBookTopData.Entry>();
                                for (NdBookTopData.Entry entry : ndBookTopData.entryList) {
                                    if (entry != null && entryList.contains(entry)) {
                                        list.add(entry);
                                    }
                                }

                                ndBookTopData.entryList.removeAll(list);
                            }

                            entryList.addAll(ndBookTopData.entryList);
                        }

                        if (pageInfo != null) {
                            // For example, pageIndex 2 of pageNum 3 shows the footer, and
                            // pageIndex 3 of 3 hides it.
                            if (pageInfo.pageIndex < pageInfo.pageNum) {
                                showFooterView(lv_more, footer);
                            } else {
                                hideFooterView(lv_more, footer);
                            }
                        }

                        // After a refresh the adapter is set again so the list rebinds to the
                        // replaced rows.
                        if (isOverdue && lv_more != null && adapter != null) {
                            lv_more.setAdapter(adapter);
                        }

                        // On the first load the adapter is attached only once it has rows.
                        if (lv_more != null && lv_more.getAdapter() == null && adapter != null && !adapter.isEmpty()) {
                            lv_more.setAdapter(adapter);
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A successful but empty page calls showEmptyView, which only hides the
                        // list if no rows were loaded before, so an empty later page keeps
                        // existing rows.
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }

            // Cleared on every reply, so a later page is appended normally.
            isOverdue = false;
            future = null;
        }

        @Override
        public void onError(int id, int errorReason, DataPullover.RequestOptions actionParam) {
            if (refreshGroup != null && refreshGroup.isHeaderViewRefresh()) {
                refreshGroup.doHeaderViewRefreshComplete();
            }

            // Unlike an empty reply, an error hides the list even when rows were already loaded.
            showErrorView();

            isOverdue = false;
        }
    };

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Images for visible rows are requested only once scrolling stops.
            if (adapter != null) adapter.setScrollState(scrollState);

            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                int firstIndex = view.getFirstVisiblePosition();
                int lastIndex = view.getLastVisiblePosition();
                View selectedView = null;
                // The loop runs through lastIndex, so the last visible row is included.
                // Children are indexed from the first visible position.
                for (int i = firstIndex; i <= lastIndex; i++) {
                    // Child views are counted from the first visible position; e.g. positions 10
                    // to 14 map to children 0 to 4.
                    selectedView = view.getChildAt(i - firstIndex);
                    if (selectedView != null) {
                        Object obj = selectedView.getTag();
                        if (obj != null && obj instanceof BookTopAdapter.BookTopViewHolder) {
                            final BookTopAdapter.BookTopViewHolder holder = (BookTopAdapter.BookTopViewHolder) obj;

                            AppUtils.loadHolderImage(holder);

                            if (holder.entry != null) {
                                // The hero image is fetched by URL into the row's pointlevel view;
                                // on failure the row keeps its previous image.
                                AppUtils.fetchBitmap(holder.entry.readerHeroUrl,
                                        new AppUtils.BitmapFetchCallback() {

                                            @Override
                                            public void onBitmapFetched(Bitmap bitmap) {
                                                holder.pointlevel.setImageBitmap(bitmap);
                                            }

                                            @Override
                                            public void onFetchBitmapFailed() {

                                            }
                                        });
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Load-more runs only when rows exist and no pull is pending.
            if (totalItemCount > 0 && (future == null || future.isDone())) {
                if (pageInfo != null && pageInfo.pageIndex < pageInfo.pageNum) {
                    // Fires once the last visible position reaches the count from getTotalCount,
                    // which is given the footer as well as the item total.
                    if (firstVisibleItem + visibleItemCount >= getTotalCount(totalItemCount, lv_more, footer)) {
                        // The pre-increment advances pageIndex before the request, e.g. from 1 to
                        // 2, so the request carries pi=2 and pageIndex names the page requested.
                        ContentValues contentValues = getContentValues(++pageInfo.pageIndex);

                        String url = MetaDetailHelper.getUrl(protocolCode, metaEntry, contentValues);

                        // No cache filename is passed, so later pages always come from the
                        // network.
                        future = mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, protocolCode, url, NdBookTopData.class,
                                null, null, retractListener, true);
                    }
                }
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The row's view holder supplies the entry whose actionUrl is opened through
            // metaAction.
            Object obj = v.getTag();
            if (obj != null && obj instanceof BookTopAdapter.BookTopViewHolder) {
                BookTopAdapter.BookTopViewHolder holder = (BookTopAdapter.BookTopViewHolder) obj;
                if (holder != null && holder.entry != null) {
                    metaAction(activity, holder.entry.actionUrl, true);
                }
            }
        }
    };

    /**
     * Hides the spinner, then shows the "none" message only when no rows are loaded, so earlier
     * pages stay visible.
     */
    final void showEmptyView() {
        if (null != refreshGroup) {
            refreshGroup.hideLoadingView();
        }

        if (entryList == null || entryList.isEmpty()) {
            if (tv_title != null) {
                tv_title.setVisibility(View.GONE);
            }
            if (lv_more != null) {
                lv_more.setVisibility(View.GONE);
            }
            if (null != refreshGroup) {
                refreshGroup.setErrorMessage(activity.getString(R.string.meta_booktop_none));
                refreshGroup.showErrorView();
                refreshGroup.hideErrorPage();
            }
        }
    }

    /**
     * Hides the title and list and shows the error page, regardless of any rows already loaded.
     */
    final void showErrorView() {
        if (tv_title != null) {
            tv_title.setVisibility(View.GONE);
        }
        if (lv_more != null) {
            lv_more.setVisibility(View.GONE);
        }
        if (null != refreshGroup) {
            refreshGroup.showErrorPage();
            refreshGroup.hideErrorView();
            refreshGroup.hideLoadingView();
        }
    }

    /**
     * Builds the paging parameters for one request: pi is the page index and ps fixes the page
     * size at 20.
     */
    final ContentValues getContentValues(int pageIndex) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("pi", pageIndex);
        contentValues.put("ps", 20);

        return contentValues;
    }
}
