package com.qd.smreader.bookread.text;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.handyreader.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.netprotocol.SystemBoxManager;
import com.qd.smreader.AdaptConfig;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.bookread.book.Book;
import com.qd.smreader.bookread.record.ReadingRecordManager;
import com.qd.smreader.bookread.text.scroll.RollingListener;
import com.qd.smreader.bookread.text.scroll.ScrollListener;
import com.qd.smreader.bookread.text.scroll.WaitingDialog;
import com.qd.smreader.bookread.text.textpanel.LongPressState;
import com.qd.smreader.bookread.text.textpanel.PageRenderer;
import com.qd.smreader.bookread.text.textpanel.PageTextInfo;
import com.qd.smreader.bookread.text.textpanel.StateBannerView;
import com.qd.smreader.bookread.text.textpanel.TextDraw;
import com.qd.smreader.bookread.text.textpanel.TextDrawPullDownGroup;
import com.qd.smreader.bookread.text.textpanel.TextPanelHelper;
import com.qd.smreader.bookread.text.textpanel.TimeBatteryMonitor;
import com.qd.smreader.bookread.text.textpanel.draw.BookReadInfo;
import com.qd.smreader.bookread.text.textpanel.draw.DrawCache;
import com.qd.smreader.bookread.text.tts.TtsListener;
import com.qd.smreader.bookshelf.BookShelfPathUtils;
import com.qd.smreader.common.RollingController;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.view.Button;
import com.qd.smreader.common.view.Padding;
import com.qd.smreader.common.view.SafeToast;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.listen.PlayerListener;
import com.qd.smreader.setting.ColorSchemeFactory;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.setting.menu.panel.ReadMenu;
import com.qd.smreader.skin.loader.SkinInflaterFactory;
import com.qd.smreader.support.AppConfig;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.novelzone.ChapterSource;
import com.qd.smreaderlib.html.TextReader;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.StringUtil;

import java.io.File;
import java.util.Locale;

public class TextViewerActivity extends ViewerActivity {

    private static final String KEY_AUTO_PLAYBOOK = "key_auto_playbook";
    private static final String IS_CMREADER_COMPLETELY = "isCMreaderCompletely";
    private static final int MSG_HIDE_DIALOG = 5;
    private static final int MSG_SHOW_DIALOG = 6;
    final class PageScrollListener implements ScrollListener {

        private PageScrollListener() {
        }

        PageScrollListener(byte b) {
            this();
        }

        @Override
        public final void onPageChanged(int index) {
            // Pages after the new index are preloaded so the next turn can draw without waiting.
            if (textDraw != null) {
                textDraw.preloadNextPages(index);
            }
        }

        @Override
        public final void onRollingStopped() {
            if (textDraw != null) {
                textDraw.resetRolling();
                textDraw.setRollingNextPage(false);
            }
            TextViewerActivity.this.enablePullDown();
        }
    }

    TextReader bookInfo = null;
    TextDraw textDraw = null;
    private int currentPageIndex = 0;
    private long charOffset = 0L;
    View searchPanel = null;
    Button searchButton = null;
    boolean isMenuLocked = false;
    String keywords = null;
    int searchDirection = 0;
    boolean searchFinished = false;
    private Bundle savedState2 = null;
    private Bundle restoreState = null;
    boolean listenScreen = false;
    public int currentPosition = 0;
    Boolean drawPending = false;
    LongPressState longPressState = null;
    private int screenWidth = -1;
    private int screenHeight = -1;
    boolean autoPlayEnabled = false;
    boolean needShowMenu = false;

    boolean isLoadingChapter = false;
    boolean loading = false;

    Resources resources;

    public boolean autoScroll2;

    private long readTimeCount = 0L;

    DataPullover dataPullover;
    ReadMenu menuDialog;
    boolean needJumpToNext;
    private ViewGroup contentParent;
    TextDrawPullDownGroup pullDownGroup;
    private FrameLayout mainContainer;
    private View menuView;
    private TextView pageInfoText;
    private int currentTextSize;
    StateBannerView stateBanner;
    private View hintView;
    private WaitingDialog waitingDialog;
    ReaderSettings settings;
    FrameLayout contentFrame;
    private TimeBatteryMonitor textPanelController;
    RollingController rollingController;
    public int autoPlaybook;
    private ChapterSource novelZoneHelper;
    Activity hostActivity;
    private TimeBatteryMonitor.TimeBatteryListener pageDrawListener = new PanelEventHandler(this);
    private final BroadcastReceiver batteryReceiver = new MediaStateReceiver(this);


