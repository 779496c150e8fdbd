package com.qd.smreader.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.app.handyreader.R;
import com.qd.netprotocol.SystemBoxManager;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookread.book.Book;
import com.qd.smreader.bookread.record.ReadingRecordManager;
import com.qd.smreader.bookread.text.scroll.AutoScrollHelper;
import com.qd.smreader.bookread.text.scroll.ScrollListener;
import com.qd.smreader.bookread.text.textpanel.PageRenderer;
import com.qd.smreader.bookread.text.textpanel.PageTextInfo;
import com.qd.smreader.bookread.text.textpanel.StateBannerView;
import com.qd.smreader.bookread.text.textpanel.TextDraw;
import com.qd.smreader.bookread.text.textpanel.TextDrawPullDownGroup;
import com.qd.smreader.bookread.text.textpanel.draw.BookReadInfo;
import com.qd.smreader.bookread.text.textpanel.draw.BookReadState;
import com.qd.smreader.bookread.text.textpanel.draw.DrawCache;
import com.qd.smreader.bookread.text.textpanel.page.PageDrawHelper;
import com.qd.smreader.bookread.text.textpanel.page.PageLayout;
import com.qd.smreader.common.CaptionBar;
import com.qd.smreader.common.PageTurnHelper;
import com.qd.smreader.common.ServiceManager2;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.view.Button;
import com.qd.smreader.common.view.GlobalPushReadView;
import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreader.favorite.data.NoteEditRecord;
import com.qd.smreader.listen.ListenController;
import com.qd.smreader.listen.PlayerListener;
import com.qd.smreader.payment.TagSetCache;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.setting.readmenu.ReadMenu;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.DateUtils;
import com.qd.smreader.zone.account.LoginChecker;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.novelzone.NovelReader;
import com.qd.smreaderlib.html.BookFile;
import com.qd.smreaderlib.parser.chm.CHMLoader;
import com.qd.smreaderlib.util.BitmapPool;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Reader screen for text books: it lays out the page view, tracks the reading position, saves
 * reading time and history, and routes results from the screens it starts.
 */
public class TextViewerActivity extends ViewerActivity {

    /**
     * Static, so a note being edited lives beyond this instance; both note result branches reset
     * it to null when they finish.
     */
    static NoteEditRecord currentNote;
    ReaderSettings settings;
    Resources resources;
    StateBannerView stateBanner;
    FrameLayout contentFrame;
    private ViewGroup contentParent;
    ReadMenu menuDialog;
    TextDrawPullDownGroup pullDownGroup;
    AutoScrollHelper autoScrollHelper;
    private CaptionBar captionBar;
    PopupWindow menuPopup;
    private View maskView;
    GlobalPushReadView globalPushView;
    TextDraw textDraw = null;
    private int currentPageIndex = 0;
    private long charOffset = 0;
    /**
     * Volatile because it may be read from another thread; onPause clears it.
     */
    volatile boolean autoScrolling = false;
    View searchPanel = null;
    Button searchButton = null;
    EditText keywordEdit = null;
    boolean firstLoad = true;
    BookFile loader = null;
    private Book book = null;
    private Bundle savedState2 = null;
    StringBuffer pageTextBuffer = null;
    int pageIndex = -1;
    private int lastTextSize = 0;
    private long bitmapOperationCount = 0;
    private boolean isPaused = false;
    boolean lockScreenOrientation = false;
    public ListenController listenController = null;
    public int currentPosition = 0;
    String sinaShareText = null;
    String bookshopShareText = null;
    private int screenWidth = -1;
    private int screenHeight = -1;
    boolean autoPlayEnabled = false;
    private boolean keepPosition = false;
    private boolean isExiting = false;
    boolean isLoadingChapter = false;
    private long totalReadTime = 0;
    private long resumeTime = 0;
    private String lastReadTimeText = "";
    private final BroadcastReceiver batteryReceiver = new MediaStateReceiver(this);
    private Handler shareHandler = new ShareHandler(this);
    Handler pageHandler = new RefreshHandler(this);
    private Handler initHandler = new ViewRefreshHandler(this);
    PlayerListener dataListener = new ReaderMenuListener(this);
    private Handler delayHandler = new ReaderHandler(this);
    private SystemBoxManager.GlobalPushDataListener globalPushListener = new GlobalPushListener(this);

