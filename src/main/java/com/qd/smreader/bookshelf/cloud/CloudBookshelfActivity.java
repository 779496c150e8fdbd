/*
 * Hosts the cloud bookshelf list: it pulls pages of cloud books and lets the user refresh, page
 * further, enter edit mode, select books, and batch delete or batch sync them. loadBooks is the
 * single entry for fetching; ShelfPullHandler replaces the list for the first page URL and appends
 * any moreUrl page. Entering edit mode swaps the top bar, turns pull refresh off and drops the
 * paging footer, and leaving it restores them and may fetch the next page at once. Helper
 * listeners in the package read its package-private fields directly.
 */
package com.qd.smreader.bookshelf.cloud;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.handyreader.R;
import com.qd.netprotocol.NdCloudBookshelfData;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfItemStatusManager;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.personal.MetaRefreshGroup;

import java.util.ArrayList;
import java.util.List;

public class CloudBookshelfActivity extends BaseActivity
        implements View.OnClickListener {

    ListView listView;

    CloudBookAdapter adapter;

    private TextView titleView;

    private LinearLayout editLayout;

    private TextView batchDeleteButton;

    private TextView batchDownloadButton;

    private DataPullover dataPullover;

    boolean editMode;

    private AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener(this);

    /**
     * Next page URL from the last response; it is empty when no more pages exist, and loadBooks
     * ignores an empty URL.
     */
    String moreUrl;

    TextView editButton;

    View footerView;

    MetaRefreshGroup refreshGroup;

    private TextView selectAllButton;

    /**
     * Select-all toggle: 0 right after entering edit mode, 1 after select all, 2 after deselect
     * all; the adapter gets the value.
     */
    private int selectState = 0;

    private TextView backButton;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_cloud_bookshelf);
        dataPullover = new DataPullover();
        adapter = new CloudBookAdapter(this);
        titleView = (TextView) findViewById(R.id.name_label);
        titleView.setText(R.string.cloud_bookshelf);
        editButton = (TextView) findViewById(R.id.right_view);
        editButton.setText(R.string.text_edit);
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(this);
        findViewById(R.id.common_back).setOnClickListener(new BackClickListener(this));

        refreshGroup = (MetaRefreshGroup) findViewById(R.id.refreshLayout);
        refreshGroup.setMode(3);
        refreshGroup.hideErrorView();
        refreshGroup.setOnHeaderViewRefreshListener(new RefreshListener(this));
        // Inflated once and added or removed as the paging state changes.
        footerView = View.inflate(this, R.layout.meta_footer, null);

        listView = (ListView) findViewById(R.id.cloud_bookshelf_list);
        listView.setSelector(getResources().getDrawable(R.color.transparent));
        listView.setDivider(getResources().getDrawable(R.color.transparent));
        listView.setDividerHeight(0);
        listView.setCacheColorHint(getResources().getColor(R.color.transparent));
        listView.setFadingEdgeLength(0);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);

        editLayout = (LinearLayout) findViewById(R.id.cloud_bookshelf_edit_layout);
        batchDeleteButton = (TextView) findViewById(R.id.cloud_bookshelf_batch_delete_btn);
        batchDeleteButton.setOnClickListener(this);
        batchDownloadButton = (TextView) findViewById(R.id.cloud_bookshelf_batch_download_btn);
        batchDownloadButton.setOnClickListener(this);

        findViewById(R.id.cloud_bookshelf_toShucheng).setOnClickListener(this);

        selectAllButton = (TextView) findViewById(R.id.topBarTitle);
        if (selectAllButton != null) {
            selectAllButton.setOnClickListener(this);
        }

        // The same view that got BackClickListener above; edit mode hides it to make room for
        // select all.
        backButton = (TextView) findViewById(R.id.common_back);
        // The first page starts the screen.
        loadBooks(UrlConfig.apiAct1031Url);
    }

    void loadBooks(String url) {
        if ((dataPullover != null) && (!TextUtils.isEmpty(url))) {
            // The URL is not among these arguments, so the first page and later pages ask for the
            // same cache file name.
            String str = DataPullover.buildCacheFileName(DataPullover.Protocol.ACT, 1031, null, null, NdCloudBookshelfData.class);
            // The handler gets the raw URL so it can tell the first page from a later one.
            dataPullover.submitPullWithTag(DataPullover.Protocol.ACT, 1031,
                    UrlUtils.appendDefaultParams(url.toString()),
                    NdCloudBookshelfData.class, null, str, new ShelfPullHandler(this, url), true);
        }
    }

    @Override
    protected void onDestroy() {
        // Nulled after destroy so a later loadBooks call, such as from a late callback, does
        // nothing.
        if (dataPullover != null) {
            dataPullover.destroy();
            dataPullover = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_view:
                setEditMode(!editMode);
                break;

            case R.id.topBarTitle:
                // Flips between states, e.g. 0 goes to 1 and shows deselect all, then 1 goes to 2
                // and shows select all again.
                if (selectState == 0 || selectState == 2) {
                    selectState = 1;
                    selectAllButton.setText(R.string.deselect_all);
                } else {
                    selectState = 2;
                    selectAllButton.setText(R.string.select_all);
                }
                adapter.setSelectState(selectState);
                break;

            case R.id.cloud_bookshelf_toShucheng:
                // open the book store tab
                AppUtils.handleUrlClick(this, "ndaction:opentab(2)");
                break;

            case R.id.cloud_bookshelf_batch_delete_btn:
                // The selected ids come back as one string; an empty one means nothing is
                // selected.
                String selection = adapter.getSelectedBookIds();
                if (TextUtils.isEmpty(selection)) {
                    ToastUtils.showRes(R.string.please_select_book_first);
                } else {
                    new BaseAlertDialog.Builder(this)
                            .setPositiveButton(R.string.common_btn_confirm,
                                    new DeleteClickListener(this, selection))
                            .setNegativeButton(R.string.cancel,
                                    new CancelClickListener(this))
                            .setMessage(R.string.delete_cloud_bookshelf_tips)
                            .setTitle(R.string.hite_humoral).create().show();
                }
                break;

            case R.id.cloud_bookshelf_batch_download_btn:
                List<NdCloudBookshelfData.CloudBookInfo> selectedBooks = adapter.getSelectedBooks();
                if (selectedBooks.isEmpty()) {
                    ToastUtils.showRes(R.string.please_select_book_first);
                } else {
                    List<NdCloudBookshelfData.CloudBookInfo> booksNeedSync = new ArrayList<>();
                    for (NdCloudBookshelfData.CloudBookInfo book : selectedBooks) {
                        // Books the status manager already holds are skipped, e.g. 5 selected with
                        // 2 already held leave 3 for the dialog; if none remain, a toast says
                        // nothing needs syncing.
                        if (!BookshelfItemStatusManager.getInstance().containsSymbol(book.ResID)) {
                            booksNeedSync.add(book);
                        }
                    }

                    if (booksNeedSync.isEmpty()) {
                        ToastUtils.showRes(R.string.no_books_need_syn);
                    } else {
                        new BaseAlertDialog.Builder(this)
                                .setPositiveButton(R.string.common_btn_confirm,
                                        new BatchDownloadClickListener(this, booksNeedSync))
                                .setNegativeButton(R.string.cancel,
                                        new BatchCancelClickListener(this))
                                .setMessage(R.string.syn_cloud_bookshelf_tips)
                                .setTitle(R.string.hite_humoral).create().show();
                    }
                }
                break;
        }
    }

    void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (this.editMode) {
            editButton.setText(R.string.bookshelf_complete);
            // Each entry into edit mode resets the select-all toggle to state 0 and its label.
            selectState = 0;
            selectAllButton.setText(R.string.select_all);
            selectAllButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            refreshGroup.setRefreshEnable(false);
            // ListView wraps its adapter in a HeaderViewListAdapter once header or footer views
            // exist, so the footer is only removed when one is attached.
            if ((listView.getFooterViewsCount() > 0) && (listView.getAdapter() != null)
                    && (listView.getAdapter() instanceof HeaderViewListAdapter)) {
                listView.removeFooterView(footerView);
            }
        } else {
            editButton.setText(R.string.text_edit);
            selectAllButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            refreshGroup.setRefreshEnable(true);
            StatisticsHelper.recordEvent(this, 10008, "云书架-编辑");
        }

        adapter.setEditMode(this.editMode);
        editLayout.setVisibility(this.editMode ? View.VISIBLE : View.GONE);
        // With more pages left, the footer comes back; if the last item is already visible, e.g.
        // last position 9 with 10 items, no scroll would trigger paging, so the next page is
        // fetched now.
        if (!this.editMode && !TextUtils.isEmpty(moreUrl)) {
            listView.addFooterView(footerView);
            if (listView.getLastVisiblePosition() == adapter.getCount() - 1) {
                loadBooks(moreUrl);
            }
        }
    }
}