    private TtsListener ttsListener = new TtsCallback((byte) 0);

    RollingListener rollingListener = new RollingCallback((byte) 0);

    private View.OnClickListener moreMenuListener = new DebouncedClickListener(this);

    private Handler initHandler = new ViewRefreshHandler(this);

    private Handler toolHandler = new TextViewerHandler(this);

    private RollingController.RollingListener percentListener = new ScrollStateListener(this);


    PlayerListener dataListener = new ReaderMenuListener(this);

    private TextDrawPullDownGroup.PullDownListener pullDownListener = new TextPanelPullDownListener(this);

    private SystemBoxManager.GlobalPushDataListener globalPushListener = new GlobalPushListener(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.error("on create start ");

        mSkinInflaterFactory = new SkinInflaterFactory();
        getLayoutInflater().setFactory(mSkinInflaterFactory);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ViewGroup mainLayout = (ViewGroup) View.inflate(this, R.layout.textbrowser, null);
        contentFrame = (FrameLayout) mainLayout;

        PageTextInfo.getInstance().setDisplayMetrics(getResources().getDisplayMetrics());

        SmartSplitChapter.stopSplit();
        Intent intent = new Intent(getApplicationContext(), SmartSplitChapter.class);
        getApplicationContext().startService(intent);

        // A non-zero extra overrides bookmarkState; 0 keeps whatever value was already there.
        int cmReaderState = getIntent().getIntExtra(IS_CMREADER_COMPLETELY, 0);
        if (cmReaderState != 0) {
            bookmarkState = cmReaderState;
        }
        // Counters and jump state are taken from the intent only while still at their zero
        // default.
        if (0L == readTimeCount) {
            readTimeCount = getIntent().getLongExtra("readTimeCount", 0L);
        }
        if (0 == jumpState) {
            jumpState = getIntent().getIntExtra("readFull", 0);
        }

        if (savedInstanceState != null) {
            savedState2 = savedInstanceState;
        }
        settings = ReaderSettings.getInstance();
        setContentView(mainLayout);
        this.contentParent = (ViewGroup) mainLayout.getParent();

        this.mainContainer = (FrameLayout) this.findViewById(R.id.main);
        this.menuView = this.findViewById(R.id.text_size_include);
        this.pageInfoText = (TextView) this.findViewById(R.id.text_size);
        this.pullDownGroup = (TextDrawPullDownGroup) this.findViewById(R.id.scrollView);
        this.pullDownGroup.setMode(3);
        this.pullDownGroup.removeFooterView();
        this.pullDownGroup.hideErrorView();
        this.pullDownGroup.setDeltaXCheck(true);
        this.pullDownGroup.setOnHeaderViewRefreshListener(pullDownListener);
        mainLayout.setFocusable(true);
        this.enableResponseOnSkinChanging(true);

        screen_set = settings.getScreenSet();
        // Listen-screen state from a saved bundle takes priority; otherwise, when the requested
        // orientation disagrees with screen_set (1 meaning the non-landscape case here), setScreen
        // is applied and creation stops early, leaving every field below unset until the activity
        // is recreated in the right orientation.
        if (savedState2 != null && savedState2.getBoolean("isListenScreen", false)) {
            listenScreen = true;
        } else if (!((screen_set == 1)
                ^ (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE))) {
            // The early return still calls super.onCreate, which an Activity subclass must do
            // before returning or the framework throws.
            setScreen(screen_set);
            super.onCreate(savedInstanceState);
            return;
        }
        needShowMenu = getIntent().getBooleanExtra("needShowMenu", false);
        super.onCreate(savedInstanceState);

        Logger.error("draw oncreate ... ");
        this.dataPullover = new DataPullover();

        resources = this.getResources();
        this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = this.getResources().getDisplayMetrics().heightPixels;

        String cacheFileName;
        int chapterCacheIndex;
        if (isEntityMode()) {
            cacheFileName = getIntent().getStringExtra("key_primeval_url");
            if (cacheFileName == null) {
                NdAction.Entity entity = (NdAction.Entity) getIntent().getSerializableExtra("key_entity");

                cacheFileName = entity.getRaw();
                String index = entity.getExtra();
                // An empty extra means chapter 0; a non-numeric one throws NumberFormatException.
                chapterCacheIndex = TextUtils.isEmpty(index) ? 0 : Integer.parseInt(index);
            } else {
                chapterCacheIndex = 0;
            }
        } else {
            final Bundle localBundle = getIntent().getExtras();
            cacheFileName = localBundle.getString("absolutePath");
            chapterCacheIndex = getIntent().getIntExtra("chapterIndex", 0);
        }
        // The draw cache is pointed at the book before the view is built, so a valid cached page
        // can set the scale and header title early.
        DrawCache.getInstance().setSource(cacheFileName, chapterCacheIndex);
        BookReadInfo bookReadInfo = DrawCache.getInstance().getInfo();
        if (bookReadInfo != null && bookReadInfo.isValid()) {
            PageTextInfo.getInstance().setScale(bookReadInfo.getScale());
            PageTextInfo.getInstance().setLeftHeaderText(bookReadInfo.getBook().getBookName());
        }

        Logger.error("load draw cache complete ... ");

        RelativeLayout drawContainer = (RelativeLayout) findViewById(R.id.textbrowseview);
        // A TextDraw already kept in the layout under id 10011 is reused and re-attached, not
        // replaced, so only one drawing view exists.
        if (drawContainer.findViewById(10011) != null) {
            textDraw = (TextDraw) drawContainer.findViewById(10011);
            textDraw.attach(this, textPanel, true, pullDownGroup);
            updateDisplayOptions();
        } else {
            textDraw = new TextDraw(this);
            textDraw.attach(this, textPanel, true, pullDownGroup);
            textDraw.setId(10011);
            addTextDraw(drawContainer);
        }

        textDraw.setToolControlHandler(toolHandler);
        Logger.error("add textdraw complete ... ");

        textDraw.setOnTtsListener(ttsListener);

        textDraw.setOnRollingListener(rollingListener);

        textDraw.setDrawBookCacheState(true);

        textDraw.setinitFinishHandler(initHandler);
        // A failed receiver registration is only logged, so creation goes on without media and
        // screen events.
        try {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            this.registerReceiver(this.batteryReceiver, intentFilter);
        } catch (Throwable t) {
            Logger.debug(t);
        }
        AppUtils.setSoftInputAdjustResize(this);
        ColorSchemeFactory.init();

        textPanelController = new TimeBatteryMonitor(this);
        textPanelController.setListener(pageDrawListener);

        AppUtils.hideNavigationBar(getWindow().getDecorView());

        needJumpToNext = getIntent().getBooleanExtra("need_to_jump_next", false);
        // Restoring from a saved state that came from history starts at position 0, not at the
        // intent's jump state.
        if (savedState2 != null && savedFromHistory) {
            currentPosition = 0;
        } else {
            currentPosition = getIntent().getIntExtra("key_jump_state", 0);
        }
        // A non-zero jump position disables the opening transition animation.
        if (currentPosition != 0) {
            overridePendingTransition(0, 0);
        }
        try {
            rollingController = RollingController.create(this, this.mainContainer,
                    (TextView) this.findViewById(R.id.txt_percent));
            rollingController.setListener(percentListener);
        } catch (Throwable e) {
            Logger.error(e);
        }

        RelativeLayout parentView = (RelativeLayout) findViewById(R.id.textbrowseview);
        if (parentView != null) {
            float scale = 0.0F;
            // A banner left from an earlier pass is removed but its battery value is kept, so the
            // new banner shows the same level without waiting for a battery update.
            if (stateBanner != null) {
                scale = stateBanner.getBattery();
                parentView.removeView(stateBanner);
                stateBanner = null;
            }
            Padding padding = TextPanelHelper.createTextPadding();
            stateBanner = new StateBannerView(this);
            stateBanner.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            stateBanner.setColor(ReaderSettings.getInstance().getBackgroundColor());
            stateBanner.setTextSize(getResources().getDimension(R.dimen.read_ui_real_textsize));
            stateBanner.setBattery(scale);
            PageTextInfo.getInstance().setScale(scale);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The banner shows only in screen mode 0 and when the banner setting is on.
            boolean needShow = ReaderSettings.getInstance().getScreenMode() == 0
                    && ReaderSettings.getInstance().showStateBanner;
            stateBanner.setVisibility(needShow ? View.VISIBLE : View.GONE);
            parentView.addView(stateBanner, params);
        }

        // A saved bundle overrides the intent's auto-scroll flag.
        autoScroll2 = savedState2 == null ? getIntent().getBooleanExtra("key_auto_scroll", false) : savedState2.getBoolean("key_auto_scroll");

        SystemBoxManager.getInstance().addPushDataListener(globalPushListener);

        Logger.error("on create end ");
        novelZoneHelper = new ChapterSource();
        hostActivity = this;
    }