    /**
     * Passes scroll callbacks to the page view, and returns pull-down when rolling stops.
     */
    final class PageScrollListener implements ScrollListener {

        private PageScrollListener() {
        }

        @Override
        public final void onPageChanged(int pageIndex) {
            if (textDraw != null) {
                textDraw.preloadNextPages(pageIndex);
            }
        }

        @Override
        public final void onRollingStopped() {
            // Rolling state is reset before pull-down is enabled again, so a new pull never starts
            // in the middle of a roll.
            if (textDraw != null) {
                textDraw.resetRolling();
                textDraw.setRollingNextPage(false);
            }
            enablePullDown();
        }
    }

    private void checkPurchase() {
        resolveBookId();
        // The waiting task runs only when no tags are cached for this book; with cached tags
        // nothing is checked again.
        if (TagSetCache.getTags(bookName) == null) {
            showWaiting(new PurchaseCheckTask(this));
        }
    }

    final void showMenu() {
        StatisticsHelper.recordEvent(this, 70001, "阅读——点击菜单区域");

        // The menu opens only when no auto play is on, no refresh message (what 0) is queued, and
        // the dialog exists and is hidden; the page view test passes when there is no view or it
        // reports a pending load.
        if (!autoPlayEnabled && (textDraw == null || textDraw.isPendingLoad()) && !pageHandler.hasMessages(0) && menuDialog != null && !menuDialog.isShowing()) {
            if (AppUtils.getStatusFlag(menuDialog.hashCode())) {
                int currentSpeed = getListenSpeed();
                // Any speed other than 3 toggles listen mode and returns, so the menu is shown
                // only at speed 3.
                if (currentSpeed != 3) {
                    toggleListenMode();
                    return;
                } else {
                    if (isEntityMode()) {
                        // The download entry is hidden whenever the catalog should be refreshed.
                        menuDialog.findViewById(R.id.txt_download).setVisibility(shouldRefreshCatalog() ? View.GONE : View.VISIBLE);
                    }
                    menuDialog.show();
                    setupMenuBar(false);
                }
            }
        }
    }

    /**
     * Does nothing unless the listen speed is 3, the same rule showMenu uses.
     */
    final void showSearchPanel() {
        int currentSpeed = getListenSpeed();
        if (currentSpeed != 3) {
            return;
        }
        searchButton.setEnabled(true);
        searchPanel.setVisibility(View.VISIBLE);
        // The touch listener is set only while the panel is visible; hideSearchPanel removes it
        // again.
        searchPanel.setOnTouchListener(new SearchPanelTouchListener(this));
        keywordEdit.requestFocus();
        AppUtils.showSoftInputIfAccepting(keywordEdit);
        if (textDraw != null) {
            textDraw.setSearchPanelShow(true);
        }
    }

    final void hideSearchPanel() {
        searchPanel.setVisibility(View.GONE);
        searchPanel.setOnTouchListener(null);
        releaseReader();
        if (textDraw != null) {
            textDraw.setSearchPanelShow(false);
        }
    }

    /**
     * Adds the page view to fill its parent. When textDraw is null the layout params are built but
     * nothing is added.
     */
    private void addTextDraw(RelativeLayout parent) {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        if (textDraw != null) {
            parent.addView(textDraw, param);
            updateDisplayOptions();
        }
    }

