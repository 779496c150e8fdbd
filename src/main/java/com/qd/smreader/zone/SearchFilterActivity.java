/*
 * Shows the filter groups for a search result, lets the user tick or clear options, and hands the
 * keyword and filter data back to the caller. onCreate reads the "url" extra and pulls the keyword
 * query parameter out of it. It then sets up the toolbar, the list, and a RefreshDispatcher
 * overlay for the loading, empty and error states. If the intent already carries an
 * NdSearchFilterData under "args_filter", that data is rendered directly; otherwise loadFilters
 * fetches it through DataPullover. Both paths go through FilterDataCallback.handleFilterData,
 * which stores filterData and fills the adapter. resetFilters and confirmFilters then act on that
 * stored object and do nothing while the list header is refreshing.
 */
package com.qd.smreader.zone;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.app.handyreader.R;
import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdDataConst;
import com.qd.netprotocol.NdSearchFilterData;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullCallback;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.view.RefreshDispatcher;
import com.qd.smreader.common.view.RefreshListLayout;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.download.UrlQueryParser;
import com.qd.smreader.zone.search.SearchFilterAdapter;
import com.qd.smreader.zone.style.StyleHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SearchFilterActivity extends BaseActivity {

    /**
     * Renders searchFilters; it is given the list by FilterDataCallback and redrawn after
     * resetFilters clears selections.
     */
    SearchFilterAdapter adapter;

    /**
     * Holds the reset and confirm buttons; it stays GONE until a successful, non-empty result has
     * been handled.
     */
    private View toolbar; // 底部工具条
    private View.OnClickListener clickListener = new SearchFilterClickListener(this);

    /**
     * Overlay added inside listLayout that shows either a loading spinner, the "none" view as its
     * content, or an error state; it is set INVISIBLE whenever the list itself has data.
     */
    RefreshDispatcher dispatcher;
    private RefreshDispatcher.OnDispatcherListener dispatcherListener = new SearchFilterRefreshListener(this);
    private RefreshListLayout listLayout;
    private RefreshListLayout.OnRefreshListListener refreshListener = new SearchFilterScrollListener(this);

    private DataPullover dataPullover;

    /**
     * Fixed view carrying filterData.toolTip; it is attached to the list only while the tip is
     * non-empty.
     */
    private TextView footerView;

    /**
     * Value of the url's keyword parameter, or null if absent; it is returned untouched as
     * "args_keyword".
     */
    String keyword;
    private String url;
    /**
     * The list currently handed to the adapter; after a load it is the same object as
     * filterData.searchFilters.
     */
    private ArrayList<NdSearchFilterData.SearchFilter> searchFilters; // 搜索结果的过滤条件列表
    /**
     * Last successful non-empty result or the one passed in; while it is null, resetFilters does
     * nothing and confirmFilters closes without a result.
     */
    NdSearchFilterData filterData; // 搜索结果的过滤条件列表

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_filter);
        dataPullover = new DataPullover();

        adapter = new SearchFilterAdapter(this);

        Bundle bundle = getExtras();
        url = bundle != null ? bundle.getString("url") : null;
        ContentValues values = UrlQueryParser.parseQuery(url);
        keyword = null;
        if (!TextUtils.isEmpty("keyword") && values != null && values.size() > 0) {
            Set<Map.Entry<String, Object>> valueSet = values.valueSet();
            if (valueSet != null) {
                // Key comparison is case-insensitive and the first match wins: for "?KeyWord=abc"
                // the keyword becomes "abc".
                for (Map.Entry<String, Object> entry : valueSet) {
                    if (entry != null && !TextUtils.isEmpty(entry.getKey()) && entry.getKey().toLowerCase(Locale.getDefault()).equals("keyword".toLowerCase(Locale.getDefault()))) {
                        keyword = entry.getValue().toString();
                        break;
                    }
                }
            }
        }

        TextView nameLabel = ((TextView) findViewById(R.id.name_label));
        nameLabel.setText(R.string.search_filter);
        ((TextView) findViewById(R.id.common_back)).setOnClickListener(clickListener);

        toolbar = findViewById(R.id.toolbar);
        // Hidden until handleFilterData receives usable filters, so the buttons cannot act on an
        // empty screen.
        toolbar.setVisibility(View.GONE);

        findViewById(R.id.btn_reset).setOnClickListener(clickListener);
        findViewById(R.id.btn_confirm).setOnClickListener(clickListener);

        footerView = (TextView) View.inflate(this, R.layout.layout_search_filter_footer, null);
        View none = View.inflate(this, R.layout.layout_none, null);
        ((TextView) none.findViewById(R.id.none)).setText(R.string.search_filter_none);
        dispatcher = new RefreshDispatcher(this);
        dispatcher.setOnDispatcherListener(dispatcherListener);
        // Starts invisible with the "none" view as its content, which is what gets shown when a
        // result succeeds but holds no filters.
        dispatcher.setVisibility(View.INVISIBLE);
        dispatcher.setContentView(none);

        listLayout = (RefreshListLayout) findViewById(R.id.refreshListLayout);
        listLayout.setDivider(null);
        listLayout.setDividerHeight(0);
        listLayout.setOnRefreshListListener(refreshListener);
        listLayout.disableRefreshMode();

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Added over the list at full size so the loading, empty and error states cover the list
        // area.
        listLayout.addView(dispatcher, lp);

        Bundle extras = getExtras();
        Serializable serializable = extras != null ? extras.getSerializable("args_filter") : null;
        // The instanceof test also rejects null, so an extra of any other type is treated as
        // missing.
        filterData = serializable != null && serializable instanceof NdSearchFilterData ? (NdSearchFilterData) serializable : null;
        if (filterData == null) {
            if (dispatcher != null) {
                // No data came with the intent: show the spinner and fetch with pull type 0, the
                // initial-load mode.
                dispatcher.showLoading(true);
                dispatcher.setVisibility(View.VISIBLE);
            }

            loadFilters(0);
        } else {
            StyleHelper.parseActParam(url);
            // Passed-in data goes through the same handler as a network result, so the toolbar,
            // footer and adapter are set up the same way.
            new FilterDataCallback(0).handleFilterData(filterData);
        }
    }

    /**
     * Returns null when there is no intent or it has no extras; both callers check for that.
     */
    private Bundle getExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent != null ? intent.getExtras() : null;
        return bundle;
    }

    // 清除所有已选中的过滤条件
    final void resetFilters() {
        // Skipped during a header refresh, since the filter list may be replaced at that point.
        if (!isRefreshing() && filterData != null && adapter != null) {
            ArrayList<NdSearchFilterData.SearchFilter> filters = filterData.searchFilters;
            if (filters != null && !filters.isEmpty()) {
                int size = filters.size();
                for (int index = 0; index < size; index++) {
                    NdSearchFilterData.SearchFilter filter = filters.get(index);
                    if (filter != null) {
                        ArrayList<NdSearchFilterData.SearchFilterInfo> infos = filter.searchFilterInfos;
                        if (infos != null && !infos.isEmpty()) {
                            int infoSize = infos.size();
                            for (int infoIndex = 0; infoIndex < infoSize; infoIndex++) {
                                NdSearchFilterData.SearchFilterInfo info = infos.get(infoIndex);
                                if (info != null && info.isSelected) {
                                    info.isSelected = false;
                                    // 单选模式下只会有一项被选中
                                    if (filter.selectModel == NdDataConst.SelectModel.RADIO) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Called even when nothing was selected; the adapter redraws from the same filter
            // objects it already holds.
            adapter.notifyDataSetChanged();
        }
    }

    // 返回关键字和过滤条件并关闭页面
    final void confirmFilters() {
        if (!isRefreshing()) {
            // Without filterData no result is set, so the caller receives Android's default
            // RESULT_CANCELED.
            if (filterData != null) {
                Intent intent = new Intent();
                intent.putExtra("args_keyword", keyword);
                intent.putExtra("args_filter", filterData);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    /**
     * The pull type set at construction picks the render mode: 0 attaches the adapter fresh, 1
     * replaces the previous list and reuses an attached adapter, and any other value stores the
     * data and shows the toolbar without touching the list.
     */
    private final class FilterDataCallback extends DataPullCallback<NdSearchFilterData> {

        public FilterDataCallback(int pullType) {
            super(pullType);
        }


        public final void handleFilterData(NdSearchFilterData filterData) {
            // Captured before the overlay is reset; it is true when the "none" content was
            // showing, so a failed reload can restore it instead of showing an error.
            boolean hasData = dispatcher != null && dispatcher.isContentVisible();
            if (dispatcher != null) {
                dispatcher.hideContent();
                dispatcher.hideError();
                dispatcher.hideLoading();
                // Every overlay state is cleared first so that each branch below turns on at most
                // one of them.
                dispatcher.setVisibility(View.INVISIBLE);
            }
            // 隐藏listView的刷新动画
            if (listLayout != null) {
                listLayout.completeHeaderRefresh();
            }

            if (filterData != null && filterData.resultState == BaseNdData.RESULT_SUCCSSED) {
                if (filterData.searchFilters != null && !filterData.searchFilters.isEmpty()) {
                    // Stored only when the list is non-empty, so an empty reply leaves the earlier
                    // filterData, and what reset and confirm act on, unchanged.
                    SearchFilterActivity.this.filterData = filterData;
                    if (toolbar != null) {
                        toolbar.setVisibility(View.VISIBLE);
                    }

                    switch (getPullType()) {
                        case 0: {
                            searchFilters = filterData.searchFilters;

                            if (adapter != null && listLayout != null && footerView != null) {
                                footerView.setText(filterData.toolTip);
                                if (TextUtils.isEmpty(filterData.toolTip)) {
                                    if (listLayout.containsFixedView(footerView)) {
                                        listLayout.removeFixedView(footerView);
                                    }
                                } else if (!listLayout.containsFixedView(footerView)) {
                                    listLayout.addFixedView(footerView);
                                }

                                adapter.setFilters(searchFilters);
                                listLayout.setAdapter(adapter);
                                listLayout.removeFooterView();
                            }
                            break;
                        }
                        case 1: {
                            if (searchFilters != null) {
                                // filterData has already been replaced above, so the old list
                                // cleared here is no longer referenced by filterData.
                                searchFilters.clear();
                                searchFilters = null;
                            }

                            searchFilters = filterData.searchFilters;
                            if (adapter != null && listLayout != null && footerView != null) {
                                footerView.setText(filterData.toolTip);
                                if (TextUtils.isEmpty(filterData.toolTip)) {
                                    if (listLayout.containsFixedView(footerView)) {
                                        listLayout.removeFixedView(footerView);
                                    }
                                } else if (!listLayout.containsFixedView(footerView)) {
                                    listLayout.addFixedView(footerView);
                                }

                                adapter.setFilters(searchFilters);
                                // Reuses an attached adapter with a notify; setAdapter is called
                                // only if none is attached yet.
                                if (listLayout.getAdapter() != null) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    listLayout.setAdapter(adapter);
                                }
                                listLayout.removeFooterView();
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    if (dispatcher != null) {
                        // The request succeeded but returned no filters: show the "none" message.
                        dispatcher.showContent();
                        dispatcher.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // On failure, if "none" was showing, restore it and toast; if filters are listed,
                // only toast; otherwise show the full error view.
                if (hasData) {
                    if (dispatcher != null) {
                        dispatcher.showContent();
                        dispatcher.setVisibility(View.VISIBLE);
                    }
                    ToastUtils.showRes(R.string.network_error);
                } else {
                    if (searchFilters != null && !searchFilters.isEmpty()) {
                        ToastUtils.showRes(R.string.network_error);
                    } else {
                        if (dispatcher != null) {
                            dispatcher.showError();
                            dispatcher.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        @Override
        public final void onPulled(int requestId, NdSearchFilterData data, DataPullover.RequestOptions options) {
            // Delegates so that network replies and intent data share one rendering path.
            handleFilterData(data);
        }

        @Override
        public final void onError(int errorType, int errorStringId, DataPullover.RequestOptions options) {
            boolean hasData = dispatcher != null && dispatcher.isContentVisible();
            if (dispatcher != null) {
                dispatcher.hideContent();
                dispatcher.hideError();
                dispatcher.hideLoading();
                dispatcher.setVisibility(View.INVISIBLE);
            }
            // 隐藏listView的刷新动画
            if (listLayout != null) {
                listLayout.completeHeaderRefresh();
            }

            if (hasData) {
                if (dispatcher != null) {
                    dispatcher.showContent();
                    dispatcher.setVisibility(View.VISIBLE);
                }
                ToastUtils.showRes(R.string.network_error);
            } else {
                if (searchFilters != null && !searchFilters.isEmpty()) {
                    ToastUtils.showRes(R.string.network_error);
                } else {
                    if (dispatcher != null) {
                        dispatcher.showError();
                        dispatcher.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * True only while listLayout's header refresh is in progress; reset and confirm use it as
     * their guard.
     */
    final boolean isRefreshing() {
        return listLayout != null && listLayout.isHeaderRefreshing();
    }

    final void loadFilters(final int loadtype) {
        if (dataPullover != null) {
            // The act parameter from the url keys both the request and its cache file name, so
            // different urls with the same act value share one cache file.
            int actParam = StyleHelper.parseActParam(url);
            final String cacheFileName = DataPullover.buildCacheFileName(DataPullover.Protocol.ACT, actParam, null, null, NdSearchFilterData.class);
            // The url gets the default parameters appended, and loadtype becomes the callback's
            // pull type.
            dataPullover.submitPullWithTag(DataPullover.Protocol.ACT, actParam, UrlUtils.appendDefaultParams(url), NdSearchFilterData.class, null, cacheFileName, new FilterDataCallback(
                    loadtype), false);
        }
    }

    protected void onResume() {
        super.onResume();

    }

    protected void onPause() {
        super.onPause();

    }

    protected void onDestroy() {
        // Pending pulls are cancelled and the field is nulled, which turns any later loadFilters
        // call into a no-op.
        if (dataPullover != null) {
            dataPullover.cancel();
            dataPullover = null;
        }
        super.onDestroy();
    }

    public void finish() {
        super.finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        switch (keyCode) {
            // Back is always consumed and closes without calling setResult, so unlike confirm the
            // caller receives no filters.
            case KeyEvent.KEYCODE_BACK: {
                handled = true;
                finish();
                break;
            }
            default:
                break;
        }
        return handled || super.onKeyDown(keyCode, event);
    }
}
