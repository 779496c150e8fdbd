/*
 * Shows a paged list of order entries fetched with protocol 1012. It loads page one on create,
 * reloads page one on pull-to-refresh, and requests the next page when the user scrolls near the
 * end of the list. Every request goes through the shared pullover to retractListener, which merges
 * the result into entryList (the list the adapter reads) and switches between the list, the empty
 * message and the error page. The isOverdue flag passes intent from request to callback: true
 * means the result replaces the list, false means it is appended after dropping duplicates. The
 * future field tracks the request in flight, and destroy cancels it and releases the pullover.
 */
package com.qd.smreader.zone.personal;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.handyreader.R;
import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdLeyinOrderData;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.common.view.RefreshGroup;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.zone.personal.adapter.LeyinOrderAdapter;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class LeyinOrderMetaDetail extends MetaDetail {

    /**
     * Root view inflated in initView and returned by getView.
     */
    protected View panelMetaDetail;

    /** ================ View ================ */

    TextView tv_title;
    ListView lv_more;
    LinearLayout footer;
    MetaRefreshGroup refreshGroup;

    LeyinOrderAdapter adapter;

    /** ================ Protocol ================ */

    Future<?> future;
    /**
     * Set before a request is submitted and read in onPulled to decide whether entryList is
     * cleared first; onPulled and onError reset it to false.
     */
    boolean isOverdue;
    NdLeyinOrderData ndLeyinOrderData;
    /**
     * pageIndex is the page last requested; pageNum comes from the server through setPageInfo, and
     * onScroll compares the two to decide whether another page exists.
     */
    BaseNdData.Pagination pageInfo;

    /** ================ Entry ================ */

    ArrayList<NdLeyinOrderData.Entry> entryList;

    @Override
    public Meta getMeta() {
        return Meta.leyin;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // initData must run before the request below, which reads pageInfo.pageIndex.
        initData();
        initView();
        if (mMetaDetailPullover != null) {
            if (refreshGroup != null) {
                refreshGroup.showLoadingView();
            }

            ContentValues contentValues = getContentValues(pageInfo.pageIndex);

            String cacheName = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1012, null, contentValues, NdLeyinOrderData.class);
            // A cache older than ten minutes (10 * 60 * 1000 = 600000 ms) marks the result as
            // replacing the list; since entryList is still empty here, that has no visible effect
            // on the first load.
            isOverdue = DataPullover.isCacheExpired(cacheName, 10 * 60 * 1000L);

            String url = MetaDetailHelper.getUrl(1012, metaEntry, contentValues);
            // The returned Future is kept so onScroll waits for it and destroy can cancel it.
            future = mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, 1012, url, NdLeyinOrderData.class, null, cacheName, retractListener,
                    false);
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
    public void saveInstanceState(Bundle bundle) {
        super.saveInstanceState(bundle);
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

        // Only an unfinished request is cancelled; a finished future is left in the field.
        if (future != null && !future.isDone()) {
            future.cancel(true);
            future = null;
        }

        // The pullover is released and nulled. The listeners and onCreate check it for null,
        // although onScroll calls it without a check.
        if (mMetaDetailPullover != null) {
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
        ndLeyinOrderData = null;
        // A fresh pagination starting at page 1; pageNum stays unset until the first result
        // arrives.
        pageInfo = new BaseNdData.Pagination();
        pageInfo.pageIndex = 1;
        entryList = new ArrayList<NdLeyinOrderData.Entry>();
        adapter = new LeyinOrderAdapter(activity);
        // The adapter gets this same list instance, so the clear and addAll calls in onPulled
        // reach it once notifyDataSetChanged runs.
        adapter.setEntryList(entryList);
        adapter.setOnClickListener(onClickListener);
        isOverdue = false;
    }

    private void initView() {
        panelMetaDetail = View.inflate(activity, R.layout.usergrade_type_2, null);

        refreshGroup = (MetaRefreshGroup) panelMetaDetail.findViewById(R.id.refreshGroup);
        refreshGroup.setMode(3);
        refreshGroup.hideErrorPage();
        refreshGroup.setOnHeaderViewRefreshListener(onHeaderViewRefreshListener);

        tv_title = (TextView) panelMetaDetail.findViewById(R.id.tv_title);

        lv_more = (ListView) panelMetaDetail.findViewById(R.id.lv_more);
        lv_more.setSelector(activity.getResources().getDrawable(R.color.transparent));
        lv_more.setDivider(activity.getResources().getDrawable(R.color.transparent));
        lv_more.setDividerHeight(0);
        lv_more.setFadingEdgeLength(0);
        lv_more.setCacheColorHint(0);
        lv_more.setFastScrollEnabled(true);
        lv_more.setOnScrollListener(onScrollListener);
        lv_more.setOnItemClickListener(onItemClickListener);
        lv_more.setFooterDividersEnabled(true);
        // The list stays hidden until a non-empty result arrives.
        lv_more.setVisibility(View.GONE);

        // The footer is only inflated here and is attached or removed by showFooterView and
        // hideFooterView, depending on whether more pages remain.
        footer = (LinearLayout) View.inflate(activity, R.layout.meta_footer, null);
    }

    /** ================ Listener ================ */

    /** 下拉刷新 */
    private RefreshGroup.RefreshListener onHeaderViewRefreshListener = new RefreshGroup.RefreshListener() {

        @Override
        public void onScrollChanged(int height) {
        }

        @Override
        public void onRefresh() {
            // Drops any request still running, including a page load, so its result cannot mix
            // with the refreshed first page.
            if (future != null && !future.isDone()) {
                future.cancel(true);
                future = null;
            }

            if (mMetaDetailPullover != null) {
                mMetaDetailPullover.cancelPending();
            }
            if (refreshGroup != null) {
                refreshGroup.showLoadingView();
            }

            // Paging restarts at page 1, and isOverdue makes onPulled clear the old entries
            // instead of appending to them.
            pageInfo = new BaseNdData.Pagination();
            pageInfo.pageIndex = 1;
            isOverdue = true;

            ContentValues contentValues = getContentValues(pageInfo.pageIndex);
            String url = MetaDetailHelper.getUrl(1012, metaEntry, contentValues);
            String cacheName = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1012, null, contentValues, NdLeyinOrderData.class);
            if (mMetaDetailPullover != null) {
                future = mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, 1012, url, NdLeyinOrderData.class, null, cacheName, retractListener,
                        true);
            }
        }
    };

    PullListener<NdLeyinOrderData> retractListener = new PullListener<NdLeyinOrderData>() {
        @Override
        public void onError(int protocol, int status, DataPullover.RequestOptions requestOptions) {
            // The header refresh animation is ended on failure too, so the pull gesture does not
            // stay stuck in its refreshing state.
            if (refreshGroup != null && refreshGroup.isHeaderViewRefresh()) {
                refreshGroup.doHeaderViewRefreshComplete();
            }
            showErrorView();
            isOverdue = false;
        }

        @Override
        public void onPulled(int protocol, NdLeyinOrderData data, DataPullover.RequestOptions requestOptions) {
            if (refreshGroup != null && refreshGroup.isHeaderViewRefresh()) {
                refreshGroup.doHeaderViewRefreshComplete();
            }

            // The data is accepted only for protocol 1012 with a non-null result, and only
            // resultState 10000 counts as success; every other case shows the error page.
            if (protocol == 1012 && data != null) {
                ndLeyinOrderData = data;
                Logger.debug("$$  " + ndLeyinOrderData);
                if (ndLeyinOrderData.resultState == 10000) {
                    if (ndLeyinOrderData.entryList != null && !ndLeyinOrderData.entryList.isEmpty()) {
                        if (refreshGroup != null) {
                            refreshGroup.hideErrorView();
                            refreshGroup.hideLoadingView();
                            refreshGroup.hideErrorPage();
                        }
                        if (ndLeyinOrderData.pageInfo != null && tv_title != null) {
                            tv_title.setVisibility(View.VISIBLE);
                            // The title shows recordNum from the server's pagination through a
                            // format string.
                            tv_title.setText(String.format(ApplicationInit.appContext.getString(R.string.usergrade_hero_title),
                                    ndLeyinOrderData.pageInfo.recordNum));
                        }
                        if (lv_more != null) {
                            lv_more.setVisibility(View.VISIBLE);
                        }
                        // Copies the server's paging into pageInfo so that pageNum is known for
                        // the footer and for onScroll.
                        pageInfo.setPageInfo(ndLeyinOrderData.pageInfo);

                        if (entryList != null) {
                            if (isOverdue) {
                                entryList.clear();
                            }
                            // Incoming entries already in the list (by equals) are removed before
                            // appending. For example, if the list holds A, B, C and the page
                            // returns C, D, then repeatList is [C] and only D is added, giving A,
                            // B, C, D.
                            if (!entryList.isEmpty()) {
                                ArrayList<NdLeyinOrderData.Entry> repeatList = new ArrayList<NdLeyinOrderData.Entry>();
                                for (NdLeyinOrderData.Entry entry : ndLeyinOrderData.entryList) {
                                    if (entry != null) {
                                        if (entryList.contains(entry)) {
                                            repeatList.add(entry);
                                        }
                                    }
                                }
                                ndLeyinOrderData.entryList.removeAll(repeatList);
                            }
                            entryList.addAll(ndLeyinOrderData.entryList);
                        }

                        if (pageInfo != null) {
                            // With pageIndex 1 and pageNum 3 the footer is shown; once page 3 has
                            // been loaded it is hidden.
                            if (pageInfo.pageIndex < pageInfo.pageNum) {
                                showFooterView(lv_more, footer);
                            } else {
                                hideFooterView(lv_more, footer);
                            }
                        }
                        // A replacing load binds the adapter to the list again after the list has
                        // been cleared and refilled.
                        if (isOverdue && lv_more != null && adapter != null) {
                            lv_more.setAdapter(adapter);
                        }

                        if (lv_more != null) {
                            // Covers the first appending load, when no adapter has been set yet,
                            // so the list is never bound to an empty adapter.
                            if (lv_more.getAdapter() == null && (adapter != null && !adapter.isEmpty())) {
                                lv_more.setAdapter(adapter);
                            }
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page changes the view only if nothing is loaded yet;
                        // showEmptyView leaves existing entries visible.
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }

            // Clearing future lets onScroll request the next page, and resetting isOverdue makes
            // that page append.
            isOverdue = false;
            future = null;
        }
    };

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (adapter != null) {
                // The adapter receives the scroll state, for example to change its work while the
                // list is flinging.
                adapter.setScrollState(scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (totalItemCount > 0) {
                // Requests the next page only when no request is running, more pages remain, and
                // the visible range has reached the count from getTotalCount.
                if ((future == null || future.isDone()) // 可以请求
                        && pageInfo != null
                        && pageInfo.pageIndex < pageInfo.pageNum // 不是末页
                        && (firstVisibleItem + visibleItemCount) >= getTotalCount(totalItemCount, lv_more, footer)) {
                    // The pre-increment advances pageIndex before the parameters are built, so
                    // from page 1 this requests page 2; a null cache name means paged results are
                    // not cached.
                    ContentValues contentValues = getContentValues(++pageInfo.pageIndex);
                    String url = MetaDetailHelper.getUrl(1012, metaEntry, contentValues);
                    future = mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, 1012, url, NdLeyinOrderData.class, null, null,
                            retractListener, true);
                }
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row's tag is the adapter's view holder, and its ActionUrl decides where a tap on
            // the row leads.
            Object tag = view.getTag();
            if (tag != null && (tag instanceof LeyinOrderAdapter.LeyinOrderViewHolder)) {
                LeyinOrderAdapter.LeyinOrderViewHolder viewHolder = (LeyinOrderAdapter.LeyinOrderViewHolder) tag;
                if (viewHolder != null && viewHolder.entry != null && !TextUtils.isEmpty(viewHolder.entry.ActionUrl)) {
                    MetaDetail.metaAction(activity, viewHolder.entry.ActionUrl, true);
                }
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // The adapter receives this listener in initData, and clicked views carry their entry
            // as the tag; this path uses ndAction, while a row tap uses ActionUrl.
            if (tag != null && (tag instanceof NdLeyinOrderData.Entry)) {
                NdLeyinOrderData.Entry entry = (NdLeyinOrderData.Entry) tag;
                if (entry != null && !TextUtils.isEmpty(entry.ndAction)) {
                    MetaDetail.metaAction(activity, entry.ndAction, true);
                }
            }
        }
    };

    /** ================ 页面 ================ */

    final void showEmptyView() {
        // The loading view is hidden even when entries exist and the empty message is skipped.
        if (refreshGroup != null) {

            refreshGroup.hideLoadingView();
        }
        if (entryList == null || entryList.isEmpty()) {
            if (tv_title != null) {
                tv_title.setVisibility(View.GONE);
            }
            if (lv_more != null) {
                lv_more.setVisibility(View.GONE);
            }
            if (refreshGroup != null) {
                refreshGroup.setErrorMessage(activity.getString(R.string.meta_leyinorder_none));
                refreshGroup.showErrorView();
                refreshGroup.hideErrorPage();
            }
        }
    }

    /**
     * The full error page replaces the title and the list, and the smaller error message view and
     * the loading view are hidden.
     */
    final void showErrorView() {
        if (tv_title != null) {
            tv_title.setVisibility(View.GONE);
        }
        if (lv_more != null) {
            lv_more.setVisibility(View.GONE);
        }

        if (refreshGroup != null) {
            refreshGroup.showErrorPage();
            refreshGroup.hideErrorView();
            refreshGroup.hideLoadingView();
        }
    }

    /**
     * The page index goes in "pi" and the page size in "ps" (fixed at 20). The same values also go
     * into the cache file name, so each page index gets its own cache entry.
     */
    final ContentValues getContentValues(int pageIndex) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("pi", pageIndex);
        contentValues.put("ps", 20);
        return contentValues;
    }
}
