/*
 * Shows a book's chapter catalog and sends the chosen chapter back to the caller, or opens the
 * reader. A local book's chapter list comes in the launching intent. An online book's catalog is
 * loaded through AutoBuyManager: first from its cache, then by an RxJava request that runs on the
 * io scheduler and is observed on the main thread. Clicking an online chapter opens a cached file,
 * reports a failure when offline, shows a payment handler for paid chapters, or downloads the
 * chapter. The hasPendingRequest flag blocks further online clicks until hideWaiting runs. The
 * reversedOrder flag maps list rows to catalog indexes. Every exit goes through finishWithResult.
 */
package com.qd.smreader.newreader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.ActivityBanner;
import com.qd.smreader.common.PayUrlBuilder;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.content.ContentActivity;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.newreader.model.bean.BookmarkBean;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.manager.AutoBuyManager;
import com.qd.smreader.newreader.model.data.ChapterCacheManager;
import com.qd.smreader.newreader.model.data.ChapterDownloader;
import com.qd.smreader.newreader.model.sale.PaymentEntityBuilder;
import com.qd.smreader.newreader.model.sale.PurchaseManager;
import com.qd.smreader.newreader.model.sale.SaleDialogManager;
import com.qd.smreader.newreader.model.sale.download.ChapterDownloadDispatcher;
import com.qd.smreader.newreader.model.sale.download.ChapterDownloadListener;
import com.qd.smreader.newreader.model.sale.pay.params.PurchaseParams;
import com.qd.smreader.newreader.ui.base.adapter.ChapterCatalogAdapter;
import com.qd.smreader.newreader.widget.page.TxtChapter;
import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.theme.SkinHelper;
import com.qd.smreader.zone.novelzone.ActivityInfoModel;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives download events through ChapterDownloadListener only between onResume and onPause,
 * because it registers with the dispatcher in onResume and unregisters in onPause.
 */
public class ROCategoryActivity extends ContentActivity implements ChapterDownloadListener {
    /**
     * Volume number, set to 1 in onCreate and replaced in applyChapterData. openChapterFile
     * combines it with the row as (volumeIndex - 1) * 10000 + clickedChapterIndex.
     */
    private int volumeIndex;
    private int chapterIndex = 0;
    /**
     * 加载失败标志
     */
    private boolean loadFailed = false;
    ChapterCatalogAdapter chapterAdapter;
    /**
     * When this equals volumeIndex, the saved chapter is highlighted in the adapter and scrolled
     * into view.
     */
    private int loadedVolume = -1;
    /**
     * 标识是否有未处理的请求(可能网络请求,可能点击)
     */
    boolean hasPendingRequest = false;
    boolean loadRequested = false;
    private boolean skipChapterLoad = false;
    boolean clickHandled = false;
    private boolean itemClickPending = false;
    CollectedBookBean bookBean;
    private TextView reverseButton;
    /**
     * When true, list rows run in the opposite order to catalog indexes, and toDisplayIndex
     * converts between the two.
     */
    private boolean reversedOrder = false;
    boolean showPaid = false;
    private int currentTab = 0;
    private LinearLayout reportWrongView;
    /**
     * Chapter index the screen opened with. It is used as the adapter's highlight and as the
     * fallback chapter in onChapterPicked when the user is not logged in.
     */
    private int savedChapterIndex;
    private boolean isFirstShow = true;
    /**
     * Distance in pixels, 50dp converted, that the report view slides down while the list scrolls.
     */
    private int reportViewOffset = AppUtils.dpToPxInt(50.0F);
    /**
     * Top of the report view as recorded during the first scroll callbacks. When scrolling stops,
     * it is compared with the view's current top to decide whether to slide the view back.
     */
    private int reportViewTop = 0;
    private int scrollState;
    /**
     * Set at the start of every slide animation, so the scroll handlers do not start a second
     * slide while it is true.
     */
    boolean animating = false;
    boolean reportViewShown = false;
    private int lastFirstVisibleItem = 0;
    /**
     * True until the report view's top has been read as non-zero, meaning layout has placed it.
     * Until then, scroll callbacks only record positions.
     */
    boolean firstScroll = true;
    private ActivityBanner chapterPopup;

    private List<TxtChapter> chapterList; // 本地作品目录