    private void updateDisplayOptions() {
        if (null != textDraw) {
            // Hardware layers are used only in page mode 1 with hardware acceleration switched on.
            if (ReaderSettings.getInstance().getPageMode() == 1 && ReaderSettings.getInstance().hardwareAccel) {
                AppUtils.enableLayerHardware(textDraw);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        // When keepProperties is set, every resume step is skipped, including the history reload.
        if (!keepProperties) {
            StatisticsHelper.initStatistics(this);
            StatisticsHelper.resumeStatistics(this);
            bindSplitService();
            if (null != listenController) {
                listenController.resume();
            }
            if (null != textDraw && textDraw.isPlayBookMode()) {
                cancelListenNotification();
                showListenNotification();
            }
            loadHistory();
            if (isPaused) {
                isPaused = false;
            }
            updateAddBookMenu();
        }
    }

    /**
     * 根据设置刷新阅读页面的显示
     */
    public final void loadHistory() {
        if (settings.fullScreen) {
            WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
            boolean full = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN; // 当前判断是否全屏
            if (!full) { // 如果当前不是全屏
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; // 打开全屏标志
                getWindow().setAttributes(attrs);
            }
        } else {
            WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
            boolean full = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN; // 当前判断是否全屏
            if (full) { // 如果当前是全屏
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); // 取消全屏标志
                getWindow().setAttributes(attrs);
            }
            // Layout-no-limits is cleared only when leaving fullscreen.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        if (stateBanner != null)
            stateBanner.setVisibility((ReaderSettings.getInstance().getPageMode() == 0 && ReaderSettings.getInstance().showStateBanner) ? View.VISIBLE : View.GONE);
        if (ReaderSettings.getInstance().getPageMode() == 1 && textDraw != null) {
            textDraw.invalidate();
        }
        // A changed screen orientation clears the draw cache and applies the new orientation; the
        // relayout and reload branches below are then skipped.
        if (!lockScreenOrientation && screen_set != settings.getScreenOrientation()) {
            autoScroll = false;
            DrawCache.getInstance().clear();
            setScreen(settings.getScreenOrientation());
            keepProperties = false;
        } else {
            // On later loads this runs only when there is no page view or it reports no current
            // page.
            if (!firstLoad && (textDraw == null || !textDraw.hasCurrentPage())) {
                if (settings.isRelayoutNeeded()) {
                    Logger.info("settingchange:open");
                    PageTurnHelper.setPageTurnEnabled(true);
                    RelativeLayout parent = (RelativeLayout) findViewById(R.id.textbrowseview);
                    // The page view is detached and added back so it picks up the new settings,
                    // then goes back to the saved char offset, page index and actual offset.
                    parent.removeView(textDraw);
                    addTextDraw(parent);
                    textDraw.setup(this, textPanel, false, pullDownGroup);
                    if (stateBanner != null) {
                        boolean showBanner = ReaderSettings.getInstance().getPageMode() == 0 && ReaderSettings.getInstance().showStateBanner;
                        stateBanner.setVisibility(showBanner ? View.VISIBLE : View.GONE);
                        if (showBanner) {
                            stateBanner.bringToFront();
                            stateBanner.setColor(ReaderSettings.getInstance().getBannerColor());
                        }
                    }
                    PageRenderer.clearCache();
                    textDraw.gotoPosition(charOffset, currentPageIndex, actualOffset);
                    textDraw.clearPageBounds();
                    // Clears the pending flag so the next resume does not lay out again.
                    settings.setRefreshPending(false);
                    textDraw.invalidate();
                } else if (textDraw == null) {
                    // With no page view, a what-1 message on the shared handler asks for a fresh
                    // load.
                    handler.sendEmptyMessage(1);
                } else if (bitmapOperationCount != 0 && bitmapOperationCount != BitmapPool.getInstance().getLendCount()) {
                    Logger.info("onResume() reInit because bitmaps changed , mBitmapOperationCount :" + bitmapOperationCount);
                    bitmapOperationCount = BitmapPool.getInstance().getLendCount();
                    // A jump set isPaused and already went to a new position, so this reload is
                    // skipped once.
                    if (isPaused) {
                        isPaused = false;
                    } else {
                        try {
                            textDraw.reloadPages();
                            refreshPercent();
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                } else if (null != textDraw) {
                    textDraw.setBookNotes();
                    textDraw.reloadPages();
                    refreshPercent();
                }
            }
            updateBackground();
            updateDisplayOptions();
            if (settings.getPageMode() == 0) {
                disablePullDown();
            } else {
                enablePullDown();
            }
        }
    }

    private void updateBackground() {
        BackgroundDrawer.getInstance();
        BackgroundDrawer.getInstance().apply(this, screenWidth, screenHeight);
    }

    @Override
    protected void onPause() {
        // When keepProperties is set, only the platform pause runs: no statistics, timing or
        // history save.
        if (keepProperties) {
            super.onPause();
            return;
        }
        StatisticsHelper.pauseStatistics(this);
        if (handler != null)
            this.handler.sendEmptyMessage(104);
        this.hideWaiting();
        if (textDraw != null) {
            this.textDraw.setWaiting(false);
        }
        if (delayHandler != null) {
            // Removes the pending what-114 delayed message so it does not fire while paused.
            delayHandler.removeMessages(114);
        }
        super.onPause();
        if (isPhoneCallIn && listenController != null) {
            listenController.pause();
        }
        this.autoScrolling = false;
        // 计数器
        int useTime = (int) ((System.currentTimeMillis() - resumeTime) / 1000);
        Cursor c = null;
        try {
            historyManager = new BookNoteWriter();
            historyManager.open();
            c = historyManager.queryNotes(bookName);
            if (null != c) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    // Columns 19 and 21 of the note row hold the total read time and the last read
                    // time text.
                    totalReadTime = c.getLong(19);
                    lastReadTimeText = c.getString(21);
                }
            }
        } catch (Exception e) {
        } finally {
            if (c != null)
                c.close();
            if (historyManager != null)
                historyManager.close();
        }
        totalReadTime += useTime;
        this.onPageChanged(true);
        // The stored last read time is kept only if it parses as yyyy-MM-dd HH:mm:ss; otherwise
        // the resume time is written instead.
        if (!TextUtils.isEmpty(lastReadTimeText)) {
            if (DateUtils.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), lastReadTimeText) != null) {
                this.saveHistoryRecord(bookName, totalReadTime, jumpState, lastReadTimeText);
            } else {
                this.saveHistoryRecord(bookName, totalReadTime, jumpState, DateUtils.format(resumeTime));
            }
        } else
            this.saveHistoryRecord(bookName, totalReadTime, jumpState, DateUtils.format(resumeTime));
        // Stores the lend count that loadHistory compares on the next resume.
        bitmapOperationCount = BitmapPool.getInstance().getLendCount();
        AppUtils.hideSoftInputView(keywordEdit);

    }

