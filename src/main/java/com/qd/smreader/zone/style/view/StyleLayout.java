/*
 * Hosts a paged list of server-described form groups: it loads each page from a URL, keeps per-row
 * view state and keeps a history of earlier pages. A load call builds a StylePullFlag and passes
 * the URL either to NdActionDispatcher or to pullData. The DataPullover request started there
 * reports back through FormPullListener or LatchPullListener into onFormDataPulled. That method
 * updates the HistoryStack according to the flag's option, regroups the forms into StyleAdapter
 * and restores scroll and row bundles; on book detail pages it also builds the float view. Rows,
 * the float view and the bottom bar share stateBundle, the listeners built in the constructor and
 * state keys made from layoutTabIndex, layer and position. Restored instance state is parked in
 * savedState and only applied by the next pull.
 */
package com.qd.smreader.zone.style.view;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.app.handyreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.netprotocol.NdDataHelper;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfItemStatusManager;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.chat.data.BookRoomData;
import com.qd.smreader.chat.socket.SocketManager;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.view.Button;
import com.qd.smreader.common.view.OnGestureTouchListener;
import com.qd.smreader.common.view.RefreshGroup;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.net.MultipartBody;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreader.util.theme.SkinHelper;
import com.qd.smreader.zone.act.ActUrlParser;
import com.qd.smreader.zone.ndaction.ActionDispatcher;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.style.StyleDataLoader;
import com.qd.smreader.zone.style.StyleHelper;
import com.qd.smreader.zone.style.StylePagination;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreader.zone.style.view.form.MockDetailBottomFormView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import android.support.v4.widget.SwipeRefreshLayout;

@SuppressLint("NewApi")
public class StyleLayout extends RefreshGroup {
    /**
     * Chooses the rule in applyFormSelection. Only the value 1 has a rule there; any other value
     * leaves the scroll position to the history state or to the top of the list.
     */
    private int modelCode = 0;
    /**
     * Tab index of the current load. It is stamped on each StylePullFlag and must match the reply
     * in onFormDataPulled. Plus one, it is the HistoryStack key, and it forms the top bits of
     * every state key. A negative value makes history use push and pop instead of keyed entries.
     */
    private int layoutTabIndex;
    private boolean viewPageDamping = true;
    boolean scrollFlag = false;
    /**
     * Set the first time the model-code-1 scan runs. The jump to a sign-in or reward group
     * therefore happens once per layout, and later replies fall back to scroll restore.
     */
    private boolean formSelectionApplied = false;
    private int topPadding;
    private Handler handler = new Handler();
    Bundle arguments;
    private Callback callback;
    StyleDataLoader styleCache;
    private ImageView loadBar;
    private String url;
    private String historyUrl;
    /**
     * True until hideLoading first runs. While it is true, showLoading shows the spinner holder;
     * afterwards it shows the progress bar.
     */
    private boolean firstLoad = true;
    /**
     * Latest applied page. It is the source for the float and bottom views and decides in
     * onPullError between a toast and the error view.
     */
    private NdStyleFormData formData;
    StylePagination pagination;
    private AbsListView.OnScrollListener normalScrollListener;
    private AbsListView.OnScrollListener historyScrollListener;
    AbsListView.OnScrollListener innerScrollListener;
    private SuperStyleView.ExtendedPaginationListener styleLayoutMoreListener;
    /**
     * Tab index of the page named by historyUrl; it is copied into each captured HistoryState. It
     * starts at 0, so even the first PUSH reply goes through popHistory.
     */
    private int historyIndex;
    private HistoryState historyState;
    StyleDataLoader.PageCallback styleItemStateListener;
    private HistoryStack historyStack = new HistoryStack();
    /**
     * Depth counter that forms bits 8 to 15 of makeStateKey and appears in describe. Rows built at
     * different depths therefore look up different bundles. PUSH replies raise it and popHistory
     * lowers it.
     */
    private int layer;
    /**
     * Page-wide key/value state used by putInt, getBoolean and the applyFormSelection scan.
     * captureHistory stores this same Bundle object in the HistoryState. A restore replaces it
     * with the saved arguments, which may be null; the getters and setters tolerate null.
     */
    private Bundle stateBundle = new Bundle();
    private RefreshGroup.RefreshListener headerRefreshListener;
    RefreshGroup.RefreshListener bookStoreRefreshListener;
    private SuperStyleView.OnItemStateChangedListener itemStateListener;
    /**
     * Must be set before any load; pullData requests nothing while it is null. Rows created by
     * getView also receive it.
     */
    DataPullover dataPullover;
    private int tabIndex = -1;
    private boolean isBookDetailPage;
    /**
     * Instance state waiting for the next pull. While it is set, pullData reads only the local
     * cache.
     */
    private SavedState savedState;
    private FormPullListener pullListener = new FormPullListener();

    /**
     * Bottom bar of a book detail page, added to this layout by showBottomView. It is removed when
     * a non-detail URL loads.
     */
    StyleView bottomView;
    View bottomBadge;
    private StyleView floatView;
    private OnGestureTouchListener interceptTouchListener;
    private ZoneManager styleViewBuilder;
    private ProgressBar progressBar;
    StyleAdapter adapter;
    private SuperStyleView.OnStyleClickListener styleClickListener;
    StyleListView styleListView;
    private BookshelfItemStatusManager.ItemChangeListener bookshelfListener;
    String bookId;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The listener objects are created first because the header refresh listener is registered a
     * few lines below and getView hands the others to every row. The list is added before the
     * error and loading views, so FrameLayout draws those on top of it. Refresh stays disabled
     * until hideLoading enables it after the first reply.
     */
    public StyleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.styleLayoutMoreListener = new PaginationCallback(this);
        this.normalScrollListener = new TopMarginScrollListener(this);
        this.historyScrollListener = new PaginatingScrollListener(this);
        this.styleItemStateListener = new StyleDataLoadCallback(this);
        this.headerRefreshListener = new com.qd.smreader.zone.style.view.RefreshListener(this);
        this.itemStateListener = new TabArgsListener(this);
        this.styleCache = StyleDataLoader.getInstance();
        super.hideErrorView();
        super.setMode(3);
        super.setOnHeaderViewRefreshListener(this.headerRefreshListener);
        this.footerContainer = new FrameLayout(getContext());
        this.footerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        this.footerView = View.inflate(getContext(), R.layout.meta_footer, null);
        this.adapter = new StyleAdapter();
        View listRoot = View.inflate(getContext(), R.layout.layout_stylelistview, null);
        // Falls back to a plain StyleListView when the inflated root has another type, so
        // styleListView is set in both cases.
        if (listRoot != null && listRoot instanceof StyleListView) {
            this.styleListView = (StyleListView) listRoot;
        } else {
            this.styleListView = new StyleListView(context);
        }
        addView(this.styleListView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.styleListView.setSelector(new ColorDrawable(0));
        this.styleListView.setCacheColorHint(0);
        this.styleListView.setDivider(null);
        // The footer container is added before setAdapter because older ListView versions reject
        // addFooterView once an adapter is set. Later, only footerView is moved in and out of this
        // container; the list's footer itself stays in place.
        this.styleListView.addFooterView(this.footerContainer);
        this.styleListView.setAdapter(this.adapter);
        this.styleListView.setScrollingCacheEnabled(false);
        this.styleListView.setFadingEdgeLength(0);
        this.styleListView.setOnScrollListener(this.normalScrollListener);
        SkinHelper.setBackgroundSkin(getContext(), listRoot, R.color.local_background);
        this.errorView = View.inflate(getContext(), R.layout.layout_error, null);
        this.errorView.setClickable(true);
        ((Button) this.errorView.findViewById(R.id.reloadbtn)).setOnClickListener(new ReloadClickListener(this));
        ((TextView) this.errorView.findViewById(R.id.to_net_diagnosis)).setOnClickListener(new NetDiagnosisClickListener(this));
        this.errorView.setVisibility(GONE);
        addView(this.errorView);
        this.loadingView = View.inflate(getContext(), R.layout.layout_page_loading, null);
        TextView tipsView = (TextView) this.loadingView.findViewById(R.id.loading_tips);
        AppUtils.setRandomTip(getContext(), tipsView);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = AppUtils.dpToPxRound(180.0f);
        addView(this.loadingView, layoutParams);
        if (this.loadingView != null) {
            this.loadingSpinnerHolder = this.loadingView.findViewById(R.id.loadView);
            this.loadBar = (ImageView) this.loadingView.findViewById(R.id.loadBar);
            ((AnimationDrawable) this.loadBar.getBackground()).start();
            this.progressBar = (ProgressBar) this.loadingView.findViewById(R.id.progressBar);
        }
        setRefreshEnable(false);
    }