    @Override
    public BaseActivity.ActivityType getActivityType() {
        return BaseActivity.ActivityType.ro_chapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A local book builds its adapter at once from the chapter list in the intent. An online
        // book is handed to AutoBuyManager, and the field is replaced by the instance the manager
        // returns.
        bookBean = getIntent().getParcelableExtra("bookBean");
        if (bookBean != null) {
            if (bookBean.isLocal()) {
                chapterList = getIntent().getParcelableArrayListExtra("chapterList");
                chapterAdapter = new ChapterCatalogAdapter(this, chapterList, bookBean.getChapterIndex());
                listView.setAdapter(chapterAdapter);
                chapterAdapter.notifyDataSetChanged();
            } else {
                AutoBuyManager.getInstance().setCollectedBook(bookBean);
                bookBean = AutoBuyManager.getInstance().getCollectedBook();
            }
        }
        volumeIndex = 1;
        // With no book, the chapter index falls back to 0. The same value is kept as
        // savedChapterIndex for later highlighting and fallback.
        chapterIndex = bookBean != null ? bookBean.getChapterIndex() : 0;
        savedChapterIndex = chapterIndex;
        loadedVolume = volumeIndex;
        if (bookBean != null && bookBean.isLocal()) {
            if (loadedVolume == volumeIndex) {
                // reversedOrder is still false here, so toDisplayIndex returns the chapter index
                // unchanged.
                listView.setSelection(toDisplayIndex(chapterIndex));
                listView.requestFocus();
            }
            selectTopTab(0);
            setEmptyState(0);
        }

        bookmarkChanged = false;
        // A missing or local book stops here, so it gets no catalog request and no report view.
        if (null == bookBean || bookBean.isLocal()) {
            return;
        }
        // Starts the online catalog load before the report view is wired up.
        onContentShow();
        reportWrongView = (LinearLayout) findViewById(R.id.reportwrong_view);
        reportWrongView.setVisibility(View.VISIBLE);
        reportWrongView.setOnClickListener(new ReportWrongClickListener(this));
    }

    /**
     * Slides the view vertically from start to end over 1000 ms, after a 100 ms delay, with an
     * overshoot. The listener receives both end points so it can finish the move.
     */
    private void animateReportView(View view, float start, float end) {
        animating = true;
        TranslateAnimation anim = new TranslateAnimation(0, 0, start, end);
        anim.setInterpolator(new OvershootInterpolator());
        anim.setDuration(1000);
        anim.setStartOffset(100);
        anim.setAnimationListener(new ReportViewAnimationListener(this, view, end, start));
        view.startAnimation(anim);
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with the register call in onResume, so download events stop
        // while the screen is in the background.
        ChapterDownloadDispatcher.getInstance().unregister();
        super.onPause();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected final void initViews() {
        super.initViews();

        if (floorLayout != null) {
            floorLayout.setVisibility(View.GONE);
        }

        // The title bar's right view becomes the order toggle. Its background is cleared both as a
        // drawable and as a resource.
        reverseButton = (TextView) findViewById(R.id.right_view);
        reverseButton.setText(R.string.reverse);
        reverseButton.setBackgroundDrawable(null);
        reverseButton.setBackgroundResource(0);
        reverseButton.setTextSize(15);
        reverseButton.setVisibility(View.VISIBLE);
        reverseButton.setOnClickListener(new ReverseClickListener(this));
    }

    /**
     * Does nothing until an adapter exists. Otherwise it flips the order flag, passes it to the
     * adapter and relabels the button.
     */
    final synchronized void toggleOrder() {
        if (chapterAdapter == null)
            return;
        reversedOrder = !reversedOrder;
        chapterAdapter.setReversed(reversedOrder);
        updateOrderButton();
    }

    @SuppressWarnings("deprecation")
    private void updateOrderButton() {
        reverseButton.setTextColor(SkinManager.getInstance().getColor(R.color.common_text));
        reverseButton.setBackgroundDrawable(null);
        reverseButton.setBackgroundResource(0);
        // The label names the order the next tap switches to: "reverse" while the list is in
        // normal order, and "order" while it is reversed.
        if (reversedOrder) {
            reverseButton.setText(R.string.order);
        } else {
            reverseButton.setText(R.string.reverse);
        }
    }

    @Override
    protected final void onContentShow() {
        super.onContentShow();

        // The volume is captured once, so the cache path and the network observer both apply data
        // for the same volume even if volumeIndex changes meanwhile.
        int v = volumeIndex;
        if (bookBean != null) {
            loadFailed = false;
            hasPendingRequest = true;
            showWaiting(false, 0);
            // Builds the book page URL from the book, the volume and 10000, and stores it as the
            // book's alternate read URL.
            String url = PayUrlBuilder.buildBookPageUrl(bookBean, v, 10000);
            bookBean.setAltReadUrl(url);
            // A cache hit fills the list right away. The network request below still runs, and its
            // result also passes through applyChapterData.
            if (AutoBuyManager.getInstance().loadCatalogCache(bookBean.getBookId(), bookBean.getBookName())) {
                applyChapterData(false, v);
            }
            addDisposable(AutoBuyManager.getInstance().loadCatalog(bookBean, true).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ChapterListObserver(this, v)));
        }

        loadRequested = true;
    }