    @Override
    protected final void onBeforeLoad() {
        super.onBeforeLoad();
        if (settings.isHeaderEnabled()) {
            PageRenderer.reset();
        }

        // The text size is the setting level offset by 12, so level 4 gives 16.
        currentTextSize = settings.getTextSizeLevel() + 12;
        String pageUrl = getIntent().getStringExtra("key_primeval_url");
        int cmReaderState = args.getInt("isCMreaderCompletely", 0);
        if (cmReaderState != 0) {
            bookmarkState = cmReaderState;
        }
        // Online or chapter-list sources take ids from args; other sources read them from the
        // history row.
        if (args.getBoolean("ro", false) || (fromSource != null && (fromSource.equals("chapteractivity") || fromSource
                .equals("online")))) {
            startChapterIndex = args.getInt("chapterIndex");
            bookAuthor = args.getString("siteID");
            bookName = args.getString("bookID");
            resolveBookId();
            displayMode = args.getInt("siteFlag");
            ReadingRecordManager rrManager = ReadingRecordManager.getInstance();
            rrManager.clear();
            rrManager.open(bookName);
        } else {
            if (!StringUtil.isEmpty(pageUrl)) {
                historyManager.open();
                Cursor cursor = historyManager.query(this.filePath);

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // History columns 9 to 12 hold chapter index, site id, book id and display
                    // mode.
                    startChapterIndex = cursor.getInt(9);
                    this.bookAuthor = cursor.getString(10);
                    this.bookName = cursor.getString(11);
                    resolveBookId();

                    this.displayMode = cursor.getInt(12);
                    ReadingRecordManager rrManager = ReadingRecordManager.getInstance();
                    rrManager.clear();
                    rrManager.open(bookName);
                }
                if (cursor != null) {
                    cursor.close();
                }
                historyManager.close();
            }
        }
        // Without a site id, an "info" file in the book's folder is tried; for /a/b/book.txt that
        // is /a/b/info.
        if (bookAuthor == null) {
            File configFile = new File(this.filePath.substring(0, this.filePath.lastIndexOf('/') + 1) + "info");
            Book book = Book.loadFromFile(configFile);
            if (book != null) {
                bookAuthor = book.getSiteId();
            }
        }
        if (fromSource != null && (fromSource.equals("RARBrowser") || fromSource.equals("history"))) {
            startChapterIndex = args.getInt("chapterIndex");
        }

