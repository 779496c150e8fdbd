/*
 * Lists message entries in a MetaDetail panel and handles refreshing, paging, opening and deleting
 * them. onCreate builds the state and views, then pulls page 1 of request 1013. retractListener
 * merges each response into entryList, the list that backs MessageAdapter, and switches between
 * the list, footer, empty and error views. Pull-to-refresh and scroll paging reuse that listener;
 * isOverdue tells them apart and the future field keeps to one list request at a time. Single
 * delete (3002), delete all (3003) and read-state updates (2004) go through MetaDetailHelper, and
 * touched entries are handed to MessageHelper, whose delete list each response is filtered
 * against. Opening a row starts SmsDetailActivity, and its result updates entryList in
 * activityResult.
 */
package com.qd.smreader.zone.personal;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.handyreader.R;
import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdMessageData;
import com.qd.netprotocol.NdResultData;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.common.view.RefreshGroup;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.personal.adapter.MessageAdapter;
import com.qd.smreader.zone.personal.adapter.ViewHolder;
import com.qd.smreader.bookshelf.usergrade.SmsDetailActivity;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * Most state is in package-private fields so the anonymous listeners below can read and update the
 * same list, adapter, paging info and request handle.
 */
public class MessageMetaDetail extends MetaDetail {

    public static final String KEY_CODE_ACCOUNT = "account";
    public static final String KEY_CODE_AVATAR_URL = "avatar";
    public static final String KEY_CODE_DETAIL_BUNDLE = "detail";
    public static final String KEY_CODE_NEED_NOTIFY = "need_notify";
    public static final String KEY_CODE_NEED_SHOW_ERROR_VIEW = "need_show_error_view";
    public static final String KEY_CODE_NICKNAME = "nickname";
    public static final String KEY_CODE_USER_ID = "user_id";
    /**
     * Request code passed to startActivityForResult when a row is opened and matched again in
     * activityResult.
     */
    public static final int KEY_CODE_DETAIL = 15905;
    /**
     * Menu id shared by createOptionsMenu, prepareOptionsMenu and optionsItemSelected.
     */
    private static final int MENU_CLEAR = 1000;

    @Override
    public MetaDetail.Meta getMeta() {
        return Meta.message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();

        if (null != mMetaDetailPullover) {
            if (null != mMessageHelper) {
                // The cutoff is twelve hours before now (60*60*1000*12 = 43,200,000 ms). It goes
                // to the helper before the first pull, so the helper's delete list is prepared
                // before any response is filtered against it.
                mMessageHelper.cleanDeleteMessage(System.currentTimeMillis() - (60 * 60 * 1000 * 12));
            }

            // 展示加载条
            if (null != refreshGroup) {
                refreshGroup.showLoadingView();
            }
            // Page 1 yields pi=1 and ps=20. The same ContentValues feed both the cache key and the
            // URL, so both describe the same request. isOverdue is still false and entryList is
            // empty, so the response is just appended.
            ContentValues contentValues = getContentValues(pageInfo.pageIndex);
            String key = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1013, null, contentValues, NdMessageData.class);
            String url = MetaDetailHelper.getUrl(1013, metaEntry, contentValues);
            // The handle is kept so destroy and refresh can cancel it, and so onScroll can wait
            // for it to finish before asking for another page.
            future = mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, 1013, url, NdMessageData.class,
                    null, key, retractListener, true);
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
    public void destroy() {
        super.destroy();
        // The in-flight list request is cancelled before the pullover is torn down, so no response
        // arrives after the panel is gone.
        if (null != future && !future.isDone()) {
            future.cancel(true);
        }
        if (null != mMetaDetailPullover) {
            mMetaDetailPullover.destroy();
            mMetaDetailPullover.cancel();
        }
    }