    @Override
    protected final boolean onBackKeyPressed() {
        // Backing out while a load is still waiting first shows the network error state and toast.
        // The null result then marks the exit as a plain back.
        if (isWaiting()) {
            showNetworkError();
        }

        finishWithResult(null);
        return true;
    }

    @Override
    protected final void onCommonBack() {
        super.onCommonBack();
        finishWithResult(null);
    }

    @Override
    protected final void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onListItemClick(parent, view, position, id);
        // The adapter is given the raw row as its selection, while the chapter lookup below uses
        // the converted catalog index.
        chapterAdapter.setSelectedIndex(position);
        chapterAdapter.notifyDataSetChanged();
        // Converts the row to a catalog index. For example, with 100 chapters reversed, row 0
        // becomes chapter 99.
        int chapterPos = toDisplayIndex(position);

        if (bookBean != null && !bookBean.isLocal()) {
            // Records the entry statistic for unpaid chapters, and for paid chapters that already
            // have a download task.
            ROBookChapter content = AutoBuyManager.getInstance().getCatalog().chapters.get(chapterPos);
            if (!content.isPaid()) { // 未付费
                StatisticsHelper.recordEvent(this, 7000, "阅读页面入口-书籍详情—目录");
            } else if (ChapterCacheManager.getInstance().getDownloadTask(content) != null) {
                StatisticsHelper.recordEvent(this, 7000, "阅读页面入口-书籍详情—目录");
            }
        }
        itemClickPending = false;
        onChapterSelected(chapterPos);
    }

    /**
     * Mirrors an index when the order is reversed: with 100 rows, 3 maps to 96. Because the
     * mapping is its own inverse, it serves both directions. It needs a non-null adapter whenever
     * reversedOrder is true.
     */
    private int toDisplayIndex(int i) {
        return reversedOrder ? chapterAdapter.getCount() - 1 - i : i;
    }

    /**
     * For a local book, it stores the index and finishes with a non-null intent, so
     * finishWithResult may open the reader. For an online book, it needs a non-negative position
     * and no pending request. It then marks the request pending and branches on cache, network and
     * payment.
     */
    private void onChapterSelected(int position) {
        // local book
        if (bookBean != null && bookBean.isLocal()) {
            bookBean.setChapterIndex(position);
            hideWaiting();
            finishWithResult(new Intent());
        } else if (position >= 0 && !hasPendingRequest) {
            // online book
            showWaiting(0);
            // limit click events in short period
            if (AppUtils.checkFlag(position, 1500)) {
                Logger.debug("handleClickEvent ..............");
                hasPendingRequest = true;
                clickHandled = false;
                // An empty catalog leaves the click without any action.
                if (AutoBuyManager.getInstance().getChapterCount() != 0) {
                    ROBookChapter chapter = AutoBuyManager.getInstance().getCatalog().chapters.get(position);
                    // Saved so openChapterFile and the payment handler can build the absolute
                    // chapter number.
                    clickedChapterIndex = position;
                    SaleDialogManager.getDialog().setChapter(chapter);

                    String decodePath = chapter.getSourceUrl();
                    String url = ChapterCacheManager.getInstance().getChapterUrl(chapter);
                    String chapterKey = ChapterCacheManager.getInstance().getChapterKey(chapter);
                    boolean isPaid = chapter.isPaid();
                    String filePath = ChapterCacheManager.getInstance().getCachedPath(chapterKey);
                    // A cached chapter file is opened directly, without any network access.
                    if (filePath != null) {
                        openChapterFile(StoragePaths.resolvePath(filePath));
                    } else if (!DownloadManager.isNetworkAvailable()) {
                        onChapterLoadFailed();
                    } else if (isPaid) {
                        if (DownloadManager.isNetworkAvailable()) {
                            // The resource type falls back to -1 without a book. The purchase info
                            // comes from PurchaseManager for this chapter.
                            PaymentEntity paymentEntity = PaymentEntityBuilder.build(chapter, chapterKey,
                                    bookBean != null ? bookBean.getResType() : -1,
                                    PurchaseManager.getInstance().getChapterPurchaseInfo(chapter));
                            paymentEntity.setFlags(chapter.getStatus());
                            // The handler receives the chapter's volume and catalog position and,
                            // when there is a book, the purchase parameters with its free type.
                            // This activity is its callback.
                            paymentDialog = new ChapterPaymentHandler(this, this,
                                    paymentEntity, chapter, decodePath);
                            paymentDialog.setChapterUrl(url);
                            paymentDialog.setChapterPosition(new ChapterCatalogAdapter.ChapterPosition(
                                    volumeIndex, clickedChapterIndex));
                            if (null != bookBean) {
                                paymentDialog.setPurchaseParams(new PurchaseParams(position, bookBean.getFreeType()));
                            }
                            paymentDialog.setCallback(this);
                            paymentDialog.show();
                        }
                    } else {
                        // 下载
                        String chapterName = chapter.getChapterName();
                        // URLEncoder uses form encoding, which writes spaces as "+". Replacing
                        // them with "%20" makes the name valid in a URL path: "Chapter 1" becomes
                        // "Chapter%201".
                        chapterName = URLEncoder.encode(chapterName);
                        chapterName = chapterName.replace("+", "%20");
                        // The encoded name is appended directly to the catalog's base URL. The
                        // result is delivered to ChapterDownloadObserver on the main thread.
                        String chapterUrl = AutoBuyManager.getInstance().getCatalog().getBaseUrl() + chapterName;
                        Logger.debug(chapterUrl);

                        addDisposable(ChapterDownloader.getInstance().download(chapterUrl, chapter, chapterKey)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ChapterDownloadObserver(this)));
                    }
                }
            }
        }
    }

    @Override
    protected final void onListItemLongClick() {
    }

    @Override
    protected final void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                      int totalItemCount) {
        super.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Runs only after the list has child views. Until firstScroll is cleared, each call only
        // records the first visible row and the report view's top, then returns.
        if (view.getChildCount() > 0) {
            boolean changed = false;
            if (firstVisibleItem != lastFirstVisibleItem) {
                changed = true;
                lastFirstVisibleItem = firstVisibleItem;
            }
            if (firstScroll) {
                lastFirstVisibleItem = firstVisibleItem;
                if (reportWrongView != null) {
                    reportViewTop = reportWrongView.getTop();
                    if (reportViewTop != 0) {
                        firstScroll = false;
                    }
                }
                return;
            }
            if (reportWrongView != null) {
                // Once the first visible row changes, the report view slides down by
                // reportViewOffset, unless it is already shown or a slide is running.
                if (changed && !reportViewShown && !animating) {
                    animateReportView(reportWrongView, 0, reportViewOffset);
                }
            }
        }

    }

    @Override
    protected final void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        this.scrollState = scrollState;
        // When scrolling stops and the view is shown, it slides back up if it has moved from the
        // recorded top. If it has not moved, only the shown flag is cleared.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                if (reportWrongView != null) {
                    if (reportViewShown && !animating) {
                        if (reportWrongView.getTop() != reportViewTop) {
                            animateReportView(reportWrongView, reportViewOffset, 0);
                        } else {
                            reportViewShown = false;
                        }
                    }

                }
                break;

        }
        // The adapter is refreshed every time the list comes to rest.
        if (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            refreshAdapter();
    }

    @Override
    protected final void onContentResume() {
        super.onContentResume();

        // Only online books whose purchases PurchaseManager does not already hold fetch their
        // purchased chapters. The result is observed on the main thread.
        if (null == bookBean || bookBean.isLocal()) {
            return;
        }

        if (PurchaseManager.getInstance().hasBook(bookBean.getBookId())) {
            return;
        }

        addDisposable(PurchaseManager.getInstance().fetchPurchasedChapters(bookBean).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new PurchasedChaptersObserver(this)));
    }

    @Override
    protected final void onTabChanging(int position) {
        super.onTabChanging(position);
    }

    @Override
    protected final void onTabSelected(int position) {
        super.onTabSelected(position);

        // The order toggle exists only on the first tab, and its label is refreshed whenever that
        // tab returns.
        if (reverseButton != null) {
            if (position == 0) {
                reverseButton.setVisibility(View.VISIBLE);
                updateOrderButton();
            } else {
                reverseButton.setVisibility(View.GONE);
            }
        }

        // The selected tab is reported to the caller as categoryFinishTab.
        currentTab = position;
    }

    @Override
    protected final Bundle getTabArgs() {
        // Arguments for the tab pages: the book id and chapter index when a book exists, the
        // caller's "from" extra, and type 1.
        Bundle args = new Bundle();
        if (bookBean != null) {
            args.putString("bookId", bookBean.getBookId());
            args.putInt("chapterIndex", bookBean.getChapterIndex());
        }
        args.putString("from", getIntent().getStringExtra("from"));
        args.putInt("type", 1);
        return args;
    }

    @Override
    protected void onDestroy() {
        // The banner is created only in applyChapterData, so it may be null here.
        if (chapterPopup != null)
            chapterPopup.releaseCountdown();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Registering before super.onResume means download events can arrive as soon as the screen
        // resumes.
        ChapterDownloadDispatcher.getInstance().register(this);
        super.onResume();
    }

    @Override
    public void hideWaiting() {
        // Clearing the pending flag here means every path that hides the spinner also allows the
        // next chapter click.
        hasPendingRequest = false;
        super.hideWaiting();
    }


    /**
     * An empty catalog shows the network error. Otherwise it stores the chapter total and the
     * volume, and hides the waiting state. The first call after a failure only clears loadFailed.
     */
    void applyChapterData(boolean reload, int i) {
        if (AutoBuyManager.getInstance().getChapterCount() > 0) {
            if (bookBean != null) {
                bookBean.setChapterNum(AutoBuyManager.getInstance().getCatalog().getChapterTotal());
                volumeIndex = i;

                int chapterNum = bookBean.getChapterNum();
                int chapterCount = AutoBuyManager.getInstance().getChapterCount();

                hasPendingRequest = false;
                hideWaiting();

                if (skipChapterLoad) {
                    return;
                }

                if (loadFailed) {
                    loadFailed = false;
                } else {
                    ActivityInfoModel async = AutoBuyManager.getInstance().getCatalog().getActivityInfo();
                    // The banner and the adapter are built only while the banner is still null.
                    // The later network result after a cache hit therefore does not rebuild the
                    // list.
                    if (null == chapterPopup) {
                        chapterPopup = new ActivityBanner(captionBar, async,
                                AutoBuyManager.getInstance().getCatalog().getBannerContent(), 2);
                        chapterPopup.showDividers(true);
                        chapterPopup.setHorizontalPadding(AppUtils.dpToPxRound(13.0F), AppUtils.dpToPxRound(19.0F));
                        SkinHelper.setBackgroundSkin(this, captionBar, R.color.float_bottom_bg);
                        chapterPopup.setTextColor(SkinManager.getInstance().getColor(R.color.main_theme_color));

                        // The chapters are copied into a new ArrayList, so the adapter gets its
                        // own list object rather than the catalog's.
                        List<ROBookChapter> list = new ArrayList<ROBookChapter>();
                        if (AutoBuyManager.getInstance().getChapterCount() > 0) {
                            for (ROBookChapter item : AutoBuyManager.getInstance().getCatalog().chapters) {
                                list.add(item);
                            }
                        }
                        chapterAdapter = new ChapterCatalogAdapter(this, list,
                                (loadedVolume == volumeIndex ? savedChapterIndex : -1), showPaid);
                        listView.setAdapter(chapterAdapter);
                        refreshAdapter();
                        listView.invalidate();

                        if (loadedVolume == volumeIndex) {
                            listView.setSelection(toDisplayIndex(chapterIndex));
                            listView.requestFocus();
                        }
                        if (reload) {
                            // On reload, the list scrolls to the chapter total modulo the chapter
                            // count. For example, 120 with 100 chapters selects row 20.
                            listView.setSelection(toDisplayIndex(chapterNum % (chapterCount > 0 ? chapterCount : 10000)));
                        }

                        selectTopTab(0);
                        setEmptyState(0);
                    }
                }
            }
        } else {
            showNetworkError();
        }

    }

    /**
     * Marks the load as failed and switches the first tab to empty state 1. It picks the toast
     * message by connectivity: a generic network error when online, a connection failure when
     * offline.
     */
    private void showNetworkError() {
        hideWaiting();
        loadFailed = true;
        selectTopTab(0);
        setEmptyState(1);
        int resId = R.string.common_message_netConnectFail;
        if (DownloadManager.isNetworkAvailable()) {
            resId = R.string.network_error;
        }
        ToastUtils.showRes(resId);
    }

    /**
     * Uses the same failure toast as showNetworkError but leaves the tab and the list as they are,
     * so the catalog stays usable.
     */
    final void onChapterLoadFailed() {
        // 未知错误，提示网络链接有问题
        hasPendingRequest = false;
        hideWaiting();
        loadFailed = true;
        int resId = R.string.common_message_netConnectFail;
        if (DownloadManager.isNetworkAvailable()) {
            resId = R.string.network_error;
        }
        ToastUtils.showRes(resId);
    }

    private int clickedChapterIndex;

    /**
     * Stores the absolute chapter number in the book: for example, volume 2 and row 7 give 10007.
     * Only a path ending in ".txt" ends the screen. finishWithResult then copies the chapter index
     * from the book.
     */
    void openChapterFile(String filePath) {
        if (bookBean != null) {
            bookBean.setChapterIndex((volumeIndex - 1) * 10000 + clickedChapterIndex); // 绝对章节号
        }
        Logger.debug("..............path = " + filePath);
        if (filePath != null && filePath.endsWith(".txt")) {
            new Intent().putExtra("chapterIndex", (volumeIndex - 1) * 10000 + clickedChapterIndex);
            hideWaiting();
            finishWithResult(new Intent());
        }
    }

    private ChapterPaymentHandler paymentDialog;

    /**
     * Does nothing without an adapter. Otherwise the refresh is posted to the UI thread, so it can
     * be called from any thread.
     */
    final void refreshAdapter() {
        if (chapterAdapter == null)
            return;

        runOnUiThread(new AdapterRefreshRunnable(this));
    }

    public final void markBookmarkChanged() {
        // The flag is returned to the caller as isBookmarkChanged.
        bookmarkChanged = true;
    }

    @Override
    protected final void exitScreen() {
        finishWithResult(null);
    }

    @Override
    public final void onChapterPicked(boolean isLogin, ROBookChapter chapter) {
        // A logged-in result opens the chapter's own index. Otherwise the screen falls back to the
        // chapter it opened with.
        if (isLogin) {
            onChapterSelected(chapter.getChapterIndex());
        } else {
            onChapterSelected(savedChapterIndex);
        }
    }

    private boolean bookmarkChanged;

    @Override
    public final void onChapterUpdated(ROBookChapter chapter, int chaptercount, int volumeIndex, long totalPage) {
        // Ignores updates for other books, and updates that arrive before the adapter exists.
        if (null == bookBean || !chapter.getBookId().equals(bookBean.getBookId())
                || null == chapterAdapter) {
            return;
        }
        chapterAdapter.notifyDataSetChanged();
    }

    /**
     * A null intent means a plain back and is flagged categoryFinishBack. Every result carries the
     * tab, the book's chapter index and the bookmark flag, with RESULT_OK.
     */
    public final void finishWithResult(Intent intent) {
        if (intent == null) {
            intent = new Intent();
            intent.putExtra("categoryFinishBack", true);
        }
        intent.putExtra("categoryFinishTab", currentTab);
        if (bookBean != null) {
            intent.putExtra("chapterIndex", bookBean.getChapterIndex());
        }
        intent.putExtra("isBookmarkChanged", bookmarkChanged);
        setResult(Activity.RESULT_OK, intent);

        // A real chapter pick from any caller except ReadActivity launches ReadActivity, after
        // applying a bookmark's chapter and character position when one is present. A pick from
        // ReadActivity only returns the result.
        if (!intent.getBooleanExtra("categoryFinishBack", false)
                && !"ReadActivity".equals(getIntent().getStringExtra("from"))) {
            BookmarkBean bm = intent.getParcelableExtra("bookmark");
            if (bookBean != null) {
                if (bm != null) {
                    bookBean.setChapterIndex(bm.getChapterIndex());
                    bookBean.setPageStartCharIndex(bm.getStartCharIndex());
                }
                intent.putExtra("bookBean", bookBean);
            }
            ReadActivity.start(this, intent);
        }
        finish();
    }

}