    @Override
    protected final void onPageChanged(boolean write) {
        // The position is captured only after the first load, while the view reports a pending
        // load and no chapter is loading.
        if (textDraw == null || firstLoad || !textDraw.isPendingLoad() || isLoadingChapter) {
            return;
        }
        textDraw.stopScroll();
        charOffset = textDraw.getPageLayout().getCharOffset();
        currentPageIndex = textDraw.getPageLayout().getPageIndex();
        actualOffset = (int) textDraw.getPageLayout().getActualOffset();
        // The progress is saved unless both write and keepPosition are true.
        if (!write || !keepPosition) {
            saveProgress();
        }
    }

    /**
     * Stores the current page and its draw helper in DrawCache. It returns early with no page
     * view, no text panel, or autoScroll off; refreshView also detaches the view.
     */
    private void saveReadState(boolean refreshView) {
        if (textDraw == null || textPanel == null || !autoScroll) {
            return;
        }
        BookReadInfo currentRead = new BookReadInfo(textPanel.getCurrentState(), bookName, bookAuthor, PageTextInfo.getInstance().getRightHeaderText(), this.getIntent().getStringExtra("key_primeval_url"));
        BookReadState readState = new BookReadState();

        readState.setTitle(realPath);
        readState.setContent(PageTextInfo.getInstance().getLeftHeaderText());
        readState.setPageIndex(chapterIndex);
        // When the position must be kept, the view goes back to the stored offset before the page
        // is read.
        if (settings.shouldKeepPosition()) {
            textDraw.setOffset(charOffset, currentPageIndex, true, false);
        }
        PageLayout page = textDraw.getCurrentPage();
        // The state is cached only when the current page has a draw helper. Image lists are
        // cleared first so the cache does not hold them.
        if (page != null && page.getDrawHelper() != null) {
            readState.setHasTitleLine(page.hasTitleLine());
            if (page.hasTitleLine()) {
                readState.setContentKey(PageTextInfo.getInstance().getText());
                readState.setPositions(PageTextInfo.getInstance().getPositions());
            }
            PageDrawHelper drawHelper = page.getDrawHelper();
            if (null != drawHelper) {
                drawHelper.clearImageLists();
            }
            readState.setDrawHelper(drawHelper);
            currentRead.setState(readState);
            DrawCache.getInstance().save(currentRead);
        }
        if (refreshView) {
            RelativeLayout parent2 = (RelativeLayout) contentFrame.findViewById(R.id.textbrowseview);
            parent2.removeView(textDraw);
        }

    }

