package com.qd.smreader.zone.personal;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.handyreader.R;
import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdMonthTicketData;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.common.view.RefreshGroup;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.zone.personal.adapter.SuperAdapter;
import com.qd.smreader.zone.personal.adapter.TicketAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * 我的月票: the user's month ticket records, 20 a page from the account service (qt 1006), newest
 * page appended as the list scrolls; a row with an action opens it. The urge records
 * (HastenMetaDetail) show the same way with their own protocol, data and rows.
 */
public class TicketMetaDetail extends MetaDetail {

    protected View panelMetaDetail;
    MetaRefreshGroup refreshGroup;
    TextView tv_title;
    ListView lv_more;
    LinearLayout footer;

    SuperAdapter adapter;
    ArrayList<Object> entryList = new ArrayList<Object>();
    BaseNdData.Pagination pageInfo = new BaseNdData.Pagination();
    Future<?> future;
    /** Set by a refresh: the next reply replaces the rows instead of adding to them. */
    boolean isOverdue;

    @Override
    public Meta getMeta() {
        return Meta.ticket;
    }

    protected int getProtocolCode() {
        return 1006;
    }

    protected Class<? extends BaseNdData> getDataClass() {
        return NdMonthTicketData.class;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected SuperAdapter createAdapter() {
        TicketAdapter ticketAdapter = new TicketAdapter(activity);
        ticketAdapter.setEntryList((ArrayList) entryList);
        return ticketAdapter;
    }

    protected List<?> getEntries(BaseNdData data) {
        return ((NdMonthTicketData) data).entryList;
    }

    protected BaseNdData.Pagination getPageInfo(BaseNdData data) {
        return ((NdMonthTicketData) data).pageInfo;
    }

    protected String getActionUrl(Object entry) {
        return ((NdMonthTicketData.Entry) entry).actionUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageInfo.pageIndex = 1;
        adapter = createAdapter();
        panelMetaDetail = View.inflate(activity, R.layout.usergrade_type_2, null);
        refreshGroup = (MetaRefreshGroup) panelMetaDetail.findViewById(R.id.refreshGroup);
        refreshGroup.setMode(3);
        refreshGroup.hideErrorPage();
        refreshGroup.setOnHeaderViewRefreshListener(refreshListener);
        tv_title = (TextView) panelMetaDetail.findViewById(R.id.tv_title);
        lv_more = (ListView) panelMetaDetail.findViewById(R.id.lv_more);
        lv_more.setSelector(activity.getResources().getDrawable(R.color.transparent));
        lv_more.setDividerHeight(0);
        lv_more.setOnScrollListener(scrollListener);
        lv_more.setOnItemClickListener(itemClickListener);
        lv_more.setVisibility(View.GONE);
        footer = (LinearLayout) View.inflate(activity, R.layout.meta_footer, null);

        refreshGroup.showLoadingView();
        // the first page may show from its cache before the server answers
        pull(true);
    }

    /** Asks for the page pageInfo.pageIndex; only the first page is cached. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    final void pull(boolean force) {
        if (mMetaDetailPullover != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("pi", pageInfo.pageIndex);
            contentValues.put("ps", 20);
            String filename = pageInfo.pageIndex != 1 ? null : DataPullover.buildCacheFileName(DataPullover.Protocol.QT,
                    getProtocolCode(), null, contentValues, getDataClass());
            future = mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, getProtocolCode(),
                    MetaDetailHelper.getUrl(getProtocolCode(), metaEntry, contentValues), (Class) getDataClass(), null,
                    filename, pullListener, force);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (future != null && !future.isDone()) {
            future.cancel(true);
        }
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

    private final RefreshGroup.RefreshListener refreshListener = new RefreshGroup.RefreshListener() {
        @Override
        public void onRefresh() {
            if (mMetaDetailPullover != null) {
                mMetaDetailPullover.cancelPending();
                if (future != null && !future.isDone()) {
                    future.cancel(true);
                }
                refreshGroup.showLoadingView();
                pageInfo = new BaseNdData.Pagination();
                pageInfo.pageIndex = 1;
                isOverdue = true;
                pull(true);
            }
        }

        @Override
        public void onScrollChanged(int offset) {
        }
    };

    private final PullListener<BaseNdData> pullListener = new PullListener<BaseNdData>() {
        @Override
        public void onPulled(int id, BaseNdData data, DataPullover.RequestOptions options) {
            if (refreshGroup.isHeaderViewRefresh()) {
                refreshGroup.doHeaderViewRefreshComplete();
            }
            future = null;
            if (data == null || data.resultState != 10000) {
                isOverdue = false;
                showErrorView();
                return;
            }
            List<?> entries = getEntries(data);
            if (isOverdue) {
                entryList.clear();
                isOverdue = false;
            }
            if (entries == null || entries.isEmpty()) {
                showEmptyView();
                return;
            }
            refreshGroup.hideErrorView();
            refreshGroup.hideLoadingView();
            refreshGroup.hideErrorPage();
            pageInfo.setPageInfo(getPageInfo(data));
            if (getPageInfo(data) != null) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(ApplicationInit.appContext.getString(R.string.usergrade_hero_title,
                        getPageInfo(data).recordNum));
            }
            // a page that overlaps the last one adds only its new rows
            for (Object entry : entries) {
                if (entry != null && !entryList.contains(entry)) {
                    entryList.add(entry);
                }
            }
            if (pageInfo.pageIndex < pageInfo.pageNum) {
                showFooterView(lv_more, footer);
            } else {
                hideFooterView(lv_more, footer);
            }
            if (lv_more.getAdapter() == null) {
                lv_more.setAdapter(adapter);
            }
            lv_more.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(int id, int errorCode, DataPullover.RequestOptions options) {
            if (refreshGroup.isHeaderViewRefresh()) {
                refreshGroup.doHeaderViewRefreshComplete();
            }
            isOverdue = false;
            showErrorView();
        }
    };

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            adapter.setScrollState(scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // the next page is asked for once the last row shows, one request at a time
            if (totalItemCount > 0 && (future == null || future.isDone()) && pageInfo.pageIndex < pageInfo.pageNum
                    && firstVisibleItem + visibleItemCount >= getTotalCount(totalItemCount, lv_more, footer)) {
                pageInfo.pageIndex++;
                pull(true);
            }
        }
    };

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < entryList.size()) {
                metaAction(activity, getActionUrl(entryList.get(position)), true);
            }
        }
    };

    final void showEmptyView() {
        refreshGroup.hideLoadingView();
        if (entryList.isEmpty()) {
            tv_title.setVisibility(View.GONE);
            lv_more.setVisibility(View.GONE);
            refreshGroup.setErrorMessage(activity.getString(R.string.meta_booktop_none));
            refreshGroup.showErrorView();
            refreshGroup.hideErrorPage();
        }
    }

    final void showErrorView() {
        tv_title.setVisibility(View.GONE);
        lv_more.setVisibility(View.GONE);
        refreshGroup.showErrorPage();
        refreshGroup.hideErrorView();
        refreshGroup.hideLoadingView();
    }
}