    @Override
    public boolean activityResult(int requestCode, int resultCode, Intent data) {
        boolean isUpdate = false;
        // Any result for this request code counts as handled, even when it is not RESULT_OK. In
        // that case super is not consulted and the adapter is still refreshed.
        if (MessageMetaDetail.KEY_CODE_DETAIL == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                boolean isEmpty = data.getBooleanExtra("isEmpty", false);
                if (isEmpty) {
                    NdMessageData.Entry removeEntry = (NdMessageData.Entry) data.getSerializableExtra("removeEntry");
                    // Both contains and remove depend on how Entry defines equality, because the
                    // returned entry is a deserialized copy and not the same object.
                    if (null != removeEntry && null != entryList && entryList.contains(removeEntry)) {
                        entryList.remove(removeEntry);
                    }
                } else {
                    NdMessageData.Entry lastSendEntry = (NdMessageData.Entry) data.getSerializableExtra("lastSendEntry");
                    if (null != lastSendEntry && null != entryList) {
                        for (NdMessageData.Entry e : entryList) {
                            // The conversation matches in either direction. For example, a row
                            // with recId=A and sendId=B matches a returned entry with recId=B and
                            // sendId=A. Only the first match is updated, because of the break.
                            if ((e.recId.equals(lastSendEntry.recId) && e.sendId.equals(lastSendEntry.sendId))
                                    || (e.sendId.equals(lastSendEntry.recId) && e.recId.equals(lastSendEntry.sendId))) {
                                e.sendTime = lastSendEntry.sendTime;
                                e.shortSendTime = lastSendEntry.shortSendTime;
                                e.content = lastSendEntry.content;
                                break;
                            }
                        }
                    }
                }
            }
            isUpdate = true;
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
        return isUpdate || super.activityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // The helper's buffered delete and send entries are released before the result is set and
        // the panel finishes.
        if (null != mMessageHelper) {
            mMessageHelper.releaseDeleteMessageEntrys();
            mMessageHelper.releaseSendMessageEntrys();
        }
        if (null != activity) {
            Intent data = new Intent();
            data.putExtra("meta", getMeta());
            // The caller receives the meta kind plus a flag. The flag is true once any row has
            // been opened in this session.
            data.putExtra(KEY_CODE_NEED_NOTIFY, isBackNeedNotify);
            activity.setResult(Activity.RESULT_OK, data);
        }
        super.finish();
    }

    @Override
    public boolean createOptionsMenu(Menu menu) {
        menu.add(0, MENU_CLEAR, 0, R.string.common_button_clear).setIcon(R.drawable.history_clear_selector);
        return true;
    }

    @Override
    public boolean prepareOptionsMenu(Menu menu) {
        boolean isChanged = false;
        MenuItem clear = menu.findItem(MENU_CLEAR);
        if (null != clear) {
            isChanged = true;
            // Clear is enabled only when entries exist; the item is still reported as handled when
            // it is disabled.
            clear.setEnabled(null != entryList && !entryList.isEmpty());
        }
        return isChanged || super.prepareOptionsMenu(menu);
    }

    @Override
    public boolean optionsItemSelected(MenuItem item) {
        boolean isSelected = false;
        switch (item.getItemId()) {
            case MENU_CLEAR:
                isSelected = true;
                cleanMessage();
                break;
        }
        // Any id other than MENU_CLEAR falls through to the base class.
        return isSelected || super.optionsItemSelected(item);
    }

    @Override
    public View getView() {
        return panelMetaDetail;
    }

    MessageHelper mMessageHelper;
    private View panelMetaDetail;
    MetaRefreshGroup refreshGroup;
    LinearLayout footer;
    ListView listView;
    BaseNdData.Pagination pageInfo;
    MessageAdapter adapter;
    NdMessageData ndMessageData;
    ArrayList<NdMessageData.Entry> entryList;
    Future<?> future;
    boolean isOverdue;
    boolean isBackNeedNotify;

    private void initData() {
        ndMessageData = null;
        // A new helper, paging object, list and adapter are made on every creation. The adapter
        // holds entryList itself, so every later change to entryList must be followed by
        // notifyDataSetChanged.
        mMessageHelper = new MessageHelper();
        pageInfo = new BaseNdData.Pagination();
        pageInfo.pageIndex = 1;
        entryList = new ArrayList<NdMessageData.Entry>();
        adapter = new MessageAdapter(activity, getUserId());
        adapter.setEntryList(entryList);
        // No row has been long-pressed yet, so the dialog target is cleared.
        holder = null;
        isOverdue = false;
        isBackNeedNotify = false;
    }