    public StyleLayout(Context context) {
        this(context, null);
    }

    public StyleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setModelCode(int modelCode) {
        this.modelCode = modelCode;
    }

    public void setViewPageDampingSupport(boolean enable) {
        this.viewPageDamping = enable;
    }

    public void setArguments(Bundle args) {
        this.arguments = args;
    }

    public final Bundle getArguments() {
        return this.arguments;
    }

    /**
     * Pushes a new page without a tab index. The cache flag is chosen by the caller, and the
     * scroll position saved for the page is restored.
     */
    public final void loadWithFlag(String url, boolean useCache) {
        loadAt(-1, url, useCache);
    }

    /**
     * Pushes a page with keepScroll true, so onFormDataPulled restores the history position
     * instead of jumping to the top.
     */
    public final void loadAt(int layout, String url, boolean useCache) {
        loadInternal(layout, url, StylePullFlag.HDOpt.PUSH, false, useCache, true, null);
    }

    /**
     * Pushes a page with the cache allowed and keepScroll false, so the list starts at the top
     * once the reply is applied.
     */
    public final void load(String url) {
        loadInternal(-1, url, StylePullFlag.HDOpt.PUSH, false, true, false, null);
    }

    /**
     * Same as loadFull with no extra arguments and clearState false.
     */
    private void loadInternal(int layout, String url, StylePullFlag.HDOpt hdOpt, boolean encrypt, boolean useCache, boolean keepScroll, CountDownLatch latch) {
        loadFull(layout, url, null, hdOpt, encrypt, useCache, keepScroll, false, latch);
    }

    /**
     * A URL containing "act=8001" or "detailurl" marks a book detail page. Any other URL,
     * including an empty one, removes the bottom bar, drops the float view and clears the list's
     * bottom padding.
     */
    public final void loadFull(int layout, String url, Bundle args, StylePullFlag.HDOpt hdOpt, boolean encrypt, boolean useCache, boolean keepScroll, boolean clearState, CountDownLatch latch) {
        if (TextUtils.isEmpty(url) || (!url.contains("act=8001") && !url.contains("detailurl"))) {
            this.isBookDetailPage = false;
            if (this.bottomView != null) {
                removeView(this.bottomView);
                this.bottomView = null;
                if (this.styleListView != null) {
                    this.styleListView.setPadding(this.styleListView.getPaddingLeft(), this.styleListView.getPaddingTop(), this.styleListView.getPaddingRight(), 0);
                }
            }
            this.floatView = null;
        } else {
            this.isBookDetailPage = true;
        }
        // The index and URL are stored before the request goes out, so the reply is checked
        // against this new index and recorded under this URL.
        this.layoutTabIndex = layout;
        this.url = url;
        StylePullFlag pullFlag = new StylePullFlag(this.layoutTabIndex);
        pullFlag.arguments = args;
        pullFlag.option = hdOpt;
        pullFlag.restoredState = null;
        pullFlag.keepScroll = keepScroll;
        pullFlag.clearState = clearState;
        // When readByte returns false, the URL is handled here. Its parameters become the filter
        // part of the cache name, and ActUrlParser supplies the act number that pullData uses as
        // cIndex.
        if (!NdActionDispatcher.readByte(this.url, new StyleLayoutPullCallback(this, pullFlag, encrypt, useCache, latch))) {
            NdAction.Entity actionEntity = new NdAction.Entity(this.url);
            ActionDispatcher.parseParams(actionEntity, this.url);
            int cIndex = ActUrlParser.parseAct(this.url);
            ContentValues filterParams = actionEntity.toContentValues();
            pullData(cIndex, this.url, pullFlag, filterParams, encrypt, useCache, latch);
        }
    }

    /**
     * Scrolls to the top before starting a header refresh, and does nothing while one is already
     * running.
     */
    @Override
    public void doHeaderViewRefresh() {
        if (!isHeaderViewRefresh()) {
            if (this.styleListView != null) {
                this.styleListView.setSelectionFromTop(0, 0);
            }
            super.doHeaderViewRefresh();
        }
    }

    /**
     * Reloads the current URL as RESET with encryption on and the cache off. resetData becomes the
     * flag's keepScroll value, so false also swaps in a fresh adapter.
     */
    public final void reload(boolean showLoading, boolean resetData) {
        reloadWithLatch(showLoading, resetData, null);
    }

    public final void reloadWithLatch(boolean showLoading, boolean resetData, CountDownLatch latch) {
        // The single empty keyword is skipped by the isEmpty test, so the URL is reloaded
        // unchanged.
        reloadFiltered(showLoading, resetData, latch, "");
    }

    /**
     * Reloads with the loading view shown after removing each given "name=value" keyword from the
     * query.
     */
    public final void reloadWithout(String... keywords) {
        reloadFiltered(true, false, null, keywords);
    }

    /**
     * Keywords are removed from a local copy, so this.url keeps them. For "list?a=1&b=2", keyword
     * "a=1" matches "?a=1" and removing "a=1&" gives "list?b=2". Keyword "b=2" fails the "?" test,
     * matches "&b=2" and gives "list?a=1".
     */
    private void reloadFiltered(boolean showLoading, boolean resetData, CountDownLatch latch, String... keywords) {
        if (showLoading) {
            showLoading(false);
        }
        // A silent reload sets clearOnPull to false, which stops pullData from showing the loading
        // view for this and later pulls until a reload shows it again.
        this.clearOnPull = showLoading;
        String url = this.url;
        if (!TextUtils.isEmpty(url) && keywords != null && keywords.length > 0) {
            for (String keyword : keywords) {
                if (!TextUtils.isEmpty(keyword)) {
                    int start = url.indexOf("?" + keyword);
                    if (start != -1) {
                        url = url.replace(keyword + "&", "");
                    } else {
                        start = url.indexOf("&" + keyword);
                        if (start != -1) {
                            url = url.replace("&" + keyword, "");
                        }
                    }
                }
            }
        }
        loadInternal(this.layoutTabIndex, url, StylePullFlag.HDOpt.RESET, true, false, resetData, latch);
    }

    /**
     * Read by pullData before calling showLoading. It is true until the first reload sets it from
     * that reload's showLoading argument.
     */
    private boolean clearOnPull = true;