        currentChapterIndex = startChapterIndex;
        if (currentPosition != 0) {
            savedFromHistory = false;
        }
        // Auto play from the intent applies only on a fresh start or a still-valid saved state;
        // mode 2 also shows the black overlay.
        if (this.savedState2 == null || savedValid) {
            autoPlaybook = getIntent().getIntExtra(KEY_AUTO_PLAYBOOK, 0);
            if (autoPlaybook == 2) {
                this.findViewById(R.id.layout_black).setVisibility(View.VISIBLE);
            }
            if (getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0) != 0) {
                if (this.savedState2 == null || savedValid) {
                    autoPlaybook = getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0);
                } else {
                    autoPlaybook = 0;
                }
            }
        } else {
            autoPlaybook = 0;
        }

        // Any non-zero auto-play mode marks the saved state valid and turns auto play on.
        if (autoPlaybook != 0) {
            savedValid = true;
            autoPlayEnabled = true;
        }
        this.resolveChapterName();
    }

    private void resolveBookId() {
        // The book id comes from the entity URL only when still missing; a toast and a log record
        // the case when the app config is ready.
        if (this.bookName == null) {
            String entityUrl = getIntent().getStringExtra("key_primeval_url");
            if (!TextUtils.isEmpty(entityUrl)) {
                if (AppConfig.getInstance().isReady()) {
                    SafeToast.makeToast(getApplicationContext(), "textviewerActivity book id = null ", Toast.LENGTH_SHORT).show();
                    Logger.error("textviewerActivity book id = null ");
                }
                this.bookName = extractBookId(entityUrl);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (textPanelController != null) {
            textPanelController.register();
        }
        this.loading = false;
        AppUtils.setReadBeforeQuit(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (textPanelController != null) {
            textPanelController.unregister();
        }
        if (BaseActivity.sessionDepth == 0) {
            AppUtils.setReadBeforeQuit(true);
        }
    }

    final boolean isMenuVisible() {
        if (AdaptConfig.getInstance().isChinaMobileMmEnabled()) {
            return textDraw != null && textDraw.isSearchPanelShowing();
        }
        return this.searchPanel != null && this.searchPanel.getVisibility() == View.VISIBLE;
    }

    @Override
    public final void reloadFromIntent(Bundle savedInstanceState, final Intent intent) {
        // Reload order matters: pending load and split service are stopped, and queued type 4
        // messages are removed, before super reloads, so stale work cannot draw into the new book.
        drawPending = false;
        if (bookInfo != null) {
            textPanel.getPendingLoad().cancel();
            bookInfo = null;
        }
        savedState2 = null;
        restoreState = null;
        longPressState = null;
        this.unbindSplitService();
        if (handler != null)
            handler.removeMessages(4);
        if (textDraw != null)
            textDraw.attach(this, textPanel, true, pullDownGroup);
        super.reloadFromIntent(savedInstanceState, intent);
        if (fromSource != null && (fromSource.equals("RARBrowser") || fromSource.equals("history"))) {
            startChapterIndex = args.getInt("chapterIndex");
        }
        currentChapterIndex = startChapterIndex;
        textPanel.setChapter(currentChapterIndex);
        currentPosition = getIntent().getIntExtra("key_jump_state", 0);

        int cmReaderState = getIntent().getIntExtra(IS_CMREADER_COMPLETELY, 0);
        if (cmReaderState != 0) {
            bookmarkState = cmReaderState;
        }
        autoScroll2 = savedInstanceState == null ? getIntent().getBooleanExtra("key_auto_scroll",
                false) : savedInstanceState.getBoolean("key_auto_scroll");
        // On a fresh intent auto play follows the extra; with a saved state it is always off.
        if (savedInstanceState == null) {
            autoPlaybook = getIntent().getIntExtra(KEY_AUTO_PLAYBOOK, 0);
            if (autoPlaybook == 2) {
                this.findViewById(R.id.layout_black).setVisibility(View.VISIBLE);
            }
        } else {
            autoPlaybook = 0;
        }

        if (autoPlaybook != 0) {
            autoPlayEnabled = true;
        } else {
            autoPlayEnabled = false;
        }
        menuDialog.setSecondProgress(0);
        menuDialog.setSecondVisibility(View.GONE);
    }

    /**
     * A .txt or .zip suffix, in any case, is removed from the title, then the title is trimmed and
     * localised; "Book.TXT " becomes "Book" before localising. The field itself is overwritten.
     */
    private String getBookName() {
        if (TextUtils.isEmpty(this.chapterTitle)) {
            return "";
        }
        if (this.chapterTitle.lastIndexOf('.') != -1) {
            if (this.chapterTitle.toLowerCase(Locale.getDefault()).endsWith(".txt")
                    || this.chapterTitle.toLowerCase(Locale.getDefault()).endsWith(".zip")) {
                this.chapterTitle = this.chapterTitle.substring(0, this.chapterTitle.lastIndexOf('.'));
            }
        }
        this.chapterTitle = AppUtils.getLocalValue(this.chapterTitle.trim());
        return this.chapterTitle;
    }

    @Override
    protected final ReadPosition getPositionInfo() {
        // Without a drawing view there is no position to save, so null is returned.
        if (textDraw == null) return null;
        return new ReadPosition(textDraw.getPageLayout().getTitle(), charOffset, PageTextInfo.getInstance()
                .getLineSpacing(), currentPageIndex);
    }

    /**
     * The loading view is hidden first so it never overlaps the waiting dialog.
     */
    @Override
    public void showWaiting(boolean isEnableCancel, int cancelId) {
        hideLoading();
        super.showWaiting(isEnableCancel, cancelId);
    }

    @Override
    public void showWaiting(int cancelId) {
        hideLoading();
        super.showWaiting(cancelId);
    }

    @Override
    protected final void onCustomMessage(int type, Object arg, Bundle data) {

        // The check reads busyLock under its own monitor and then releases it, so a message that
        // arrives while busy is dropped, not queued for later.
        Boolean lock = this.busyLock;
        synchronized (lock) {
            if (this.busyLock) {
                return;
            }
        }

        switch (type) {
            // Type 4 shows the loading view only while enabled: with arg 1 it shows during a page
            // turn, or when a draw is pending and the view waits in the normal state; with any
            // other arg it shows when no page has been drawn yet.
            case 4: {
                Boolean pending = drawPending;
                synchronized (pending) {
                    if (isEnable) {
                        final Integer showType = (Integer) arg;
                        // A null arg reaches the right side of the outer OR and is unboxed by
                        // intValue, so callers must send a non-null Integer with type 4.
                        if (showType != null && showType.intValue() == 1 && textDraw != null
                                && (textDraw.getState() == TextDraw.STATE_PAGE_TURN_NEXT
                                || textDraw.getState() == TextDraw.STATE_PAGE_TURN_PREV
                                || drawPending.booleanValue() && textDraw.isWaiting()
                                && textDraw.getState() == TextDraw.STATE_NORMAL)
                                || ((Integer) arg).intValue() != 1 && (textDraw == null || !textDraw.isPageDrawn())) {
                            showLoading();
                        }
                    }
                }
                break;
            }
            // While a chapter is still loading the loading view stays, so a hide request cannot
            // clear it early.
            case MSG_HIDE_DIALOG:
                if (!isLoadingChapter) {
                    hideLoading();
                }
                break;
            // Pending type 4 messages are removed first, so a queued show-request cannot act after
            // this one.
            case MSG_SHOW_DIALOG: {
                handler.removeMessages(4);
                showLoading();
                break;
            }
            // Type 7 swaps the loading spinner for the load-failure view with retry and
            // network-diagnosis buttons, and turns off pull-down refresh so the header cannot
            // reload over the failure view.
            case 7: {
                handler.removeMessages(4);
                // The lock is on the class object, so this swap is serialised across all instances
                // of this activity.
                synchronized (TextViewerActivity.class) {
                    this.showWaitView();
                    if (hintView != null) {
                        View loading = hintView.findViewById(R.id.load_fail);

                        loading.setVisibility(View.VISIBLE);
                        loading = hintView.findViewById(R.id.loading);
                        loading.setVisibility(View.INVISIBLE);

                        TextView btn = (TextView) hintView.findViewById(R.id.reader_btn_retry);
                        btn.setOnClickListener(moreMenuListener);

                        TextView btnCheck = (TextView) hintView.findViewById(R.id.to_net_diagnosis);
                        btnCheck.setOnClickListener(new NetDiagnosisClickListener(this));
                    }
                    this.addWaitView();
                    if (pullDownGroup != null) {
                        pullDownGroup.setRefreshEnable(false);
                    }
                }
                break;
            }
            // Type 8 sets the book cover on the given image view; arg must be an ImageView and is
            // cast to SimpleDraweeView.
            case 8: {
                if (arg == null || !(arg instanceof ImageView)) {
                    break;
                }
                SimpleDraweeView imageView = (SimpleDraweeView) arg;
                Bundle bundle = data;
                int retryCount = bundle != null ? bundle.getInt("retryCount") : 0;
                String coverPath = filePath;
                if (!TextUtils.isEmpty(coverPath)) {
                    coverPath = BookShelfPathUtils.getCoverPath(coverPath);
                }
                if (TextUtils.isEmpty(coverPath)) {
                    coverPath = ensureDefaultCover();
                } else {
                    File cover = new File(coverPath);
                    // With retryCount 3 the same message is posted again after 300 ms with 2, then
                    // 1, then 0, so a missing cover is checked at most three more times, about 900
                    // ms in all, before giving up.
                    if (!cover.exists()) {
                        // cover file not there yet: ask again a little later
                        if (retryCount > 0) {
                            Message msg = handler.obtainMessage();
                            msg.what = 8;
                            msg.obj = imageView;
                            msg.arg1 = retryCount - 1;
                            // Message.getData never returns null, so the message's own fresh
                            // bundle is reused and the caller's bundle is left unchanged.
                            if (msg.getData() == null) {
                                bundle = new Bundle();
                            } else {
                                bundle = msg.getData();
                            }
                            bundle.putInt("retryCount", retryCount - 1);
                            msg.setData(bundle);
                            handler.sendMessageDelayed(msg, 300L);
                        }
                        break;
                    }
                }
                if (imageView != null && !TextUtils.isEmpty(coverPath)) {
                    imageView.setImageURI(Uri.parse("file://" + coverPath));
                }
                break;
            }
            case 101: {
                refreshPercent();
                break;
            }
            // Type 102 applies a search hit: it moves to the found offset and index, then unlocks
            // the menu and re-enables the search button.
            case 102: {
                Bundle bundle = data;
                long location = bundle.getLong("location");
                int pos = bundle.getInt("index");

                // A null keyword means the search was cancelled meanwhile, so the hit is ignored
                // and only the menu lock is released.
                if (keywords == null) {
                    isMenuLocked = false;
                    return;
                }
                this.textDraw.setKeywords(this.keywords);

                textDraw.setOffset(location, pos, true, false);
                refreshPercent();

                textDraw.setWaiting(false);
                isMenuLocked = false;
                searchButton.setEnabled(true);
                break;
            }
            // Type 103 ends the search with no more hits; a non-zero direction means earlier hits
            // were found, so "end reached" is shown instead of "not found".
            case 103: {
                hideWaiting();
                if (textDraw != null)
                    textDraw.setWaiting(false);
                isMenuLocked = false;
                searchButton.setEnabled(true);

                searchFinished = true;

                if (this.searchDirection != 0) {
                    SafeToast.makeToast(getApplicationContext(), R.string.textBrowser_hint_searchEnd, Toast.LENGTH_LONG)
                            .show();
                } else {
                    SafeToast.makeToast(getApplicationContext(), R.string.noFound, Toast.LENGTH_LONG).show();
                }
                break;
            }
            // Type 104 acts only while a search holds the menu lock; a forward direction keeps
            // searching before the keywords are cleared.
            case 104: {
                if (isMenuLocked) {
                    hideWaiting();
                    if (textDraw != null)
                        textDraw.setWaiting(false);
                    searchButton.setEnabled(true);
                    if (searchDirection > 0) {
                        continueSearch();
                    }
                    keywords = null;
                }
                break;
            }
            // A failed chapter refresh is logged but leaves loading true.
            case 105: {
                try {
                    refreshChapterContent();
                    this.loading = false;
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            }
            case 116: {
                if (waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return super.onTrackballEvent(event);
    }

    /**
     * Content is never reported ready here; when a path is set and no reader is open, loading is
     * started in the background and completion is signalled through the handlers.
     */
    @Override
    protected final boolean isContentReady() {
        if (!TextUtils.isEmpty(realPath) && bookInfo == null) {
            new ReadDataLoadTask(this).execute(new String[0]);
        }
        return false;
    }
}