    /**
     * Pull-to-refresh restarts from page 1 and replaces the whole list when the response arrives.
     */
    private RefreshGroup.RefreshListener onHeaderViewRefreshListener = new RefreshGroup.RefreshListener() {

        @Override
        public void onRefresh() {
            // 停止所有正在请求的任务
            if (null != future && !future.isDone()) {
                // Pending and running requests are cancelled first, so an older page response is
                // not merged into the list after the reset.
                future.cancel(true);
                future = null;
            }
            if (null != mMetaDetailPullover) {
                mMetaDetailPullover.cancelPending();
            }

            // 展示加载条
            if (null != refreshGroup) {
                refreshGroup.showLoadingView();
            }

            // A fresh Pagination also drops the old page count until the response supplies a new
            // one.
            pageInfo = new BaseNdData.Pagination();
            pageInfo.pageIndex = 1;
            // isOverdue makes onPulled clear entryList and set the adapter again instead of
            // appending.
            isOverdue = true;
            ContentValues contentValues = getContentValues(pageInfo.pageIndex);
            String url = MetaDetailHelper.getUrl(1013, metaEntry, contentValues);
            String key = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1013, null, contentValues, NdMessageData.class);
            future = mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, 1013, url, NdMessageData.class,
                    null, key, retractListener, true);
        }

        @Override
        public void onScrollChanged(int delta) {
        }
    };

    private void initView() {
        panelMetaDetail = View.inflate(activity, R.layout.usergrade_type_2, null);
        refreshGroup = (MetaRefreshGroup) panelMetaDetail.findViewById(R.id.refreshGroup);
        // The list stays hidden until a response brings entries; loading, empty and error states
        // are shown by the refresh group instead.
        refreshGroup.setMode(3);
        refreshGroup.hideErrorPage();
        refreshGroup.setOnHeaderViewRefreshListener(onHeaderViewRefreshListener);

        View title = panelMetaDetail.findViewById(R.id.tv_title);
        title.setVisibility(View.GONE);

        listView = (ListView) panelMetaDetail.findViewById(R.id.lv_more);
        listView.setFastScrollEnabled(true);
        listView.setSelector(activity.getResources().getDrawable(R.color.transparent));
        listView.setDivider(activity.getResources().getDrawable(R.color.transparent));
        listView.setDividerHeight(0);
        listView.setFadingEdgeLength(0);
        listView.setCacheColorHint(0x00000000);
        listView.setOnScrollListener(onScrollListener);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setOnItemLongClickListener(onItemLongClickListener);
        listView.setFooterDividersEnabled(true);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.topMargin = 0;
        listView.setLayoutParams(layoutParams);
        listView.setVisibility(View.GONE);

        // The footer is only inflated here. showFooterView and hideFooterView attach or detach it
        // depending on whether more pages remain.
        footer = (LinearLayout) View.inflate(activity, R.layout.meta_footer, null);
    }

    PullListener<NdMessageData> retractListener = new PullListener<NdMessageData>() {

        @Override
        public void onPulled(int cell, NdMessageData data, DataPullover.RequestOptions requestOptions) {
            // Both the waiting indicator and a running header refresh are closed before the
            // response is examined, whatever its outcome.
            hideWaitting();
            if (null != refreshGroup && refreshGroup.isHeaderViewRefresh()) {
                refreshGroup.doHeaderViewRefreshComplete();
            }
            // Only request 1013 with a body is treated as list data; anything else shows the error
            // page.
            if (cell == 1013 && null != data) {
                ndMessageData = data;

                Logger.debug("$$  " + ndMessageData);

                if (ndMessageData.resultState == BaseNdData.RESULT_SUCCSSED) {
                    if (null != ndMessageData.entryList && !ndMessageData.entryList.isEmpty()) {
                        if (null != refreshGroup) {
                            refreshGroup.hideErrorView();
                            refreshGroup.hideLoadingView();
                            refreshGroup.hideErrorPage();
                        }
                        if (null != listView) {
                            listView.setVisibility(View.VISIBLE);
                        }
                        // The local paging state takes the server's page information, which
                        // onScroll and the footer check below rely on.
                        pageInfo.setPageInfo(ndMessageData.pageInfo);
                        if (null != entryList) {
                            if (isOverdue) {
                                entryList.clear();
                            }

                            if (null != mMessageHelper) {
                                // Entries the helper still lists as deleted are removed from the
                                // response, so a row deleted locally does not come back before the
                                // server reflects it.
                                ArrayList<NdMessageData.Entry> deleteMessageEntrys = mMessageHelper.getDeleteMessageEntrys();
                                if (null != deleteMessageEntrys && !deleteMessageEntrys.isEmpty()) {
                                    ArrayList<NdMessageData.Entry> es = new ArrayList<NdMessageData.Entry>();
                                    for (NdMessageData.Entry e : ndMessageData.entryList) {
                                        if (null != e && deleteMessageEntrys.contains(e)) {
                                            es.add(e);
                                        }
                                    }
                                    ndMessageData.entryList.removeAll(es);
                                }
                            }
                            // Entries already shown are dropped before appending. For example, if
                            // the list holds A and B and the page returns B and C, only C is
                            // added, giving A, B, C.
                            if (!entryList.isEmpty()) {
                                ArrayList<NdMessageData.Entry> es = new ArrayList<NdMessageData.Entry>();
                                for (NdMessageData.Entry e : ndMessageData.entryList) {
                                    if (null != e && entryList.contains(e)) { // 移除重复
                                        es.add(e);
                                    }
                                }
                                ndMessageData.entryList.removeAll(es);
                            }
                            entryList.addAll(ndMessageData.entryList);
                        }
                        if (null != pageInfo) {
                            // When more pages remain the footer is shown; with pageIndex 1 of
                            // pageNum 3 it appears, and at 3 of 3 it is removed.
                            if (pageInfo.pageIndex < pageInfo.pageNum) {
                                showFooterView(listView, footer);
                            } else {
                                hideFooterView(listView, footer);
                            }
                        }
                        // After a refresh the adapter is set again on the cleared list, which also
                        // resets the scroll position.
                        if (isOverdue && null != listView && null != adapter) { // 加载第一页，且实例了适配器|加载“更多”多页，第一次
                            listView.setAdapter(adapter);
                        }
                        // On the first load the list has no adapter yet, so it is attached once
                        // there is something to show. Later paging responses only notify.
                        if (null != listView && null == listView.getAdapter() && null != adapter && !adapter.isEmpty()) {
                            // 加载第一页，且实例了适配器|加载“更多”多页，第二次及次次以后
                            listView.setAdapter(adapter);
                        }
                        if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }
                        // Filtering can leave entryList empty even though the response had
                        // entries; the empty view then takes over. Otherwise this only hides the
                        // loading view.
                        showEmptyView();
                    } else {
                        // An empty successful page clears the list only on refresh. An empty later
                        // page leaves the entries already shown in place.
                        if (isOverdue && null != entryList) {
                            entryList.clear();
                        }
                        hideFooterView(listView, footer);
                        if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }
                        isOverdue = false;
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Both flags are reset for every response, so the next paging response appends and
            // onScroll may submit again.
            isOverdue = false;
            future = null;
        }

        @Override
        public void onError(int cell, int error, DataPullover.RequestOptions requestOptions) {
            // A failed request closes the indicators like a successful one, shows the error page
            // and clears isOverdue.
            hideWaitting();
            if (null != refreshGroup && refreshGroup.isHeaderViewRefresh()) {
                refreshGroup.doHeaderViewRefreshComplete();
            }
            showErrorView();
            isOverdue = false;
        }
    };

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (null != adapter) {
                // The adapter is told the scroll state, and row images are then loaded below only
                // when scrolling stops.
                adapter.setScrollState(scrollState);
            }

            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getChildCount() > 0) { // 停止滚动的时候加载图片
                // 计算启始索引
                int fist = view.getFirstVisiblePosition();
                int last = view.getLastVisiblePosition();
                // Child views are indexed from the first visible row, so position i maps to child
                // i - fist. The loop includes last, so every visible row is reloaded here.
                for (int i = fist; i <= last; i++) {
                    View itemView = view.getChildAt(i - fist);
                    if (null != itemView) {
                        Object tag = itemView.getTag();
                        if (null != tag && tag instanceof ViewHolder) {
                            ViewHolder viewHolder = (ViewHolder) tag;
                            AppUtils.loadHolderImage(viewHolder);
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // A page is requested only when no list request is running, more pages remain, and the
            // visible range reaches the count that getTotalCount derives from the list and footer.
            if (totalItemCount > 0) {
                if (null == future || future.isDone()) {
                    if (null != pageInfo && pageInfo.pageIndex < pageInfo.pageNum && firstVisibleItem + visibleItemCount >= getTotalCount(totalItemCount, listView,
                            footer)) {
                        // The page index is increased before submitting, so the response's
                        // pageInfo and the next check move forward from it.
                        pageInfo.pageIndex++;
                        ContentValues contentValues = getContentValues(pageInfo.pageIndex);
                        String url = MetaDetailHelper.getUrl(1013, metaEntry, contentValues);
                        // Later pages pass a null cache key, unlike page 1. isOverdue is false, so
                        // retractListener appends the results.
                        future = mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, 1013, url, NdMessageData.class,
                                null, null, retractListener, true);
                    }
                }
            }
        }
    };

    /**
     * Kept as a field because the dialog callback reads it when it runs, not when the long click
     * happened.
     */
    MessageAdapter.MessageViewHolder holder;

    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            // Only rows whose tag is a MessageAdapter.MessageViewHolder set the stored holder;
            // other rows leave the earlier value in place.
            Object tag = view.getTag();
            if (null != tag && tag instanceof MessageAdapter.MessageViewHolder) {
                holder = (MessageAdapter.MessageViewHolder) tag;
            }
            // System messages get no menu, but the long click is still consumed by the true
            // returned below.
            if (tag instanceof MessageAdapter.MessageViewHolder && null != holder && null != holder.entry && !holder.entry.isSysMessage) {
                BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity);
                builder.setTitle(R.string.button_menu);
                builder.setItems(R.array.sms_detail_menu, new DialogInterface.OnClickListener() {
                    private static final int WHH_DELETE_CURR_MESSAGE = 0;
                    private static final int WHH_DELETE_ALL_MESSAG = 1;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (null != holder && null != holder.entry) {
                            if (which == WHH_DELETE_CURR_MESSAGE) {
                                // The entry is copied into a final local so the server callback
                                // removes the row that was chosen, even if another long press
                                // replaces holder in the meantime.
                                final NdMessageData.Entry deleteEntry = holder.entry;
                                MetaDetailHelper.removeMyMessageList(mMetaDetailPullover, holder.entry.autoId, holder.entry.sendId, holder.entry.recId, new PullListener<NdResultData>() {

                                    @Override
                                    public void onPulled(int cell, NdResultData data, DataPullover.RequestOptions requestOptions) {
                                        // Only a successful 3002 response is acted on. data.result
                                        // separates a real deletion from a server refusal.
                                        if (cell == 3002 && null != data && data.resultState == BaseNdData.RESULT_SUCCSSED) {
                                            if (data.result) {
                                                if (null != deleteEntry && null != entryList) {
                                                    // The helper and the view are updated only if the
                                                    // entry was still in the list, so a second callback
                                                    // does nothing.
                                                    if (entryList.remove(deleteEntry)) {
                                                        if (null != mMessageHelper) {
                                                            // The removed entry is marked with flag 2, the same
                                                            // marking cleanMessage uses for removed entries,
                                                            // before it is handed to the helper.
                                                            deleteEntry.flag = 2;
                                                            mMessageHelper.addMessage(deleteEntry);
                                                        }
                                                        if (null != adapter) {
                                                            adapter.notifyDataSetChanged();
                                                        }
                                                        showEmptyView();
                                                    }
                                                }
                                            } else {
                                                // When the server refuses, a tip is shown only if
                                                // the entry fails MetaDetailHelper.checkMsgId.
                                                tipSystemMessage(deleteEntry);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(int cell, int error, DataPullover.RequestOptions requestOptions) {
                                        ToastUtils.showResLong(R.string.network_error);
                                    }

                                });
                            } else if (which == WHH_DELETE_ALL_MESSAG) {
                                // Delete all uses the same path as the menu's clear item.
                                cleanMessage();
                            }
                        }
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
            return true;
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Opening any row marks the panel as changed; finish reports this through
            // KEY_CODE_NEED_NOTIFY.
            isBackNeedNotify = true;
            Object tag = view.getTag();
            if (null != tag && tag instanceof MessageAdapter.MessageViewHolder) {
                // This final local hides the holder field, so the callbacks below work on the
                // clicked row and not on the last long-pressed one.
                final MessageAdapter.MessageViewHolder holder = (MessageAdapter.MessageViewHolder) tag;
                if (null != holder && null != holder.entry) {
                    // The unread count is saved before it is zeroed, so the server is notified
                    // only when the row really had unread messages.
                    int num = holder.entry.noReadCount;
                    holder.entry.noReadCount = 0;
                    // The row is marked read locally at once, with flag 4 and its badge hidden,
                    // before any server reply.
                    holder.entry.flag = 4;
                    holder.num.setVisibility(View.GONE);
                    if (null != mMessageHelper) {
                        mMessageHelper.addMessage(holder.entry);
                    }
                    // 有未读消息时，通知服务器更新消息状态
                    if (num > 0) {
                        MetaDetailHelper.updateMessageState(mMetaDetailPullover, holder.entry.sendId, holder.entry.recId, new PullListener<NdResultData>() {

                            @Override
                            public void onPulled(int cell, NdResultData data, DataPullover.RequestOptions requestOptions) {
                                Logger.error("<!-- $$ Update message state -->");
                                if (cell == 2004 && null != data) {
                                    Logger.debug("$$  " + data);
                                    if (data.result) {
                                        Logger.error("<!-- $$ Update message success -->");
                                        if (null != mMetaDetailPullover) {
                                            // After the server accepts the read state, page 1 is
                                            // fetched again under the normal cache key. This
                                            // callback does not touch entryList and replaces the
                                            // future handle.
                                            ContentValues contentValues = getContentValues(1);
                                            String url = MetaDetailHelper.getUrl(1013, metaEntry, contentValues);
                                            String key = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1013, null, contentValues,
                                                    NdMessageData.class);
                                            future = mMetaDetailPullover.submitPullWithTag(DataPullover.Protocol.QT, 1013, url,
                                                    NdMessageData.class, null, key, new PullListener<NdMessageData>() {

                                                        @Override
                                                        public void onPulled(int cell, NdMessageData data, DataPullover.RequestOptions requestOptions) {
                                                            if (cell == 1013 && null != data && data instanceof NdMessageData
                                                                    && data.resultState == BaseNdData.RESULT_SUCCSSED) {
                                                                if (null != mMessageHelper) {
                                                                    // Once the new page 1 succeeds, the entry handed
                                                                    // over earlier is removed from the helper again.
                                                                    mMessageHelper.deleteMessage(holder.entry);
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(int cell, int error, DataPullover.RequestOptions requestOptions) {
                                                        }

                                                    }, true);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(int cell, int error, DataPullover.RequestOptions requestOptions) {
                                Logger.error("<!-- $$ Update message state -->");
                                Logger.error("<!-- $$ Update message fail -->");
                            }
                        });
                    }

                    // The detail screen receives the panel owner's id, nickname and avatar plus
                    // the clicked entry. Its result comes back through activityResult under
                    // KEY_CODE_DETAIL.
                    Intent intent = new Intent(activity, SmsDetailActivity.class);
                    intent.putExtra(KEY_CODE_USER_ID, metaEntry.parent.userId);
                    intent.putExtra(KEY_CODE_NICKNAME, metaEntry.parent.nickName);
                    intent.putExtra(KEY_CODE_AVATAR_URL, metaEntry.parent.userHeadImgUrl);
                    intent.putExtra(KEY_CODE_DETAIL_BUNDLE, holder.entry);
                    activity.startActivityForResult(intent, MessageMetaDetail.KEY_CODE_DETAIL);
                }
            }
        }
    };

    /**
     * The refresh group's error view is reused as the empty-state message, while its error page is
     * kept for failures.
     */
    final void showEmptyView() {
        if (null != refreshGroup) {
            refreshGroup.hideLoadingView();
        }
        if (null == entryList || entryList.isEmpty()) {
            if (null != listView) {
                listView.setVisibility(View.GONE);
            }
            if (null != refreshGroup) {
                refreshGroup.setErrorMessage(activity.getString(R.string.meta_message_none));
                refreshGroup.setErrorImage(R.drawable.message_none);
                refreshGroup.showErrorView();
                refreshGroup.hideErrorPage();
            }
        }
    }

    /**
     * The opposite of showEmptyView: the list and the empty-state view are hidden, and only the
     * error page is visible.
     */
    final void showErrorView() {
        if (null != listView) {
            listView.setVisibility(View.GONE);
        }
        if (null != refreshGroup) {
            refreshGroup.showErrorPage();
            refreshGroup.hideErrorView();
            refreshGroup.hideLoadingView();
        }
    }

    /**
     * Asks the server to remove all messages (request 3003), then removes locally only the entries
     * that pass MetaDetailHelper.checkMsgId. The waiting indicator is hidden on every outcome.
     */
    public void cleanMessage() {
        showWaitting();
        MetaDetailHelper.removeAllMessage(mMetaDetailPullover, new PullListener<NdResultData>() {

            @Override
            public void onPulled(int cell, NdResultData data, DataPullover.RequestOptions requestOptions) {
                if (cell == 3003 && null != data && data.resultState == BaseNdData.RESULT_SUCCSSED) {
                    if (data.result) {
                        hideFooterView(listView, footer);
                        NdMessageData.Entry entry = null;
                        ArrayList<NdMessageData.Entry> list = new ArrayList<NdMessageData.Entry>();
                        if (null != entryList && !entryList.isEmpty()) {
                            for (NdMessageData.Entry e : entryList) {
                                if (null != e) {
                                    // Entries passing the check are flagged 2, handed to the
                                    // helper and removed. Entries that fail it stay, and the first
                                    // of them is remembered for the tip.
                                    if (MetaDetailHelper.checkMsgId(e.sendId, e.recId)) {
                                        if (null != mMessageHelper) {
                                            e.flag = 2;
                                            mMessageHelper.addMessage(e);
                                            // An entry is collected only when the helper exists;
                                            // otherwise it stays in the list.
                                            list.add(e);
                                        }
                                    } else if (null == entry) {
                                        entry = e;
                                    }
                                }
                            }
                            if (!list.isEmpty()) {
                                entryList.removeAll(list);
                            }
                        }
                        // The tip shows only when at least one remaining entry failed the check; a
                        // null entry shows nothing.
                        tipSystemMessage(entry);
                        if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }
                        showEmptyView();
                    } else {
                        // 删除失败且仅有一条消息时，提示
                        if (null != entryList && !entryList.isEmpty() && entryList.size() == 1) {
                            NdMessageData.Entry entry = entryList.get(0);
                            tipSystemMessage(entry);
                        }
                    }
                }
                hideWaitting();
            }

            @Override
            public void onError(int cell, int error, DataPullover.RequestOptions requestOptions) {
                ToastUtils.showResLong(R.string.network_error);
                hideWaitting();
            }
        });
    }

    /**
     * Shows the tip_sysmessage toast for a non-null entry that fails MetaDetailHelper.checkMsgId.
     */
    final void tipSystemMessage(NdMessageData.Entry entry) {
        if (null != entry && !MetaDetailHelper.checkMsgId(entry.sendId, entry.recId)) {
            ToastUtils.showRes(R.string.tip_sysmessage);
        }
    }

    /**
     * Builds the query for one page: pi is the page index and ps is fixed at 20. For example, page
     * 3 gives pi=3 and ps=20.
     */
    final ContentValues getContentValues(int pageIndex) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("pi", pageIndex);
        contentValues.put("ps", 20);
        return contentValues;
    }

}
