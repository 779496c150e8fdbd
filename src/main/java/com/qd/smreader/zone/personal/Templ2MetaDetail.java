/*
 * Shows a paged list for a templ2 meta entry. onCreate pulls page 1 through the inherited
 * mMetaDetailPullover, pull-to-refresh reloads page 1, and scrolling to the end requests the next
 * page. Every response lands in retractListener.onPulled, which appends to entryList (the list
 * handed to Templ2Adapter) and updates the title count, footer and bottom button. future marks a
 * request in flight, pageInfo tracks the current and total pages, and isOverdue tells onPulled to
 * clear the list and re-set the adapter instead of appending. initData must run before initView
 * and before the first pull.
 */
package com.qd.smreader.zone.personal;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.handyreader.R;
import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdPersonalData;
import com.qd.netprotocol.NdTempl2Data;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.common.view.Button;
import com.qd.smreader.common.view.RefreshGroup;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.personal.adapter.Templ2Adapter;
import com.qd.smreaderlib.util.Logger;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class Templ2MetaDetail extends MetaDetail {

    Templ2Adapter adapter;
    ArrayList<NdTempl2Data.Entry> entryList;
    BaseNdData.Pagination pageInfo;
    protected View panelMetaDetail;
    MetaRefreshGroup refreshGroup;
    TextView txtTitle;
    LinearLayout footer;
    /**
     * This is the pending pull. When it is null or done, no request is in flight, which onScroll
     * requires before it asks for another page; onPulled sets it back to null.
     */
    Future<?> future;
    ListView listView;
    Button btnAction;
    NdTempl2Data ndTempl2Data;

    /**
     * When true, the next successful response replaces entryList's contents and re-attaches the
     * adapter. onRefresh sets it, and so does an expired cache in onCreate; every response or
     * error clears it.
     */
    boolean isOverdue;

    private RefreshGroup.RefreshListener onHeaderViewRefreshListener = new RefreshGroup.RefreshListener() {

        @Override
        public void onRefresh() {
            // The in-flight request and any queued pulls are cancelled before page 1 is requested
            // again.
            if (null != future && !future.isDone()) {
                future.cancel(true);
                future = null;
            }
            if (mMetaDetailPullover != null) {
                mMetaDetailPullover.cancelPending();
            }

            if (refreshGroup != null) {
                refreshGroup.showLoadingView();
            }
            // Restarting at page 1 with isOverdue set makes onPulled clear entryList and set the
            // adapter again, so the refreshed first page replaces everything shown.
            pageInfo = new BaseNdData.Pagination();
            pageInfo.pageIndex = 1;
            isOverdue = true;
            ContentValues params = getContentValues(pageInfo.pageIndex);
            String url = MetaDetailHelper.getUrl(-1, metaEntry, params);
            // This builds the same cache file name that onCreate uses for page 1, since the params
            // match.
            String cacheFileName = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, -1, null, params,
                    NdTempl2Data.class);

            future = mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, -1, url, NdTempl2Data.class, null,
                    cacheFileName, retractListener, true);
        }

        @Override
        public void onScrollChanged(int pScrollY) {

        }
    };


    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The bottom button acts only once data with a btnUrl has arrived; its visibility is
            // handled at the end of onPulled.
            if (null != ndTempl2Data && !TextUtils.isEmpty(ndTempl2Data.btnUrl)) {
                metaAction(activity, ndTempl2Data.btnUrl, true);
            }
        }
    };

    @Override
    public Meta getMeta() {
        return Meta.templ2;

    }

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        // initData creates pageInfo, entryList and the adapter, and initView creates refreshGroup
        // and the list. The first pull is submitted only after both, because getContentValues
        // reads pageInfo and the callbacks touch the views.
        initData();
        initView();

        if (null != mMetaDetailPullover) {
            if (null != refreshGroup) {
                refreshGroup.showLoadingView();
            }
            ContentValues params = getContentValues(pageInfo.pageIndex);
            String cacheFileName = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, -1, null, params,
                    NdTempl2Data.class);
            // The first page counts as overdue when its cache file is expired by the 600000L
            // limit. Since entryList starts empty, the flag here only decides whether onPulled
            // attaches the adapter straight away or through its later null-adapter check.
            isOverdue = DataPullover.isCacheExpired(cacheFileName, 600000L);
            String url = MetaDetailHelper.getUrl(-1, metaEntry, params);
            future = mMetaDetailPullover.submitPullWithTag(
                DataPullover.Protocol.QT, -1, url, NdTempl2Data.class,
                null, cacheFileName, retractListener, false);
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
    public void saveInstanceState(Bundle pOutBundle) {
        super.saveInstanceState(pOutBundle);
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
        // After the base class has torn down, the pending request is cancelled and the inherited
        // pullover is destroyed, cancelled and set to null.
        super.destroy();

        if (null != future && !future.isDone()) {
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
        // Resets the state to page 1 with an empty list and isOverdue false. onPulled only ever
        // changes this same entryList object before calling notifyDataSetChanged.
        ndTempl2Data = null;

        pageInfo = new BaseNdData.Pagination();
        pageInfo.pageIndex = 1;
        entryList = new ArrayList<NdTempl2Data.Entry>();
        adapter = new Templ2Adapter(activity);
        adapter.setEntryList(entryList);
        isOverdue = false;
    }

    private void initView() {
        panelMetaDetail = View.inflate(activity, R.layout.usergrade_type_templ2, null);
        refreshGroup = (MetaRefreshGroup) panelMetaDetail.findViewById(R.id.refreshGroup);
        refreshGroup.setMode(3);
        refreshGroup.hideErrorPage();
        refreshGroup.setOnHeaderViewRefreshListener(onHeaderViewRefreshListener);

        txtTitle = (TextView) panelMetaDetail.findViewById(R.id.tv_title);

        listView = (ListView) panelMetaDetail.findViewById(R.id.list_view);

        listView.setSelector(activity.getResources().getDrawable(R.color.transparent));
        listView.setDivider(activity.getResources().getDrawable(R.color.transparent));
        listView.setDividerHeight(0);
        listView.setFadingEdgeLength(0);
        listView.setCacheColorHint(0);
        listView.setFastScrollEnabled(true);
        listView.setOnScrollListener(onScrollListener);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setFooterDividersEnabled(true);
        // The footer is not attached here. onPulled passes it to showFooterView or hideFooterView,
        // and onScroll passes it to getTotalCount.
        footer = (LinearLayout) View.inflate(activity, R.layout.meta_footer, null);

        btnAction = (Button) panelMetaDetail.findViewById(R.id.btn_bottom);
        btnAction.setOnClickListener(clickListener);
        // The button stays hidden until a response carries both a btnTitle and a btnUrl.
        btnAction.setVisibility(View.GONE);
    }

    /**
     * Called for a successful response with no entries. It hides loading and, only when nothing is
     * listed yet, swaps the title and list for the "none" message; an empty later page keeps the
     * rows already shown.
     */
    final void showEmptyView() {
        if (null != refreshGroup) {
            refreshGroup.hideLoadingView();
        }
        if (entryList == null || entryList.isEmpty()) {
            if (txtTitle != null) {
                txtTitle.setVisibility(View.GONE);
            }
            if (listView != null) {
                listView.setVisibility(View.GONE);
            }
            if (null != refreshGroup) {
                refreshGroup.setErrorMessage(activity.getString(R.string.meta_booktop_none));
                refreshGroup.showErrorView();
                refreshGroup.hideErrorPage();
            }
        }
    }

    /**
     * Unlike showEmptyView, this always hides the title and list, even when earlier pages are
     * shown, and switches refreshGroup to its error page.
     */
    final void showErrorView() {
        if (txtTitle != null) {
            txtTitle.setVisibility(View.GONE);
        }
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }

        if (null != refreshGroup) {
            refreshGroup.showErrorPage();
            refreshGroup.hideErrorView();
            refreshGroup.hideLoadingView();
        }
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (null != adapter) {
                adapter.setScrollState(scrollState);
            }
            // Once scrolling stops, each on-screen row's holder goes to loadHolderImage, and its
            // entry's imageUrl is fetched into holder.imageView. For example, with first 5 and
            // last 9, children 0 to 4 are visited.
            if (scrollState == SCROLL_STATE_IDLE) {
                int first = view.getFirstVisiblePosition();
                int last = view.getLastVisiblePosition();
                // ListView children hold only the visible rows, so row i is child i - first. The
                // loop includes the last visible position.
                for (int i = first; i <= last; i++) {
                    View childView = view.getChildAt(i - first);
                    if (null != childView) {
                        Object tag = childView.getTag();

                        if (null != tag && tag instanceof Templ2Adapter.Templ2ViewHolder) {
                            final Templ2Adapter.Templ2ViewHolder holder = (Templ2Adapter.Templ2ViewHolder) tag;
                            AppUtils.loadHolderImage(holder);

                            if (null != holder.entry) {
                                AppUtils.fetchBitmap(holder.entry.imageUrl, new AppUtils.BitmapFetchCallback() {
                                    @Override
                                    public void onFetchBitmapFailed() {

                                    }

                                    @Override
                                    public void onBitmapFetched(Bitmap bitmap) {
                                        holder.imageView.setImageBitmap(bitmap);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView pView, int pFirstVisibleItem, int pVisibleItemCount, int pTotalItemCount) {
            // Paging needs items present, no request in flight, and pageIndex below pageNum.
            // Example: with pageIndex 1, pageNum 3 and getTotalCount returning 20, a first visible
            // item of 12 plus 8 visible reaches 20, so pageIndex becomes 2 and page 2 is
            // requested.
            if (pTotalItemCount > 0) {
                if (future == null || future.isDone()) {
                    if (pageInfo != null && pageInfo.pageIndex < pageInfo.pageNum) {
                        int total = getTotalCount(pTotalItemCount, listView, footer);
                        if (pFirstVisibleItem + pVisibleItemCount >= total) {
                            pageInfo.pageIndex++;
                            ContentValues params = getContentValues(pageInfo.pageIndex);
                            String url = MetaDetailHelper.getUrl(-1, metaEntry, params);
                            // Later pages pass no cache file name, unlike page 1. The future
                            // stored here blocks further paging until onPulled clears it.
                            future = mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, -1, url,
                                    NdTempl2Data.class, null, null, retractListener, true);
                        }
                    }
                }
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The entry is read from the row's view holder, and its actionUrl is opened through
            // metaAction. Rows without a holder or an actionUrl are ignored.
            Object tag = view.getTag();
            if (null != tag && tag instanceof Templ2Adapter.Templ2ViewHolder) {
                Templ2Adapter.Templ2ViewHolder holder = (Templ2Adapter.Templ2ViewHolder) tag;
                if (null != holder && null != holder.entry && !TextUtils.isEmpty(holder.entry.actionUrl)) {
                    Logger.debug("$$  " + holder.entry.actionUrl);
                    metaAction(activity, holder.entry.actionUrl, true);
                }
            }
        }
    };

    /**
     * Builds the query for one page. onCreate and onRefresh also feed these params into the cache
     * file name, so a cache file belongs to one page index.
     */
    final ContentValues getContentValues(int pageIndex) {
        ContentValues params = new ContentValues();
        params.put("pi", pageIndex);// 页码
        params.put("ps", 20);// 每页个数
        return params;
    }

    PullListener<NdTempl2Data> retractListener = new PullListener<NdTempl2Data>() {
        @Override
        public void onError(int pType, int pErr, DataPullover.RequestOptions options) {
            // An error ends the header refresh and shows the error page. isOverdue is cleared, so
            // a later success appends rather than replaces.
            if (null != refreshGroup && refreshGroup.isHeaderViewRefresh()) {
                refreshGroup.doHeaderViewRefreshComplete();
            }
            showErrorView();
            isOverdue = false;
        }

        @Override
        public void onPulled(int pType, NdTempl2Data templ2Data, DataPullover.RequestOptions options) {
            if (null != refreshGroup && refreshGroup.isHeaderViewRefresh()) {
                refreshGroup.doHeaderViewRefreshComplete();
            }
            // A response is shown only if metaEntry is still a temp2 entry, the data is non-null
            // and resultState is success. Each other case ends in showErrorView.
            if (metaEntry != null && metaEntry.templet == NdPersonalData.Entry.Templet.temp2) {
                if (null != templ2Data) {
                    ndTempl2Data = templ2Data;
                    Logger.debug("$$  " + ndTempl2Data);
                    if (ndTempl2Data.resultState == BaseNdData.RESULT_SUCCSSED) {
                        if (null != panelMetaDetail) {
                            panelMetaDetail.setVisibility(View.VISIBLE);
                        }
                        if (!(ndTempl2Data.entryList == null || ndTempl2Data.entryList.isEmpty())) {
                            if (null != refreshGroup) {
                                refreshGroup.hideErrorView();
                                refreshGroup.hideLoadingView();
                                refreshGroup.hideErrorPage();
                            }
                            if (listView != null) {
                                listView.setVisibility(View.VISIBLE);
                            }
                            // The response's pagination goes into pageInfo, whose pageIndex
                            // against pageNum then decides whether the footer is shown.
                            pageInfo.setPageInfo(ndTempl2Data.pageInfo);
                            if (ndTempl2Data.pageInfo != null) {
                                if (txtTitle != null) {
                                    txtTitle.setVisibility(View.VISIBLE);
                                    // The title shows the response's recordNum through the
                                    // usergrade_hero_title format and appears only when pageInfo
                                    // came back.
                                    txtTitle.setText(String.format(
                                            ApplicationInit.appContext.getString(R.string.usergrade_hero_title),
                                            ndTempl2Data.pageInfo.recordNum));
                                }
                            }

                            if (null != entryList) {
                                // On refresh the list is emptied first, so the duplicate check
                                // below does nothing. Otherwise, if entryList holds A and B and a
                                // page brings B and C, B goes to removeList by contains() (equals)
                                // and only C is appended.
                                if (isOverdue) {
                                    entryList.clear();
                                }
                                // drop entries that are already listed
                                if (!entryList.isEmpty()) {
                                    ArrayList<NdTempl2Data.Entry> removeList = new ArrayList<NdTempl2Data.Entry>();
                                    for (NdTempl2Data.Entry sd : ndTempl2Data.entryList) {
                                        if (sd != null) {
                                            if (entryList.contains(sd)) {
                                                removeList.add(sd);
                                            }
                                        }
                                    }
                                    ndTempl2Data.entryList.removeAll(removeList);
                                }
                                entryList.addAll(ndTempl2Data.entryList);
                            }
                            if (pageInfo != null) {
                                if (pageInfo.pageIndex < pageInfo.pageNum) {
                                    showFooterView(listView, footer);
                                } else {
                                    hideFooterView(listView, footer);
                                }
                            }
                            // On refresh the adapter is set again so the ListView rebuilds its
                            // rows from the top.
                            if (isOverdue) {
                                if (null != listView && adapter != null) {
                                    listView.setAdapter(adapter);
                                }
                            }

                            // With the title hidden, the list is pinned to the top with no margin.
                            // The cast expects the list's parent to be a FrameLayout.
                            if (txtTitle.getVisibility() == View.GONE) {
                                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) listView.getLayoutParams();
                                lp.gravity = Gravity.TOP;
                                lp.topMargin = 0;
                                listView.setLayoutParams(lp);
                            }
                            if (listView != null) {
                                // On a first load whose cache was not expired, isOverdue was
                                // false, so the adapter is attached here once it holds rows.
                                if (null == listView.getAdapter()) {
                                    if (adapter != null && !adapter.isEmpty()) {
                                        listView.setAdapter(adapter);
                                    }
                                }
                            }

                            if (null != adapter) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            showEmptyView();
                        }
                    } else {
                        showErrorView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }

            // Every response, failed ones included, clears isOverdue and future, which lets
            // onScroll request the next page.
            isOverdue = false;
            future = null;

            // ndTempl2Data keeps the last non-null response, so a null response leaves the button
            // decided by the earlier data. The button shows only when that data has both a title
            // and a url.
            if (null != ndTempl2Data && btnAction != null && !TextUtils.isEmpty(ndTempl2Data.btnTitle)
                    && !TextUtils.isEmpty(ndTempl2Data.btnUrl)) {
                btnAction.setText(ndTempl2Data.btnTitle);
                btnAction.setVisibility(View.VISIBLE);
            } else {
                btnAction.setVisibility(View.GONE);
            }
        }
    };
}