    @Override
    protected void onDestroy() {
        // As in onPause, keepProperties skips all teardown.
        if (keepProperties) {
            super.onDestroy();
            return;
        }
        // Runs before the view is released below, because it reads from textDraw.
        saveReadState(true);
        try {
            // Unregistering throws when the receiver was never registered, so errors are only
            // logged.
            unregisterReceiver(batteryReceiver);
        } catch (Throwable e) {
            Logger.debug(e);
        }
        unbindSplitService();
        if (null != listenController) {
            listenController.stop(true);
        }
        if (autoScrollHelper != null) {
            autoScrollHelper.setRunning(false);
        }
        cancelListenNotification();
        ApplicationInit.setSelectedFavorite((NoteEditRecord) null);
        ServiceManager2.getInstance().stopService(getApplicationContext(), SmartSplitChapter.class);
        handler.removeMessages(103);
        initHandler.removeMessages(0);
        if (globalPushView != null) {
            SystemBoxManager.getInstance().setShowing(false);
        }
        // The content frame is detached only if it is still a child, which avoids removing a view
        // that is absent.
        if (contentParent != null && contentParent.indexOfChild(contentFrame) >= 0) { // 解绑各个组件
            contentParent.removeView(contentFrame);
        }
        if (textDraw != null) {
            textDraw.releaseResources();
            textDraw = null;
            Logger.error("exit textviewer");
        }
        pageTextBuffer = null;
        if (findViewById(R.id.textbrowseview) != null)
            findViewById(R.id.textbrowseview).setBackgroundDrawable(null);
        loader = null;
        if (menuPopup != null)
            menuPopup.dismiss();
        CHMLoader.release();
        if (listenController != null) {
            listenController.release();
        }
        // Reading records are saved here only on an explicit exit.
        if (isExiting) {
            ReadingRecordManager.getInstance().save();
        }
        BackgroundDrawer.getInstance();
        SystemBoxManager.getInstance().removePushDataListener(globalPushListener);
        if (this.captionBar != null) {
            this.captionBar.releaseCountdown();
        }
        NovelReader.clearInstance();
        super.onDestroy();
    }