    /**
     * Calls onShow on each StyleView currently attached to the list. Rows outside the visible
     * window are not reached.
     */
    public final void hideStyleViewsFloat() {
        if (this.styleListView != null && this.styleListView.getChildCount() > 0) {
            int childCount = this.styleListView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = this.styleListView.getChildAt(i);
                if (childAt != null && (childAt instanceof StyleView)) {
                    ((StyleView) childAt).onShow();
                }
            }
        }
    }

    /**
     * Calls onHide on the same attached StyleView children.
     */
    public final void pauseStyleViews() {
        if (this.styleListView != null && this.styleListView.getChildCount() > 0) {
            int childCount = this.styleListView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = this.styleListView.getChildAt(i);
                if (childAt != null && (childAt instanceof StyleView)) {
                    ((StyleView) childAt).onHide();
                }
            }
        }
    }

    /**
     * Cancels all pending loader requests before releasing the attached rows. It then drops the
     * inner scroll listener and unregisters the bookshelf listener added by showBottomView.
     */
    public final void releaseStyleViews() {
        if (this.styleCache != null) {
            this.styleCache.cancelAll();
        }
        if (this.styleListView != null && this.styleListView.getChildCount() > 0) {
            int childCount = this.styleListView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = this.styleListView.getChildAt(i);
                if (childAt != null && (childAt instanceof StyleView)) {
                    ((StyleView) childAt).onRelease();
                }
            }
        }
        this.innerScrollListener = null;
        if (this.bookshelfListener != null) {
            BookshelfItemStatusManager.getInstance().removeListener(this.bookshelfListener);
            this.bookshelfListener = null;
        }
    }

    public void setOnStyleClickListener(SuperStyleView.OnStyleClickListener styleClickListener) {
        // getView hands this wrapper only to rows it creates, and createStyleView only to new
        // float and bottom views. It must therefore be set before the list fills to reach every
        // row.
        this.styleClickListener = new StyleClickForwarder(this, styleClickListener);
    }

    /**
     * position is the adapter index of the first visible row and offset is that row's top in
     * pixels. A state of (4, -30) shows row 4 with 30 px already scrolled above the top. A null
     * state scrolls to the top.
     */
    public void setHistoryState(HistoryState state) {
        if (state == null || this.styleListView == null) {
            this.styleListView.setSelectionFromTop(0, 0);
        } else {
            int position = state.position;
            int offset = state.offset;
            this.styleListView.setSelectionFromTop(position, offset);
        }
    }

    void pullData(int cIndex, String url, StylePullFlag pullFlag, ContentValues filterParams, boolean encrypt, boolean useCache, CountDownLatch latch) {
        // Nothing is requested without a known act number, a non-empty URL and a DataPullover. The
        // cache name is built from the act number and the URL parameters, so an identical query
        // reuses the same cache entry.
        if (cIndex != -1 && !TextUtils.isEmpty(url) && this.dataPullover != null) {
            String cacheName = DataPullover.buildCacheFileName(DataPullover.Protocol.ACT, cIndex, null, filterParams, NdStyleFormData.class);
            if (this.savedState != null) {
                // With a pending restored state only the local cache is read, and
                // LatchPullListener clears savedState when that read answers.
                this.dataPullover.submitLocalPull(DataPullover.Protocol.ACT, cIndex, NdStyleFormData.class, pullFlag, cacheName, true, new LatchPullListener(latch));
            } else {
                if (clearOnPull) {
                    showLoading(useCache);
                }
                // Requesting a URL with both act=3001 and formtype=68 records a value under the
                // userNav preferences before the request is sent.
                if (url.contains("act=3001") && url.contains("formtype=68")) {
                    SharedPrefsUtil.setPrefValue("userNav", "toVipMonth", Integer.valueOf(1), int.class);
                }
                NdAction.Entity actionEntity = new NdAction.Entity(url);
                ActionDispatcher.parseParams(actionEntity, url);
                // Recommend searches without a KeyWord parameter are posted as multipart with the
                // bookshelf's book ids. An exception while building or sending this request is
                // only printed, and no error view follows it.
                if (url.contains(ZoneManager.getUrlForKey("searchurl")) && url.contains("searchtype=recommend") && TextUtils.isEmpty(actionEntity.getParam("KeyWord"))) {
                    try {
                        this.dataPullover.submitPost(DataPullover.Protocol.ACT, cIndex, UrlUtils
                                .appendDefaultParams(url), NdStyleFormData.class, pullFlag, cacheName, this.pullListener, MultipartBody.buildBody(new MultipartBody.MultipartPart("bookids", BookshelfDataManager.getInstance().getBookIds())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (this.arguments != null && this.arguments.getByteArray("filter") != null) {
                    // A "filter" byte array in the arguments is posted as the request body. The
                    // plain pull below is the only branch that passes encrypt and the latch on.
                    this.dataPullover.submitPost(DataPullover.Protocol.ACT, cIndex, UrlUtils.appendDefaultParams(url), NdStyleFormData.class, pullFlag, cacheName, this.pullListener, this.arguments.getByteArray("filter"));
                } else {
                    this.dataPullover.submitPullWithLatch(DataPullover.Protocol.ACT, cIndex, UrlUtils.appendDefaultParams(url), NdStyleFormData.class, pullFlag, cacheName, this.pullListener, encrypt, latch);
                }
            }
        }
    }

    /**
     * Answers the cache read made while a saved state is pending. It does not count down the latch
     * itself; it passes the latch to the network reload it starts when the data is overdue or the
     * read fails.
     */
    private final class LatchPullListener implements com.qd.smreader.common.data.PullListener {
        private CountDownLatch latch;

        @Override
        public final void onPulled(int cIndex, Object object, DataPullover.RequestOptions requestOptions) {
            handleData(cIndex, (NdStyleFormData) object, requestOptions);
        }

        public LatchPullListener(CountDownLatch latch) {
            this.latch = latch;
        }

        private synchronized void handleData(int cIndex, NdStyleFormData pulledData, DataPullover.RequestOptions requestOptions) {
            // onFormDataPulled runs before savedState is cleared because it takes the saved
            // HistoryState from savedState to restore scroll and row bundles.
            StyleLayout.this.onFormDataPulled(cIndex, pulledData, requestOptions);
            StyleLayout.this.savedState = null;
            // Overdue cached data is shown first and then reloaded from the network with the
            // loading view.
            if (requestOptions != null && requestOptions.isOverdue) {
                StyleLayout.this.reloadWithLatch(true, false, this.latch);
            }
        }

        @Override
        public final synchronized void onError(int cIndex, int errorType, DataPullover.RequestOptions requestOptions) {
            StyleLayout.this.savedState = null;
            StyleLayout.this.reloadWithLatch(true, false, this.latch);
        }
    }

    /**
     * Receives each pull that pullData makes outside the saved-state path and forwards the data to
     * onFormDataPulled or the failure to onPullError.
     */
    private final class FormPullListener implements com.qd.smreader.common.data.PullListener {
        private FormPullListener() {
        }

        @Override
        public final void onPulled(int cIndex, Object object, DataPullover.RequestOptions requestOptions) {
            handleData(cIndex, (NdStyleFormData) object, requestOptions);
        }

        private synchronized void handleData(int cIndex, NdStyleFormData pulledData, DataPullover.RequestOptions requestOptions) {
            StyleLayout.this.onFormDataPulled(cIndex, pulledData, requestOptions);
        }

        @Override
        public final synchronized void onError(int cIndex, int errorType, DataPullover.RequestOptions requestOptions) {
            StyleLayout.this.onPullError();
        }
    }

    public final void onFormDataPulled(int cIndex, NdStyleFormData pulledData, DataPullover.RequestOptions requestOptions) {
        // For cIndex 5001 with at least one form, one of two statistics events is recorded, chosen
        // by whether the first form's style value is 5.
        if (cIndex == 5001 && pulledData != null && pulledData.formList != null && pulledData.formList.size() > 0) {
            FormEntity formEntity = pulledData.formList.get(0);
            if (formEntity != null && formEntity.style.value == 5) {
                StatisticsHelper.recordEvent(getContext(), 40010, "\u641c\u7d22\u4e2d_\u641c\u7d22\u65e0\u7ed3\u679c");
            } else {
                StatisticsHelper.recordEvent(getContext(), 40010, "\u641c\u7d22\u4e2d_\u641c\u7d22\u6709\u7ed3\u679c");
            }
        }

        doHeaderViewRefreshComplete();
        // A reply whose flag differs from the current index is not applied; only the refresh
        // header, loading view and error view below are reset. Such a reply can come, for example,
        // from a load made before the index changed.
        if (requestOptions != null && requestOptions.flag == this.layoutTabIndex) {
            boolean keepScroll = true;
            boolean clearState = false;
            HistoryState backupState = null;
            if (requestOptions instanceof StylePullFlag) {
                StylePullFlag pullFlag = (StylePullFlag) requestOptions;
                clearState = pullFlag.clearState;
                keepScroll = pullFlag.keepScroll;
                // PUSH keeps the page shown so far. popHistory takes any state stored for this
                // index and lowers layer. captureHistory then saves the current page, on the stack
                // when historyIndex is negative or under historyIndex + 1 otherwise, and layer is
                // raised again. Example: layer 2 and historyIndex 3 give 1 after the pop and 2
                // again after the increment.
                if (pullFlag.option == StylePullFlag.HDOpt.PUSH) {
                    if (this.historyIndex >= 0) {
                        backupState = popHistory();
                    }
                    if (this.historyStack != null && !TextUtils.isEmpty(this.historyUrl)) {
                        HistoryState currentState = captureHistory();
                        if (this.historyIndex < 0) {
                            this.historyStack.push(currentState);
                        } else {
                            this.historyStack.put(this.historyIndex + 1, currentState);
                        }
                    }
                    this.historyIndex = this.layoutTabIndex;
                    this.historyUrl = this.url;
                    this.layer++;
                } else if (pullFlag.option == StylePullFlag.HDOpt.RESET) {
                    keepScroll = pullFlag.keepScroll;
                    if (this.historyStack != null && !TextUtils.isEmpty(this.url)) {
                        backupState = captureHistory();
                        if (this.layoutTabIndex < 0) {
                            this.historyStack.pop();
                            this.historyStack.push(backupState);
                        } else {
                            this.historyStack.put(this.layoutTabIndex + 1, backupState);
                            backupState = null;
                        }
                    }
                    if (this.styleCache != null) {
                        this.styleCache.cancelAll();
                    }
                    this.scrollFlag = false;
                    this.pagination = null;
                    switchScrollListener(false);
                    if (this.footerContainer.getChildCount() > 0) {
                        this.footerContainer.removeView(this.footerView);
                    }
                    // With keepScroll false, a brand-new adapter replaces the old one, so no
                    // recycled row or cached bundle carries over.
                    if (!keepScroll && this.styleListView != null) {
                        if (this.adapter != null) {
                            this.adapter.clearAll();
                        }
                        this.adapter = new StyleAdapter();
                        this.styleListView.setAdapter(this.adapter);
                    }
                    // The stack is cleared and the adapter emptied after the capture, so only
                    // backupState carries the captured page forward.
                    if (this.historyStack != null) {
                        this.historyStack.clear();
                    }
                    if (this.styleViewBuilder != null) {
                        this.styleViewBuilder.releaseCachedViews();
                    }
                    if (this.adapter != null) {
                        this.adapter.clearAll();
                    }
                } else if (pullFlag.restoredState != null) {
                    backupState = pullFlag.restoredState;
                    this.historyIndex = this.layoutTabIndex;
                    this.historyUrl = this.url;
                } else {
                    backupState = popHistory();
                    this.historyIndex = this.layoutTabIndex;
                    this.historyUrl = this.url;
                }
            }
            // A restored instance state overrides what the option chose and is used only once.
            if (this.savedState != null && this.savedState.historyState != null) {
                backupState = this.savedState.historyState;
                this.savedState = null;
            }
            this.formData = pulledData;
            SparseArray<Bundle> bundles = null;
            // The chosen state's arguments become stateBundle. Its row bundles are copied into a
            // SparseArray<Bundle>, and entries that are not Bundles are dropped.
            if (backupState != null) {
                this.stateBundle = backupState.arguments;
                SparseArray<Object> backupBundles = backupState.bundles;
                if (backupBundles != null && backupBundles.size() > 0) {
                    bundles = new SparseArray<Bundle>();
                    int bundleCount = backupBundles.size();
                    for (int i = 0; i < bundleCount; i++) {
                        int key = backupBundles.keyAt(i);
                        Object object = backupBundles.get(key);
                        if (object != null && (object instanceof Bundle)) {
                            bundles.put(key, (Bundle) object);
                        }
                    }
                }
            }
            // clearState empties the page-wide values after any restore, while the restored row
            // bundles are kept.
            if (clearState) {
                this.stateBundle.clear();
            }
            boolean selected;
            if (this.adapter != null) {
                // A new empty SparseArray is used when nothing was restored, so getBundle creates
                // fresh bundles for every row.
                this.adapter.bundles = bundles == null ? new SparseArray<Bundle>() : bundles;
                // Forms are grouped per page by StyleHelper. setItems then removes float,
                // bottom-button and title-bar groups from that list before it is shown.
                ArrayList<StyleHelper.FormGroup> formGroups = StyleHelper.groupFormsByPage(this.formData, 1);
                this.adapter.setItems(formGroups);
                this.adapter.notifyDataSetChanged();
                selected = applyFormSelection(formGroups);
            } else {
                selected = false;
            }
            // A selection made by applyFormSelection takes priority. Otherwise keepScroll restores
            // the saved position, or the list starts at the top.
            if (!selected && this.styleListView != null) {
                if (keepScroll) {
                    setHistoryState(backupState);
                } else {
                    this.styleListView.setSelectionFromTop(0, 0);
                }
            }
            // On detail pages the float view is rebuilt from the new formData for each applied
            // reply. It is only created here and returned by getFloatView; it is not added to this
            // layout.
            if (!isBookDetailPage) {
                this.floatView = null;
            } else {
                this.floatView = createStyleView("isMock14FloatView", NdDataConst.MockType.DETAIL_FLOAT_RPRCO);
                this.floatView.setId(1001);
                this.floatView.setBackgroundResource(R.color.transparent);
            }
            if (this.callback != null) {
                this.callback.onFormData(this.formData);
            }
        }
        // Runs for every reply, including replies for another index.
        hideLoading();
        if (this.errorView != null) {
            this.errorView.setVisibility(INVISIBLE);
        }
    }

    /**
     * When a page is already showing, a failed pull only shows a toast. The error view and
     * callback.onError are used only before any page has loaded.
     */
    public final void onPullError() {
        doHeaderViewRefreshComplete();
        hideLoading();
        if (this.formData != null) {
            ToastUtils.showRes(R.string.tip_net_process);
        } else {
            showError();
            if (this.callback != null) {
                this.callback.onError();
            }
        }
    }

    /**
     * With no tab index the top of the stack is removed. With one, the entry under index + 1 is
     * read and left in place. layer is lowered in both cases, even when nothing is found.
     */
    private HistoryState popHistory() {
        HistoryState backupState = null;
        if (this.historyStack != null) {
            backupState = this.layoutTabIndex < 0 ? this.historyStack.pop() : this.historyStack.get(this.layoutTabIndex + 1);
        }
        this.layer--;
        return backupState;
    }

    /**
     * Captures the page named by historyUrl with the first visible position and that row's top,
     * which is negative when the row is partly scrolled off. It returns null while historyUrl is
     * empty. The state holds the same stateBundle object.
     */
    public final HistoryState captureHistory() {
        int position = 0;
        int offset = 0;
        HistoryState historyState;
        if (!TextUtils.isEmpty(this.historyUrl)) {
            if (this.styleListView != null && this.styleListView.getChildCount() > 0) {
                position = this.styleListView.getFirstVisiblePosition();
                View topView = this.styleListView.getChildAt(0);
                if (topView != null && topView.getVisibility() == VISIBLE) {
                    offset = topView.getTop();
                }
            }
            historyState = HistoryState.create(this.historyIndex, this.historyUrl, position, offset);
            historyState.arguments = this.stateBundle;
        } else {
            historyState = null;
        }
        return historyState;
    }

    private ColorFilter colorFilter;

    /**
     * getView applies the filter to each row it binds, so notifying the adapter makes visible rows
     * pick it up.
     */
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        notifyAdapter();
    }

    public void setFristStyleViewTopPandding(int padding) {
        // Used only when a row or a float or bottom view is created; existing rows keep their
        // padding.
        this.topPadding = padding;
    }

    public final void putInt(String key, int value) {
        // Writes are dropped while stateBundle is null, and reads then return 0, false or null.
        // The containsKey test changes nothing.
        if (this.stateBundle != null) {
            if (this.stateBundle.containsKey(key)) {
            }
            this.stateBundle.putInt(key, value);
        }
    }

    public final int getInt(String key) {
        return this.stateBundle != null ? this.stateBundle.getInt(key, 0) : 0;
    }

    public final void putBoolean(String key, boolean value) {
        if (this.stateBundle != null) {
            if (this.stateBundle.containsKey(key)) {
            }
            this.stateBundle.putBoolean(key, value);
        }
    }

    public final boolean getBoolean(String key) {
        return this.stateBundle != null ? this.stateBundle.getBoolean(key, false) : false;
    }

    public final Serializable getSerializable(String key) {
        return this.stateBundle != null ? this.stateBundle.getSerializable(key) : null;
    }

    static boolean hasMorePages(StylePagination pagination) {
        // More pages exist while the pages already loaded cover fewer records than the total and a
        // form view is attached. Example: pageIndex 2 and pageSize 20 give 40 < 45 records, so
        // true; pageIndex 3 gives 60, so false.
        return pagination != null && pagination.pageIndex * pagination.pageSize < pagination.recordNum && pagination.formView != null;
    }

    /** Shows the footer while more pages can be loaded and removes it otherwise. */
    void updateFooterView(StylePagination pagination) {
        // The child-count checks stop footerView from being added twice; FrameLayout would throw,
        // because a view can have only one parent.
        if (this.footerContainer != null && this.footerView != null && this.footerParams != null) {
            if (hasMorePages(pagination)) {
                if (this.footerContainer.getChildCount() <= 0) {
                    this.footerContainer.addView(this.footerView, this.footerParams);
                }
            } else if (this.footerContainer.getChildCount() > 0) {
                this.footerContainer.removeView(this.footerView);
            }
        }
    }

    /** Swaps the bottom bar from the add-to-shelf button to the chat room entry and bumps its user count. */
    void showChatRoomEntry() {
        // Example: the count text "5" becomes "6", and empty text becomes "1". Non-numeric text
        // throws before setText, so the view keeps its old text.
        int userCount = 0;
        if (this.bottomView != null) {
            View chatRoomView = this.bottomView.findViewById(MockDetailBottomFormView.chatRoomViewId);
            this.bottomBadge = this.bottomView.findViewById(MockDetailBottomFormView.addShelfViewId);
            if (this.bottomBadge != null) {
                this.bottomBadge.setVisibility(View.GONE);
            }
            if (chatRoomView != null) {
                chatRoomView.setVisibility(View.VISIBLE);
                TextView countView = (TextView) chatRoomView.findViewById(MockDetailBottomFormView.chatCountViewId);
                if (countView != null) {
                    String countText = countView.getText().toString();
                    try {
                        if (!TextUtils.isEmpty(countText)) {
                            userCount = Integer.parseInt(countText);
                        }
                        userCount++;
                        countView.setText("" + userCount);
                        countView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        // a non-numeric count leaves the view as it is
                    }
                }
            }
        }
    }

    /**
     * Each row is one FormGroup shown in a StyleView. Row state in bundles is keyed by
     * makeStateKey rather than by position, so the same position under another index or layer has
     * separate state.
     */
    final class StyleAdapter extends BaseAdapter {
        private SparseArray<Bundle> bundles = new SparseArray<Bundle>();
        private ArrayList<StyleHelper.FormGroup> items;

        @Override
        public final Object getItem(int position) {
            return getItemAt(position);
        }

        public final void setItems(ArrayList<StyleHelper.FormGroup> formGroups) {
            // Changes the given list in place and keeps it. A group is dropped at its first float,
            // bottom-button or title-bar entity. The scan stops once each of the three kinds has
            // been removed at least once, so matching groups after that point stay.
            boolean removedTop = false;
            boolean removedBottom = false;
            boolean removedTitle = false;
            Iterator<StyleHelper.FormGroup> iterator = formGroups.iterator();
            while (iterator.hasNext() && (!removedTop || !removedBottom || !removedTitle)) {
                StyleHelper.FormGroup group = iterator.next();
                Iterator<FormEntity> entityIterator = group.entities.iterator();
                boolean removedInGroup = false;
                while (entityIterator.hasNext() && !removedInGroup) {
                    FormEntity entity = entityIterator.next();
                    if (StyleHelper.hasMockTypeButton(entity, NdDataConst.MockType.DETAIL_FLOAT_RPRCO)) {
                        iterator.remove();
                        removedTop = true;
                        removedInGroup = true;
                    } else if (StyleHelper.hasMockTypeButton(entity, NdDataConst.MockType.DETAIL_BOTTOM_BTN)) {
                        iterator.remove();
                        removedBottom = true;
                        removedInGroup = true;
                    } else if (StyleHelper.isStyle(entity, NdDataConst.FormStyle.TITLEBAR_NAV)) {
                        iterator.remove();
                        removedTitle = true;
                        removedInGroup = true;
                    }
                }
            }
            this.items = formGroups;
        }

        public final ArrayList<StyleHelper.FormGroup> getItems() {
            return this.items;
        }

        @Override
        public final int getCount() {
            return this.items == null ? 0 : this.items.size();
        }

        private StyleHelper.FormGroup getItemAt(int position) {
            // Positions past the end, such as position + 1 for the last row, give null.
            return (this.items == null || position >= this.items.size()) ? null : this.items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            StyleView styleView;
            if (convertView == null) {
                styleView = new StyleView(StyleLayout.this.getContext());
                styleView.setViewPageDampingSupport(StyleLayout.this.viewPageDamping);
                styleView.setStateKey(StyleLayout.this.describe(position));
                styleView.setTopPadding(StyleLayout.this.topPadding);
                styleView.setStyleListView(StyleLayout.this.styleListView);
                styleView.setStyleViewBuilder(StyleLayout.this.styleViewBuilder);
                styleView.setDataPullover(StyleLayout.this.dataPullover);
                styleView.setOnStyleClickListener(StyleLayout.this.styleClickListener);
                styleView.setOnItemStateChangedListener(StyleLayout.this.itemStateListener);
                styleView.setOnStyleLayoutMoreListener(StyleLayout.this.styleLayoutMoreListener);
            } else {
                styleView = (StyleView) convertView;
            }
            StyleHelper.FormGroup itemAt = getItemAt(position);
            Bundle bundle = getBundle(position);
            styleView.setArguments(StyleLayout.this.arguments);
            // The row bundle is handed to the view before bindFormGroup runs, so binding sees this
            // row's current state.
            styleView.ensureExtras(bundle);
            styleView.setHasNext(position < getCount() - 1);
            styleView.setModelCode(StyleLayout.this.modelCode);
            styleView.setOnlyOne(getCount() == 1);
            // The next row's group and bundle decide the divider. For the last row the next group
            // is null.
            styleView.setDriverVisibility(getItemAt(position + 1), getBundle(position + 1));
            styleView.isFirst = false;
            styleView.isLast = false;
            // A list with one row marks it first but not last, because the last-row test sits in
            // an else branch.
            if (position == 0) {
                styleView.isFirst = true;
            } else if (position == getCount() - 1) {
                styleView.isLast = true;
            }
            // Binding is skipped when the row reports it need not rebind. The colour filter and
            // any pending data change are still applied.
            if (styleView.shouldBindData()) {
                styleView.bindFormGroup(itemAt);
            }
            styleView.setColorFilter(StyleLayout.this.colorFilter);
            // A bundle whose data_chang is 1 has its form view restored and the ajax action stored
            // under url_data_chang replayed on this row.
            if (bundle.getInt("data_chang", 0) == 1) {
                styleView.putBoolean("is_request_layout", true);
                StyleHelper.restoreFormView(styleView, bundle);
                StyleHelper.handleReadAjaxAction(bundle.getString("url_data_chang"), styleView, bundle, StyleLayout.this.dataPullover, false);
            }
            return styleView;
        }

        /**
         * Creates a bundle on first request with the init flags set and stores it under the state
         * key. Each call then refreshes the per-position values from stateBundle, for example
         * "item_tabindex_3" for position 3, and stamps in the position, layout index and key.
         */
        private Bundle getBundle(int position) {
            Bundle bundle;
            int stateKey = StyleLayout.this.makeStateKey(position);
            if (this.bundles != null) {
                bundle = this.bundles.get(stateKey);
            } else {
                bundle = null;
            }
            if (bundle == null) {
                bundle = new Bundle();
                bundle.putBoolean("is_view_init", true);
                bundle.putBoolean("is_styleview_frist", true);
                if (this.bundles != null) {
                    this.bundles.put(stateKey, bundle);
                }
            }
            bundle.putInt("item_tabindex", StyleLayout.this.getInt(StyleLayout.tabIndexKey(position)));
            bundle.putBoolean("item_tabindex_query", StyleLayout.this.getBoolean(StyleLayout.tabIndexQueryKey(position)));
            bundle.putInt("item_sub_tab_index", StyleLayout.this.getInt(StyleLayout.subTabIndexKey(position)));
            bundle.putInt("item_position", position);
            bundle.putInt("layout_tab_index", StyleLayout.this.layoutTabIndex);
            bundle.putInt("state_key", stateKey);
            return bundle;
        }

        /**
         * Empties the item list in place; this is the same list that was passed to setItems.
         */
        public final void clearAll() {
            if (this.bundles != null) {
                this.bundles.clear();
            }
            if (this.items != null) {
                this.items.clear();
            }
        }

        public StyleAdapter() {
        }
    }

    /**
     * Returns true only for model code 1 on its first run with groups; otherwise the caller falls
     * back to restoring scroll. Detail-web entities found during the scan also write their counts
     * into stateBundle.
     */
    private boolean applyFormSelection(ArrayList<StyleHelper.FormGroup> formGroups) {
        boolean applied = true;
        switch (this.modelCode) {
            case 1:
                if (formGroups != null && !formGroups.isEmpty() && this.styleListView != null && !this.formSelectionApplied) {
                    this.formSelectionApplied = true;
                    boolean found = false;
                    int selectedIndex = 0;
                    int groupCount = formGroups.size();
                    for (int i = 0; i < groupCount && !found; ++i) {
                        StyleHelper.FormGroup formGroup = formGroups.get(i);
                        if (formGroup != null) {
                            ArrayList<FormEntity> formEntities = formGroup.entities;
                            if (formEntities != null && !formEntities.isEmpty()) {
                                int entityCount = formEntities.size();
                                boolean foundInGroup = false;
                                for (int entityIndex = 0; entityIndex < entityCount && !foundInGroup; ++entityIndex) {
                                    FormEntity entity = formEntities.get(entityIndex);
                                    if (entity != null) {
                                        // Stores the first form's flower and egg counts, flags and
                                        // old restype in stateBundle; the scan continues past
                                        // these entities.
                                        switch (entity.style) {
                                            case DETAIL_WEB: {
                                                ArrayList<FormEntity.StyleForm> forms = entity.dataItemList;
                                                if (forms != null && !forms.isEmpty()) {
                                                    FormEntity.StyleForm styleForm = forms.get(0);
                                                    if (styleForm != null && (styleForm instanceof FormEntity.StyleForm8)) {
                                                        FormEntity.StyleForm8 styleForm8 = (FormEntity.StyleForm8) styleForm;
                                                        putInt("data_num_flower", styleForm8.flowerNum);
                                                        putInt("data_num_egg", styleForm8.eggNum);
                                                        putBoolean("data_has_flower", styleForm8.hasFlower);
                                                        putBoolean("data_has_egg", styleForm8.hasEgg);
                                                        Integer oldRestype = Integer.valueOf(styleForm8.oldPandaResType);
                                                        if (this.stateBundle != null) {
                                                            if (this.stateBundle.containsKey("data_old_panda_restype")) {
                                                            }
                                                            this.stateBundle.putSerializable("data_old_panda_restype", oldRestype);
                                                        }
                                                    }
                                                }
                                                break;
                                            }
                                            // A sign-in entity that still needs signing in ends
                                            // the whole scan and selects its group.
                                            case SIGN_IN:
                                                if (NdDataHelper.needSignIn()) {
                                                    foundInGroup = true;
                                                    found = true;
                                                    selectedIndex = i;
                                                }
                                                break;
                                            // An option widget whose first form is a
                                            // comment-reward mock marks its group as the current
                                            // choice.
                                            case OPT_WIDGET_BUTTON: {
                                                ArrayList<FormEntity.StyleForm> forms = entity.dataItemList;
                                                boolean rewardMock = false;
                                                if (forms != null && !forms.isEmpty()) {
                                                    FormEntity.StyleForm styleForm = forms.get(0);
                                                    if (styleForm != null && (styleForm instanceof FormEntity.StyleForm7)) {
                                                        FormEntity.StyleForm7 styleForm7 = (FormEntity.StyleForm7) styleForm;
                                                        if (styleForm7 != null && styleForm7.mockType == NdDataConst.MockType.DETAIL_COMMENT_REWARD) {
                                                            rewardMock = true;
                                                        }
                                                    }
                                                }
                                                // a reward entry ends this group only; later groups are still searched
                                                if (rewardMock) {
                                                    foundInGroup = true;
                                                    selectedIndex = i;
                                                }
                                                break;
                                            }
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // selectedIndex ends as the sign-in group, else the last reward group, else 0.
                    // Reward groups at 1 and 3 give 3; a reward at 1 and a pending sign-in at 2
                    // give 2. A selection of 0 still returns true.
                    this.styleListView.setSelection(selectedIndex);
                    break;
                }
                // falls through when the selection cannot be applied
            default:
                applied = false;
                break;
        }
        return applied;
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setOnInterceptTouchListener(OnGestureTouchListener interceptTouchListener) {
        this.interceptTouchListener = interceptTouchListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.interceptTouchListener != null) {
            this.interceptTouchListener.onGestureTouch(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setStyleViewBuilder(ZoneManager styleViewBuilder) {
        this.styleViewBuilder = styleViewBuilder;
    }

    public void setDataPullover(DataPullover dataPullover) {
        this.dataPullover = dataPullover;
    }

    public final void notifyAdapter() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public void setmHistoryState(HistoryState mHistoryState) {
        this.historyState = mHistoryState;
    }

    /**
     * Public wrappers that let a host keep and return this layout's state itself.
     */
    public final Parcelable saveState() {
        return onSaveInstanceState();
    }

    public final void restoreState(Parcelable state) {
        onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        HistoryState historyState = captureHistory();
        if (historyState != null && this.adapter != null) {
            SparseArray<Bundle> bundles = this.adapter.bundles;
            SparseArray<Object> backupBundles = null;
            if (bundles != null && bundles.size() > 0) {
                backupBundles = new SparseArray<>();
                int bundleCount = bundles.size();
                for (int i = 0; i < bundleCount; i++) {
                    int key = bundles.keyAt(i);
                    Bundle bundle = bundles.get(key);
                    if (bundle != null) {
                        backupBundles.put(key, bundle);
                    }
                }
            }
            historyState.bundles = backupBundles;
        }
        savedState.historyState = historyState;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.savedState = savedState;
    }

    public void setInnerOnScrollistener(AbsListView.OnScrollListener innerOnScrollListener) {
        this.innerScrollListener = innerOnScrollListener;
    }

    /**
     * Tags the list with the tab index; this overload takes an int, unlike View.setTag(Object).
     */
    public void setTag(int tag) {
        this.tabIndex = tag;
        if (this.styleListView != null) {
            this.styleListView.setTag(this.tabIndex);
        }
    }

    public final boolean isBookDetailPage() {
        return this.isBookDetailPage;
    }

    public void setIsBookDetailPage(boolean isBookDetailPage) {
        this.isBookDetailPage = isBookDetailPage;
    }

    public final StyleView getFloatView() {
        return this.floatView;
    }

    public final StyleView getBottomView() {
        return this.bottomView;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void doHeaderViewRefreshComplete() {
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setRefreshing(false);
        }
        super.doHeaderViewRefreshComplete();
    }

    /** The book store page also hears the pull's scrolling and refresh. */
    public void setBookStoreRefresh(RefreshGroup.RefreshListener listener) {
        this.bookStoreRefreshListener = listener;
    }

    /**
     * hideLoading calls this listener after every applied reply and every failed pull.
     */
    public void setBookStoreReloadOver(ReloadOverListener reloadOverListener) {
        this.reloadOverListener = reloadOverListener;
    }

    /**
     * Acts only when a bottom bar and book id exist. If the chat entry is visible, its count shows
     * the socket room's user count or is hidden at zero, and it is updated only when the text
     * differs. Each call also starts a ChatRoomRefreshTask on a new thread.
     */
    public final void refreshBottomView() {
        if (this.bottomView != null && !TextUtils.isEmpty(this.bookId)) {
            View v1WidgetView = this.bottomView.findViewById(MockDetailBottomFormView.chatRoomViewId);
            if (v1WidgetView != null && v1WidgetView.getVisibility() == View.VISIBLE) {
                BookRoomData roomData = SocketManager.getInstance().getBookRoom(this.bookId);
                String userSum;
                if (roomData != null && roomData.userCount > 0) {
                    userSum = roomData.userCount + "";
                } else {
                    userSum = "0";
                }
                TextView textView = (TextView) this.bottomView.findViewById(MockDetailBottomFormView.chatCountViewId);
                if (textView != null && !userSum.equals((textView.getText()).toString())) {
                    // userSum holds digits in both branches above, so parseInt succeeds.
                    if (userSum != null && Integer.parseInt(userSum) > 0) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(userSum);
                    } else {
                        textView.setVisibility(View.INVISIBLE);
                    }
                }
            }
            new Thread(new ChatRoomRefreshTask(this)).start();
        }
    }

    public final void showBottomView(String mBookId, String mBookName) {
        // Replaces any earlier bar. bookId is stored first because refreshBottomView and the shelf
        // checks below read it.
        this.bookId = mBookId;
        if (this.bottomView != null) {
            removeView(bottomView);
            bottomView = null;
        }
        // The bar is 11 dp taller than the float height dimension, and the same 11 dp is used as
        // top padding, so the content keeps its full height at the bottom edge.
        FrameLayout.LayoutParams marginParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.style_float_view_height) + AppUtils.dpToPxRound(11.0f));
        marginParams.gravity = Gravity.BOTTOM;

        this.bottomView = createStyleView("isMock13FloatView", NdDataConst.MockType.DETAIL_BOTTOM_BTN);
        this.bottomView.setBackgroundResource(R.color.transparent);
        this.bottomView.setPadding(0, AppUtils.dpToPxRound(11.0f), 0, 0);
        addView(this.bottomView, marginParams);

        // A shelf listener is registered only for a book not yet on the shelf and only when none
        // is registered. releaseStyleViews removes it again.
        if (!BookshelfItemStatusManager.getInstance().containsSymbol(mBookId) && this.bookshelfListener == null) {
            this.bookshelfListener = new MatchedKeyListener(this, mBookId);
            BookshelfItemStatusManager.getInstance().addListener(this.bookshelfListener);
        }

        final View v1WidgetView = this.bottomView.findViewById(MockDetailBottomFormView.chatRoomViewId);
        if (v1WidgetView != null) {

            String userSum;
            BookRoomData roomData = SocketManager.getInstance().getBookRoom(mBookId);
            if (roomData != null && roomData.userCount > 0) {
                userSum = roomData.userCount + "";
            } else {
                userSum = "0";
            }
            TextView textView = (TextView) v1WidgetView.findViewById(MockDetailBottomFormView.chatCountViewId);
            if (textView != null) {
                // A positive count is written; zero hides the count view.
                if (userSum != null && Integer.parseInt(userSum) > 0) {
                    textView.setText(userSum);
                } else {
                    textView.setVisibility(View.INVISIBLE);
                }
            }

            v1WidgetView.setOnClickListener(new ChatRoomClickListener(this, mBookId, mBookName));
        }

        this.bottomBadge = this.bottomView.findViewById(MockDetailBottomFormView.addShelfViewId);
        // Shelved books show the chat entry, and others show the add-to-shelf button;
        // showChatRoomEntry makes the same swap later.
        if (BookshelfItemStatusManager.getInstance().containsSymbol(this.bookId)) {
            if (this.bottomBadge != null) {
                this.bottomBadge.setVisibility(View.GONE);
            }
            if (v1WidgetView != null) {
                v1WidgetView.setVisibility(View.VISIBLE);
            }

        } else {
            if (this.bottomBadge != null) {
                this.bottomBadge.setVisibility(View.VISIBLE);
            }
            if (v1WidgetView != null) {
                v1WidgetView.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Builds a StyleView outside the list for the float or bottom bar. Its shell stays hidden
     * unless formData has a form of the given mock type. Its bundle is built fresh on each call
     * the way getBundle does it, but it is not stored in the adapter.
     */
    private StyleView createStyleView(String tag, NdDataConst.MockType mockType) {
        StyleView styleView = new StyleView(getContext(), (byte) 0);
        styleView.setShellViewVisibility(GONE);
        styleView.setTag(tag);
        styleView.setViewPageDampingSupport(this.viewPageDamping);
        styleView.setStateKey(describe(0));
        styleView.setTopPadding(this.topPadding);
        styleView.setStyleListView(this.styleListView);
        styleView.setStyleViewBuilder(this.styleViewBuilder);
        styleView.setDataPullover(this.dataPullover);
        styleView.setOnStyleClickListener(this.styleClickListener);
        styleView.setOnItemStateChangedListener(this.itemStateListener);
        styleView.setOnStyleLayoutMoreListener(this.styleLayoutMoreListener);
        int position = 9999;
        int stateKey = makeStateKey(position);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_view_init", true);
        bundle.putBoolean("is_styleview_frist", true);
        bundle.putInt("item_tabindex", getInt(tabIndexKey(9999)));
        bundle.putBoolean("item_tabindex_query", getBoolean(tabIndexQueryKey(position)));
        bundle.putInt("item_sub_tab_index", getInt(subTabIndexKey(position)));
        bundle.putInt("item_position", position);
        bundle.putInt("layout_tab_index", this.layoutTabIndex);
        bundle.putInt("state_key", stateKey);
        styleView.setArguments(this.arguments);
        styleView.ensureExtras(bundle);
        styleView.setHasNext(false);
        styleView.setModelCode(this.modelCode);
        styleView.setOnlyOne(true);
        if (styleView.shouldBindData()) {
            StyleHelper.FormGroup formGroup = StyleHelper.findFirstFormByMockType(this.formData, mockType);
            if (formGroup != null) {
                styleView.bindFormGroup(formGroup);
                styleView.setShellViewVisibility(VISIBLE);
            }

        }
        styleView.setColorFilter(this.colorFilter);
        if (bundle.getInt("data_chang", 0) == 1) {
            styleView.putBoolean("is_request_layout", true);
            StyleHelper.restoreFormView(styleView, bundle);
            StyleHelper.handleReadAjaxAction(bundle.getString("url_data_chang"), styleView, bundle, this.dataPullover, false);
        }
        return styleView;
    }

    /**
     * Chooses between the two scroll listeners built in the constructor.
     */
    private void switchScrollListener(boolean historyMode) {
        if (this.styleListView != null) {
            this.styleListView.setOnScrollListener(historyMode ? historyScrollListener : normalScrollListener);
        }
    }

    private int makeStateKey(int i) {
        // Packs index, layer and position into one int. Example: index 2, layer 1 and position 3
        // give 131072 + 256 + 3 = 131331. Layer and position stay separate only while each is
        // below 256.
        return (this.layoutTabIndex << 16) | (this.layer << 8) | i;
    }

    /**
     * Key names used in stateBundle; position 3 gives "item_tabindex_3", and the two below follow
     * the same pattern.
     */
    static String tabIndexKey(int position) {
        return "item_tabindex_" + position;
    }

    static String tabIndexQueryKey(int position) {
        return "item_tabindex_query_" + position;
    }

    static String subTabIndexKey(int position) {
        return "item_sub_tab_index_" + position;
    }

    private ReloadOverListener reloadOverListener;

    public final boolean isLoadingShown() {
        return this.loadingView != null && this.loadingView.getVisibility() == VISIBLE;
    }

    /**
     * Does nothing during a header refresh. It disables refresh and shows the spinner on the first
     * load and the progress bar later. clearList hides the list and always shows the spinner.
     */
    void showLoading(boolean clearList) {
        if (!isHeaderViewRefresh()) {
            setRefreshEnable(false);
            if (this.loadingView != null) {
                this.loadingView.setVisibility(VISIBLE);
            }
            if (this.loadingSpinnerHolder != null) {
                if (firstLoad) {
                    this.loadingSpinnerHolder.setVisibility(View.VISIBLE);
                    if (progressBar != null) {
                        this.progressBar.setVisibility(View.GONE);
                    }
                } else {
                    this.loadingSpinnerHolder.setVisibility(View.INVISIBLE);
                    if (progressBar != null) {
                        this.progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (clearList) {
                if (this.styleListView != null) {
                    this.styleListView.setVisibility(GONE);
                }
                if (this.loadingSpinnerHolder != null) {
                    this.loadingSpinnerHolder.setVisibility(View.VISIBLE);
                    if (progressBar != null) {
                        this.progressBar.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Runs after every reply or failure. It re-enables refresh, ends the first-load mode so later
     * loads show the progress bar, and reveals the list again.
     */
    public final void hideLoading() {
        setRefreshEnable(true);
        this.firstLoad = false;
        if (this.loadingView != null) {
            this.loadingView.setVisibility(INVISIBLE);
        }
        if (this.styleListView != null) {
            this.styleListView.setVisibility(VISIBLE);
        }
        if (reloadOverListener != null) {
            reloadOverListener.onReloadOver();
        }
    }

    public final void showError() {
        if (this.errorView != null) {
            this.errorView.setVisibility(VISIBLE);
        }
    }

    public void setFirstLoad(boolean firstLoading) {
        this.firstLoad = firstLoading;
    }

    public final StyleListView getListView() {
        return this.styleListView;
    }

    public final NdStyleFormData getFormData() {
        return this.formData;
    }

    /**
     * Readable key handed to views through setStateKey, for example "cIndex=2, layer=1,
     * position=0".
     */
    public final String describe(int position) {
        return "cIndex=" + this.layoutTabIndex + ", layer=" + this.layer + ", position=" + position;
    }

    /**
     * Request options built with layoutTabIndex at load time. They tell onFormDataPulled how to
     * change history, scroll and page state for the reply.
     */
    public static final class StylePullFlag extends DataPullover.RequestOptions {
        public boolean keepScroll;
        public Bundle arguments;
        public HistoryState restoredState;
        public HDOpt option;
        public boolean clearState;

        /**
         * PUSH and RESET have their own branches in onFormDataPulled. Any other option restores
         * from restoredState or from the stored history.
         */
        public enum HDOpt {
            NONE,
            PUSH,
            RESET,
            GO_BACK
        }

        public StylePullFlag(int i) {
            super(i);
        }

        @Override
        public final String toString() {
            return "";
        }
    }

    /**
     * onFormData runs after each applied reply, and onError only when a pull fails before any page
     * has loaded.
     */
    public interface Callback {
        void onFormData(NdStyleFormData ndStyleFormData);

        void onError();
    }

    public interface ReloadOverListener {
        void onReloadOver();
    }


    /**
     * Parcels the HistoryState after the parent's state; the Parcel constructor reads them back in
     * that same order.
     */
    public static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new SavedStateCreator();
        HistoryState historyState;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            this.historyState = in.readParcelable(getClass().getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(this.historyState, flags);
        }
    }

    /**
     * One history page: its index and URL, scroll position and pixel offset, page-wide arguments
     * and row bundles. The Parcel constructor reads fields in exactly the order writeToParcel
     * writes them, so both must change together.
     */
    public static class HistoryState implements Parcelable {
        public static final Creator<HistoryState> CREATOR = new HistoryStateCreator();
        public String url;
        public int index;
        public int position;
        public int offset;
        public Bundle arguments;
        public SparseArray<Object> bundles;

        public HistoryState() {
        }

        @Override
        public String toString() {
            return "index: " + this.index + ", url: " + this.url + ", position: " + this.position + ", y: " + this.offset;
        }

        public HistoryState(Parcel in) {
            this.index = in.readInt();
            this.url = in.readString();
            this.position = in.readInt();
            this.offset = in.readInt();
            this.arguments = in.readBundle();
            this.bundles = in.readSparseArray(getClass().getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(this.index);
            out.writeString(this.url);
            out.writeInt(this.position);
            out.writeInt(this.offset);
            out.writeBundle(this.arguments);
            out.writeSparseArray(this.bundles);
        }

        /**
         * Returns null for an empty URL, so callers must handle a missing state.
         */
        public static HistoryState create(int index, String url, int position, int offset) {
            HistoryState historyState = null;
            if (!TextUtils.isEmpty(url)) {
                historyState = new HistoryState();
                historyState.url = url;
                historyState.index = index;
                historyState.position = position;
                historyState.offset = offset;
            }
            return historyState;
        }
    }

    /**
     * Holds two kinds of entry in one SparseArray: a stack at keys 1000 and up, and entries keyed
     * by tab index + 1. Example: pushing A then B stores them at 1000 and 1001, and pop returns B
     * and leaves index at 0. The two ranges stay apart while tab indices are below 999.
     */
    protected static final class HistoryStack {
        private SparseArray<HistoryState> states = new SparseArray<>();
        private int index = -1;

        public final void push(HistoryState historyState) {
            if (this.states != null && historyState != null) {
                this.index++;
                this.states.put(this.index + 1000, historyState);
            }
        }

        public final HistoryState pop() {
            HistoryState historyState = null;
            if (this.states != null) {
                // Popping an empty stack returns null and leaves index at -1.
                if (!(this.index < 0)) {
                    historyState = this.states.get(this.index + 1000);
                    if (historyState != null) {
                        this.states.delete(this.index + 1000);
                        this.index--;
                    }
                }
            }
            return historyState;
        }

        /**
         * Keyed entries overwrite any earlier entry with the same key and never move the stack
         * index.
         */
        public final void put(int key, HistoryState historyState) {
            if (this.states != null && historyState != null) {
                this.states.put(key, historyState);
            }
        }

        public final HistoryState get(int key) {
            if (this.states != null) {
                return this.states.get(key);
            }
            return null;
        }

        public final void clear() {
            // Removes both the stacked and the keyed entries.
            if (this.states != null) {
                this.states.clear();
            }
        }

        public HistoryStack() {
        }
    }

    /**
     * Spinner part of the loading view; showLoading shows it on the first load or when the list is
     * cleared.
     */
    private View loadingSpinnerHolder;

    /**
     * Stays in the list as its footer; updateFooterView and the RESET branch move footerView in
     * and out of it.
     */
    FrameLayout footerContainer;
    FrameLayout.LayoutParams footerParams;
    View footerView;
    private View errorView;
    private View loadingView;
}