    /**
     * Page mode 0 slides vertically, with direction chosen by whether index is in_from_right;
     * other modes release the listen controller and use no animation.
     */
    public final void applyTransition(int index) {
        if (textDraw != null)
            textDraw.recycleBitmaps();
        if (settings.getPageMode() == 0) {
            if (index == R.anim.in_from_right)
                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            else
                overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
        } else {
            if (null != listenController) {
                listenController.release();
            }
            overridePendingTransition(0, 0);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2010) {
            finish();
        }
        // These request codes end the reader whatever the result is.
        if (requestCode == 1654 || requestCode == 1798) {
            finish();
        }
        // On OK the resolved magazine index file is deleted. Progress and records are then saved
        // and the reader finishes in every case.
        if (requestCode == 4101) {
            if (resultCode == RESULT_OK) {
                File inFile = new File(StoragePaths.resolvePath(magazineIndexPath));
                if (inFile.exists()) {
                    inFile.delete();
                }
            }
            if (textDraw != null && !firstLoad && textDraw.isPendingLoad()) {
                saveProgress();
            }
            ReadingRecordManager.getInstance().save();
            finish();
        }
        if (requestCode == 101 && textDraw != null) {
            textDraw.setBookNotes();
            textDraw.reloadPages();
            refreshPercent();
        }
        if (requestCode == 231) {
            // Results 0 and 3 carry a path: the same file and chapter jump within the page view;
            // otherwise the file is switched and reloaded through a what-2 message.
            if (resultCode == 0 || resultCode == 3) {
                if (data != null) {
                    String newPath = data.getExtras().getString("absolutePath");
                    String newChapterName = data.getExtras().getString("chapterName");
                    args = data.getExtras();
                    if (filePath.equals(newPath) && textDraw != null && (chapterName == null || chapterName.equals(newChapterName))) {
                        long offset = args.getLong("location");
                        int index = args.getInt("sectOffset");
                        showWaiting(false, 2);
                        if (textDraw != null) {
                            textDraw.setWaiting(true);
                        }
                        textDraw.setOffset(offset, index, true, false);
                        refreshPercent();
                    } else {
                        filePath = data.getExtras().getString("absolutePath");
                        chapterName = data.getExtras().getString("chapterName");
                        int extIndex = filePath.lastIndexOf('.');
                        // Keeps the old extension when the new path has no dot; e.g. "a/b.TXT"
                        // gives ".txt".
                        fileExtension = extIndex >= 0 ? filePath.toLowerCase(Locale.getDefault()).substring(extIndex) : fileExtension;
                        args = data.getExtras();
                        showWaiting(false, 2);
                        if (textDraw != null) {
                            textDraw.setWaiting(true);
                        }
                        if (textDraw != null) {
                            textDraw.setWaiting(true);
                        }
                        handler.sendEmptyMessage(2);
                    }
                }
                return;
            }
            // These results hold an intent to start in place of this screen.
            if (resultCode == 5 || resultCode == 8 || resultCode == 4 || resultCode == 2 || resultCode == 6 || resultCode == 7 || resultCode == 1) {
                startActivity(data);
                finish();
                return;
            }
        }
        if (requestCode == 1236) {
            if (data != null) {
                data.getBooleanExtra("isNotice", false);
            }
            if (data != null) {
                boolean isBookmarkChanged = data.getBooleanExtra("isBookmarkChanged", false);
                if (isBookmarkChanged && textPanel != null) {
                    textPanel.refresh();
                }
            }

            // Here data is read without a null check on RESULT_OK.
            if (resultCode == RESULT_OK) {
                chapterIndex = data.getIntExtra("chapterIndex", 0);
                reloadFromIntent(null, data);
                return;
            }
        }
        if (requestCode == 9990 && resultCode == RESULT_OK && data != null) {
            startActivity(data);
            finish();
        } else if (requestCode == 1655) {
            if (settings.isRelayoutNeeded()) {
                showWaiting(false, 2);
                if (textDraw != null) {
                    textDraw.setWaiting(true);
                }
            }
        } else if (requestCode == 10000) {
            if (resultCode == RESULT_OK) {
                openChapterByIndex(data.getIntExtra("chapterIndex", 0), false, 0, 0);
            } else if (resultCode == -1430) {
                finish();
            }
        } else if (requestCode == 10010) {
            if (resultCode == RESULT_OK) {
                openChapterAt(data.getIntExtra("chapterIndex", 0), false, 0, 0);
            } else if (resultCode == -1430) {
                finish();
            }
        } else if (requestCode == 5698) {
            showWaiting(false, 2);
            if (textDraw != null) {
                textDraw.setWaiting(true);
            }
            handler.sendEmptyMessage(1);
        } else {
            // A jump is applied to the live view if there is one. Otherwise it is stored in the
            // saved state, or in args, for the next load.
            if (requestCode == 989 && resultCode == 45) {
                Bundle bundle = data.getExtras();
                long jumpPoint = bundle.getLong("location");
                int jumpIndex = bundle.getInt("sectOffset");
                int jumpActual = bundle.getInt("actualOffset");
                Logger.info("chapter jump to:" + jumpPoint);
                charOffset = jumpPoint;
                currentPageIndex = jumpIndex;
                try {
                    if (textDraw != null) {
                        // Set so the next loadHistory skips its bitmap reload and keeps this jump.
                        isPaused = true;
                        textDraw.gotoPosition(jumpPoint, jumpIndex, jumpActual);
                        refreshPercent();
                    } else if (savedState2 != null) {
                        savedState2.putLong("offset", jumpPoint);
                        savedState2.putInt("index", jumpIndex);
                        savedState2.putInt("actualOffset", jumpActual);
                    } else {
                        args.putLong("location", jumpPoint);
                        args.putInt("sectOffset", jumpIndex);
                        args.putInt("actualOffset", jumpActual);
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }

            }
            // Rebuilds the book from only its id and name before asking for login.
            if (requestCode == 2 && resultCode == 0) {
                String id = book.getId();
                String bookName = book.getBookName();
                book = new Book();
                book.setId(id);
                book.setBookName(bookName);
                LoginChecker.getInstance().requireLogin(this, new BookLoginCallback(this, id, bookName));

            }
            // After login, only online read or listen urls go on to the next load, using the
            // returned auto-scroll and play flags.
            if (requestCode == 1 && LoginState.isLoggedIn() && resultCode == 0
                    && (getIntent().getExtras()
                    .getString("key_primeval_url") != null)
                    && ((getIntent().getExtras()
                    .getString("key_primeval_url")
                    .contains("ndaction:readonline")) || (getIntent()
                    .getExtras()
                    .getString("key_primeval_url")
                    .contains("ndaction:listenonline")))) {
                boolean autoScroll = false;
                int autoPlayBook = 0;
                if (data != null) {
                    autoScroll = data.getBooleanExtra("key_auto_scroll", false);
                    autoPlayBook = data.getIntExtra("key_auto_playbook", 0);
                }
                scheduleLoad(autoScroll, autoPlayBook, false, false);
            }
            if (requestCode == -1 && LoginState.isLoggedIn() && resultCode == 0
                    && (getIntent().getExtras()
                    .getString("key_primeval_url") != null)
                    && ((getIntent().getExtras()
                    .getString("key_primeval_url")
                    .contains("ndaction:readonline")) || (getIntent()
                    .getExtras()
                    .getString("key_primeval_url")
                    .contains("ndaction:listenonline")))) {
                int autoPlayBook = 0;
                if (data != null) {
                    data.getBooleanExtra("key_auto_scroll", false);
                    autoPlayBook = data.getIntExtra("key_auto_playbook", 0);
                }
                schedulePrevLoad(false, false, autoPlayBook);
            }

            // 笔记状态的变化
            if (requestCode == 8100) {
                if (resultCode == RESULT_OK) {
                    if (currentNote != null) {
                        if (data != null && data.getExtras() != null) {
                            sinaShareText = data.getStringExtra("share_sina");
                            bookshopShareText = data.getStringExtra("share_bookshop");
                            if (!TextUtils.isEmpty(bookshopShareText)) {
                                // Share text over 140 characters shows an error and is not sent;
                                // what 1 posts to the bookshop and what 2 to Sina.
                                if (bookshopShareText.length() > 140) {
                                    ToastUtils.showRes(R.string.note_share_error);
                                } else {
                                    shareHandler.sendEmptyMessage(1);
                                }
                            }
                            if (!TextUtils.isEmpty(sinaShareText)) {
                                if (sinaShareText.length() > 140) {
                                    ToastUtils.showRes(R.string.note_share_error);
                                } else {
                                    shareHandler.sendEmptyMessage(2);
                                }
                            }
                            String mText = data.getStringExtra("note_createorupdata");
                            currentNote.setContent(mText);
                            saveNote(currentNote);
                        }
                    }
                    // The notes are reloaded whatever the result of the edit; currentNote is
                    // cleared afterwards on every result.
                    textDraw.setNoting(false);
                    textDraw.clearNotes();
                    textDraw.setBookNotes();
                    textDraw.reloadPagesBackward();
                    textDraw.invalidate();
                    if ((menuPopup != null) && (menuPopup.isShowing())) {
                        menuPopup.dismiss();
                        textDraw.setPopWndShowing(false);
                    }
                }
                currentNote = null;
            } else if (requestCode == 8200) {
                if (resultCode == RESULT_OK) {
                    if (currentNote != null) {
                        if (data != null && data.getExtras() != null) {
                            sinaShareText = data.getStringExtra("share_sina");
                            bookshopShareText = data.getStringExtra("share_bookshop");
                            if (!TextUtils.isEmpty(bookshopShareText)) {
                                if (bookshopShareText.length() > 140) {
                                    ToastUtils.showRes(R.string.note_share_error);
                                } else {
                                    shareHandler.sendEmptyMessage(1);
                                }
                            }
                            if (!TextUtils.isEmpty(sinaShareText)) {
                                if (sinaShareText.length() > 140) {
                                    ToastUtils.showRes(R.string.note_share_error);
                                } else {
                                    shareHandler.sendEmptyMessage(2);
                                }
                            }
                            String mText = data.getStringExtra("note_createorupdata");
                            currentNote.setContent(mText);
                            NoteEditRecord note = currentNote;
                            BookNoteWriter noteWriter = new BookNoteWriter();
                            noteWriter.open();
                            try {
                                noteWriter.addNote(note);
                            } catch (Exception e) {
                                Logger.error(e);
                            } finally {
                                noteWriter.close();
                            }
                        }
                    }
                    System.gc();
                } else {
                    System.gc();
                }
                currentNote = null;
            } else if (requestCode == 1237) {
                settings.setRefreshPending(true);
            }
        }
    }

}
