package com.qd.smreader.bookread.text;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import com.app.handyreader.R;
import com.qd.netprotocol.ReadCommentData;
import com.qd.smreader.bookread.book.Book;
import com.qd.smreader.bookread.text.readfile.ChapterIdentify;
import com.qd.smreader.bookread.text.textpanel.TextDraw;
import com.qd.smreader.bookread.text.textpanel.TextDrawPullDownGroup;
import com.qd.smreader.browser.compressfile.CompressFileActivity;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.guide.WizardHelper;
import com.qd.smreader.common.view.GlobalPushReadView;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.novelzone.ActivityInfoModel;
import com.qd.smreader.zone.novelzone.ROChapterCatalog;

import java.io.File;
import java.io.IOException;

public class TextViewerActivity extends ViewerActivity {

    ReaderAidl audioPlayer;

    com.qd.smreader.setting.ReaderSettings settings;

    Resources resources;

    DataPullover dataPullover;

    com.qd.smreader.setting.readmenu.ReadMenu menuDialog;

    TextDrawPullDownGroup pullDownGroup;

    private ActivityInfoModel activityInfo;

    private com.qd.smreader.common.ActivityBanner captionBar;

    private View hintView;

    GlobalPushReadView globalPushView;

    private com.qd.smreader.zone.novelzone.ChapterSource novelZoneHelper;

    /**
     * 管理TextView的绘画
     */
    TextDraw textDraw = null;

    private com.qd.smreader.common.db.ChapterDatabase bookDatabase = new com.qd.smreader.common.db.ChapterDatabase();

    private boolean isSplitMode = false;

    // 横屏时开始听书，需先切回竖屏
    boolean listenAfterRotate = false;

    public com.qd.smreader.listen.ListenController listenController = null;

    public int currentPosition = 0;

    Boolean preventFinish = false;

    private long lastActionTime = 0L;

    boolean isStartingListen = false;

    private boolean hasReadSource = false;

    int readCount = 0;

    private long backgroundTime = 0L;

    ServiceConnection serviceConnection = new ReaderServiceConnection(this);

    private com.qd.smreader.bookread.text.tts.TtsListener ttsListener = new TtsCallback();

    com.qd.smreader.listen.PlayerListener dataListener = new ReaderMenuListener(this);

    private boolean isQuitMode = false;

    final class PageScrollListener implements com.qd.smreader.bookread.text.scroll.ScrollListener {

        private PageScrollListener() {}

        /**
         * @see com.qd.smreader.bookread.text.scroll.ScrollListener#onPageChanged(int)
         */
        @Override
        public final void onPageChanged(int remainLine) {
            if (textDraw != null) {
                textDraw.preloadNextPages(remainLine);
            }
        }

        /**
         * @see com.qd.smreader.bookread.text.scroll.ScrollListener#onRollingStopped()
         */
        @Override
        public final void onRollingStopped() {
            if (textDraw != null) {
                textDraw.resetRolling();
                textDraw.setRollingNextPage(false);
            }
            TextViewerActivity.this.enablePullDown();
        }
    }

    // 听书控制器占用或引导未完成时拦截按键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallow every key, returning true, while the listen controller is busy or the
        // text_viewer guide has not finished. Only after that does the key reach the normal
        // dispatch.
        return listenController != null && listenController.isBusy()
                || !WizardHelper.isFinished(WizardHelper.Wizard.text_viewer) ? true
                : super.dispatchKeyEvent(event);
    }

    final void showListenNotification() {
        try {
            NotificationManager manager = (NotificationManager) getSystemService("notification");
            Intent intent = new Intent(this, Class.forName("com.qd.smreader.bookread.text.TextViewerActivity"));
            // 603979776 is 0x24000000, the sum of FLAG_ACTIVITY_CLEAR_TOP (0x04000000) and
            // FLAG_ACTIVITY_SINGLE_TOP (0x20000000). Tapping the notification therefore brings
            // back the running reader and does not stack a new one.
            intent.setFlags(603979776);
            intent.setAction("listen_book");
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            String title = null;
            String url = getIntent().getStringExtra("key_primeval_url");
            if (!TextUtils.isEmpty(url)) {
                title = com.qd.smreader.util.AppUtils.formatName(getTitleFromUrl(url));
            }
            // Without a title from the source url, fall back to the chapter name for non-text and
            // non-HTML files. Plain text and HTML files use the file title.
            if (TextUtils.isEmpty(title)) {
                if (!isFileTypeIn(R.array.fileEndingText) && !isFileTypeIn(R.array.fileEndingHTML)) {
                    title = chapterName;
                } else {
                    title = fileTitle;
                }
            }
            Notification notification = com.qd.smreader.util.AppUtils.createNotification(this,
                    getString(R.string.app_name),
                    getString(R.string.hint_listening) + title, pendingIntent, System.currentTimeMillis());
            // 0x10 is Notification.FLAG_AUTO_CANCEL, so the notification is removed once it is
            // tapped.
            notification.flags |= 0x10;
            // Id 1 has to match the id cancelled in cancelListenNotification.
            manager.notify(1, notification);
        } catch (Exception e) {
            com.qd.smreaderlib.util.Logger.error(e);
        }
    }

    final void cancelListenNotification() {
        ((NotificationManager) getSystemService("notification")).cancel(1);
    }

    // 智能分章：尚未分章时绑定分章服务
    private void startSmartSplit() {
        if (isSplitMode) {
            try {
                bookDatabase.open(this);
                // Split state 2 means the book is already split, so the service is bound only for
                // the other states. The database is always closed in the finally block, even when
                // binding throws.
                if (bookDatabase.getSplitState(getIntent().getStringExtra("absolutePath"),
                        getIntent().getStringExtra("chapterName")) != 2) {
                    String path;
                    // For HTML the split service needs the real file path given by textDraw, not
                    // the path that was opened.
                    if (isFileTypeIn(R.array.fileEndingHTML)) {
                        path = textDraw.getRealFilePath();
                    } else {
                        path = filePath;
                    }
                    Intent intent = new Intent(this, SmartSplitChapter.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("absolutePath", path);
                    bundle.putString("chapterName", chapterName);
                    bundle.putInt("code", com.qd.smreaderlib.encoding.EncodingDetector.detect(path));
                    intent.putExtras(bundle);
                    bindService(intent, serviceConnection, 1);
                }
            } catch (Throwable t) {
                com.qd.smreaderlib.util.Logger.debug(t);
            } finally {
                bookDatabase.close();
            }
        }
    }

    final void unbindSplitService() {
        // Unbinding is guarded by audioPlayer being non-null, and any exception from unbindService
        // is only logged.
        if (audioPlayer != null) {
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
                com.qd.smreaderlib.util.Logger.debug(e);
            }
        }
    }

    private void startListen(boolean restart) {
        AudioManager audioManager = (AudioManager) getSystemService("audio");
        // When other audio is already playing and listening was not started by play type 1 or 2 or
        // by auto play, wait 200 ms. If music is still active after that, show dialog 457 and give
        // up. Every early return clears isStartingListen so that listening can be started again.
        if (!audioManager.isMusicActive()) {
            com.qd.smreader.util.AudioHelper.prepare();
        } else if (getPlayType() != 1 && getPlayType() != 2 && getIntent().getIntExtra("key_auto_playbook", 0) == 0) {
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                com.qd.smreaderlib.util.Logger.error(e);
                isStartingListen = false;
            }
            if (audioManager.isMusicActive()) {
                showDialog(457);
                isStartingListen = false;
                return;
            }
            com.qd.smreader.util.AudioHelper.prepare();
        }
        // Listening requires portrait. In landscape the activity sets listenAfterRotate and
        // rotates, and the listening start continues after the rotation.
        if (settings.getScreenOrientation() != 0) {
            if (getResources().getConfiguration().orientation != 1) {
                listenAfterRotate = true;
                setScreen(0);
                isStartingListen = false;
                return;
            }
            settings.setScreenOrientation(0);
            setScreen(0);
        }
        // At the end of the book the activity reports completion instead of starting to speak.
        if (textDraw != null && textDraw.getReadState().isEnd()) {
            dataListener.onComplete(true);
        } else {
            // In page mode 0 without scrolling, scroll to the current read offset first so that
            // the spoken text matches what is shown.
            if (settings.getPageMode() == 0 && !textDraw.isScrollMode()) {
                textDraw.scrollTo((float) (int) textDraw.getReadState().getOffset());
            }
            // The controller is created once and reused. Later calls only rebind it to the current
            // textDraw.
            if (listenController == null) {
                listenController = new com.qd.smreader.listen.ListenController(this, textDraw, dataListener);
                listenController.init();
            } else {
                listenController.setTextDraw(textDraw);
            }
            isStartingListen = false;
            // If the controller is already playing, start() returns false and the current page has
            // been fully read, go on to the next page.
            if (listenController.isPlaying() && !listenController.start(restart) && ttsListener != null
                    && textDraw.getReadState().isPageEnd()) {
                ttsListener.nextPage();
            }
        }
    }

    @Override
    protected final void refreshState() {
        super.refreshState();
        refreshRecommendation();
    }

    @Override
    protected void enterAnimation() {
        overridePendingTransition(R.anim.in_from_right, R.anim.hold);
    }

    @Override
    protected void exitAnimation() {
        overridePendingTransition(R.anim.hold, R.anim.out_to_right);
    }

    private String ensureDefaultCover() {
        String localPathTmp = com.qd.smreader.bookshelf.BookShelfPathUtils.getCoverPath("defaultCover");
        File localTmpCoverFile = new File(localPathTmp);
        // Write the built-in default cover to disk only when the file is missing or is not a
        // regular file. The path is returned either way, even if the save failed.
        if ((!localTmpCoverFile.exists()) || (!localTmpCoverFile.isFile())) {
            Drawable dw = getResources().getDrawable(R.drawable.shelf_default_cover);
            if ((dw != null) && (dw instanceof BitmapDrawable)) {
                Bitmap bitmap = ((BitmapDrawable) dw).getBitmap();
                try {
                    com.qd.smreader.bookshelf.BookShelfPathUtils.saveCover(bitmap, "defaultCover");
                } catch (IOException e) {
                    com.qd.smreaderlib.util.Logger.debug(e);
                }
            }
        }
        return localPathTmp;
    }

    @Override
    public boolean isNeedExcuteFlingExit() {
        return menuDialog != null && menuDialog.isShowing();
    }

    /**
     * @see com.qd.smreader.bookread.text.ViewerActivity#onDownloadComplete(com.qd.smreader.download.DownloadData)
     */
    @Override
    public void onDownloadComplete(DownloadData data) {
        // Type 16 is a download for listening. When it finishes, listening starts instead of the
        // parent's default handling.
        if (data.getType() == 16) {
            startListening();
        } else {
            super.onDownloadComplete(data);
        }
    }

    private void showWaitView() {
        hideWaiting();
        // The wait view is inflated only once. While it is attached (isQuitMode is true) no new
        // view is built.
        if (!isQuitMode && hintView == null) {
            hintView = LayoutInflater.from(this)
                    .inflate(R.layout.open_book_wait_layout, null);
            ((AnimationDrawable) ((ImageView) hintView
                    .findViewById(R.id.loadBar)).getBackground())
                    .start();
            ((TextView) hintView.findViewById(R.id.textview_wait_title)).setText(getFileBaseName());
            ((TextView) hintView.findViewById(R.id.loading_tips)).setText(com.qd.smreader.util.AppUtils.getRandomLoadingTip(this));
            hintView.findViewById(R.id.textview_load_cancel)
                    .setOnClickListener(new CloseClickListener(this));
        }
    }

    /**
     * 添加wait的view
     */
    private void addWaitView() {
        // isQuitMode marks the view as attached to the window manager. Checking it here prevents
        // adding the same view twice.
        if (hintView == null || isQuitMode) return;
        // FLAG_NOT_FOCUSABLE lets key and focus events keep going to the activity while the
        // overlay is shown.
        final android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.WindowManager.LayoutParams.TYPE_APPLICATION, android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, android.graphics.PixelFormat.TRANSLUCENT);
        com.qd.smreader.util.AppUtils.hideNavigationBar(hintView);
        hintView.setVisibility(View.VISIBLE);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(hintView, params);
        isQuitMode = true;
    }

    private void showLoading() {
        // showLoading and hideLoading lock on the class, so adding and removing the overlay never
        // run at the same time.
        synchronized (TextViewerActivity.class) {
            // Nothing is shown during a transition animation or while the app is in the
            // background.
            if (!animating && com.qd.smreader.common.ActivityStack.isAppInForeground()) {
                try {
                    showWaitView();
                    if (hintView != null) {
                        hintView.findViewById(R.id.load_fail).setVisibility(View.INVISIBLE);
                        hintView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
                    }
                    addWaitView();
                    // Pull-to-refresh is turned off while loading. hideLoading turns it back on
                    // only in page mode 1.
                    if (pullDownGroup != null) {
                        pullDownGroup.setRefreshEnable(false);
                    }
                } catch (Throwable t) {
                    com.qd.smreaderlib.util.Logger.error(t);
                }
            }
        }

    }

    /**
     * 隐藏loading
     */
    public final void hideLoading() {
        try {
            synchronized (TextViewerActivity.class) {
                if (hintView != null) {
                    try {
                        WindowManager localWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                        // The view is removed only if it was attached, which avoids calling
                        // removeView on a view that was never added.
                        if (isQuitMode && hintView != null) {
                            hintView.setVisibility(View.INVISIBLE);
                            localWindowManager.removeView(hintView);
                            hintView = null;
                            isQuitMode = false;
                        }

                        if (pullDownGroup != null && com.qd.smreader.setting.ReaderSettings.getInstance().getPageMode() == 1) {
                            pullDownGroup.setRefreshEnable(true);
                        }
                    } catch (Exception e) {
                        com.qd.smreaderlib.util.Logger.debug(e);
                    }
                }
            }
        } catch (Throwable t) {
            com.qd.smreaderlib.util.Logger.error(t);
        }
        // hideWaiting always runs, even when removing the overlay failed.
        hideWaiting();
    }

    public com.qd.smreader.zone.ndaction.NdActionHandler getNdActionHandler() {
        return null;
    }

    public final void finishIfAllowed() {
        if (!preventFinish) finish();
    }

    public final void postMenuUpdate() {
        if (menuDialog != null) {
            new MenuUpdateHandler(this, getMainLooper()).sendEmptyMessage(0);
        }
    }

    /**
     * 设置底部按钮
     *
     * @param isLoadNetData 同父
     */
    final void setupMenuBar(final boolean isLoadNetData) {
        // The menu is built only once. Later calls, or calls made before the menu exists, only
        // record whether a read source (book, path or extension) is now known.
        if (hasReadSource || menuDialog == null) {
            if (!TextUtils.isEmpty(bookName) || !TextUtils.isEmpty(filePath)
                    || !TextUtils.isEmpty(this.fileExtension)) {
                hasReadSource = true;
            }
            return;
        }

        if (isNetBook()) {// 网络
            loadComments(isLoadNetData);
            // Activity info is taken from the online text panel the first time, when it is not set
            // yet. After that it stays cached.
            if (activityInfo == null && textPanel != null) {
                if ((textPanel instanceof com.qd.smreader.bookread.text.textpanel.draw.OnlineTextPanel)) {
                    final com.qd.smreader.bookread.text.textpanel.draw.OnlineTextPanel srp = (com.qd.smreader.bookread.text.textpanel.draw.OnlineTextPanel) textPanel;
                    activityInfo = srp.getActivityInfo();
                }
            }
            if (activityInfo != null) {
                captionBar = new com.qd.smreader.common.ActivityBanner(menuDialog
                        .findViewById(R.id.caption_bar), activityInfo, activityInfo != null ? activityInfo.data : null, 1);
                captionBar.showDividers(false);
                captionBar.setBackgroundColor(getResources().getColor(R.color.local_background));
                captionBar.setTextColor(getResources().getColor(R.color.textviewer_caption_bar_text_color));
                // The banner starts hidden, and the menu is told whether it is visible.
                captionBar.hide();
                menuDialog.setCaptionBarVisible(captionBar.isShown());
            }
        } else {// 本地
            if (!TextUtils.isEmpty(this.fileExtension)) {
                String extendName = this.fileExtension;
                if (extendName.startsWith(".") && extendName.length() > 1) extendName.substring(1);
            }
        }
        updateAddBookMenu();
        menuDialog.findViewById(R.id.add_book_menu).setOnClickListener(new DismissClickListener(this));
        View item = menuDialog.findViewById(R.id.change_mode);
        // The mode button shows the icon for the current night or day mode.
        if (com.qd.smreader.setting.ReaderSettings.getInstance().isNightMode()) {
            item.setBackgroundResource(R.drawable.icon_textview_night_mode);
        } else {
            item.setBackgroundResource(R.drawable.icon_textview_day_mode);
        }
        item.setOnClickListener(new NightModeClickListener(this, item));
        if (!TextUtils.isEmpty(bookName) || !TextUtils.isEmpty(filePath)
                || !TextUtils.isEmpty(this.fileExtension)) {
            hasReadSource = true;
        }
    }

    final void syncBookShelf() {
        if (!TextUtils.isEmpty(bookName)) {
            Book book = com.qd.smreader.common.BookFactory.createBook(
                    NdAction.Entity.parse(getIntent().getStringExtra("key_primeval_url")).getUrl());
            book.getName();
            book.getAuthor();
            String bookId = book.getBookId();
            if (com.qd.smreader.bookshelf.newbookshelf.BookshelfItemStatusManager.getInstance().containsSymbol(bookId)) {}
        }
    }

    final void updateAddBookMenu() {
        if (menuDialog == null) return;
        if (TextUtils.isEmpty(bookName)) {
            menuDialog.findViewById(R.id.add_book_menu).setVisibility(View.GONE);
            return;
        }
        // The add-to-shelf button is hidden when there is no book name or when the book is already
        // on the shelf.
        if (com.qd.smreader.bookshelf.newbookshelf.BookshelfItemStatusManager.getInstance().containsSymbol(bookName)) {
            menuDialog.findViewById(R.id.add_book_menu).setVisibility(View.GONE);
        } else {
            menuDialog.findViewById(R.id.add_book_menu).setVisibility(View.VISIBLE);
        }
    }

    public final void loadComments(boolean isloadnet) {
        String commentUrl = getCommentUrl();
        if (!TextUtils.isEmpty(commentUrl) && dataPullover != null) {
            String lastDate = "";
            if (!TextUtils.isEmpty(bookName)) {
                // The request sends the time of the last comment read for this book, or an empty
                // value if none is stored. The callback receives the same value.
                lastDate = getSharedPreferences("Read_comment_time", 0).getString(bookName, "");
            }
            commentUrl += "&lastdate=" + lastDate;
            String cacheName = DataPullover.buildCacheFileName(DataPullover.Protocol.ACT,
                    1022, null, null, ReadCommentData.class);
            dataPullover.submitPull(DataPullover.Protocol.ACT, com.qd.smreader.common.UrlUtils.appendDefaultParams(commentUrl),
                    ReadCommentData.class, cacheName, new ReadCommentTimeCallback(this, lastDate), isloadnet);
        }
    }

    final void refreshRecommendation() {
        if (listenController != null) {
            listenController.refresh();
        }
        // The recommendation request carries the ids of books already read, comma separated, with
        // the current book added at the end. For example, "a,b" plus book c gives "a,b,c". An
        // empty list gives just "c".
        StringBuffer extraParam = new StringBuffer(RecommendParams.getReadBookIds());
        String lastReadBookId = bookName;
        if (!TextUtils.isEmpty(lastReadBookId)) {
            if (extraParam.length() > 0) extraParam.append(',');
            extraParam.append(lastReadBookId);
        }
        // After at least two reads, a finished catalog sets jumpState to 1.
        if (readCount >= 2) {
            ROChapterCatalog catalog = com.qd.smreader.zone.novelzone.CatalogCache.getInstance().getCatalog(bookName, getFileBaseName());
            if (catalog != null) {
                if (catalog.isFinished()) {
                    jumpState = 1;
                }
            }
        }
        if (com.qd.smreader.zone.style.ZoneManager.getConfig() != null) {
            String baseUrlRecommended = RecommendParams.buildUrl(com.qd.smreader.zone.style.ZoneManager.getConfig().MYRecommendUrl,
                    extraParam.toString(), lastReadBookId);
            com.qd.smreader.util.AppUtils.handleUrlClick(this, baseUrlRecommended);
        }
    }

    public GlobalPushReadView getGlobalPushReadView() {
        return globalPushView;
    }

    final boolean shouldRefreshCatalog() {
        novelZoneHelper.load(bookName, getFileBaseName());
        // The catalog is refreshed when it has changed, when a new chapter exists and
        // bookmarkState is not 1, or when the text panel has not finished loading.
        return isCatalogChanged() || (novelZoneHelper.hasUpdate() && (bookmarkState != 1)) ||
                textPanel != null && !textPanel.isLoaded();
    }

    @Override
    protected void onRestart() {
        // When returning from the background, the recorded background time is reset.
        if (isBroughtToBackground) {
            backgroundTime = 0L;
        }
        super.onRestart();
    }

    // 按书籍类型打开目录，2秒内的重复操作忽略
    static void showChapterCatalog(TextViewerActivity activity) {
        // Open the catalog that fits the book type. Any repeat within 2000 ms of the last accepted
        // call is ignored, and lastActionTime is updated only when a call goes through, so taps
        // that keep coming still pass once every two seconds.
        if (System.currentTimeMillis() - activity.lastActionTime >= 2000L) {
            activity.lastActionTime = System.currentTimeMillis();
            if (activity.isMagazine) {
                Bundle bundle = new Bundle(activity.getIntent().getExtras());
                long location = activity.textDraw.getReadState().getLocation();
                String magazineName = activity.getIntent().getStringExtra("magazineName");
                long magazineId = activity.getIntent().getLongExtra("magazineId", -1L);
                int chapterIndex = activity.getIntent().getIntExtra("chapterIndex", 0);
                // The magazine position is encoded as
                // nd:chapterIndex`~location`~index`~magazineName. For example, chapter 3, location
                // 120, index 0 and magazine M give "nd:3`~120`~0`~M".
                String path = com.qd.smreaderlib.parser.ndb.NdbPathBuilder.build(201, magazineId,
                        "nd:" + chapterIndex + "`~" + location + "`~" + activity.textDraw.getReadState().getIndex() + "`~" + magazineName);
                bundle.putString("from", "TextViewer");
                bundle.putString("filepath", path);
                bundle.putString("markBookId", String.valueOf(magazineId));
                bundle.putInt("chapterIndex", chapterIndex);
                bundle.putString("key_primeval_url", activity.getIntent().getStringExtra("key_primeval_url"));
                bundle.putLong("read_location", activity.textDraw.getReadState().getLocation());
                bundle.putFloat("percent", com.qd.smreader.bookread.text.textpanel.ReadProgress.getInstance().getPercent());
                bundle.putInt("_index", activity.textDraw.getReadState().getIndex());
                // Auto scroll and auto play flags are removed so the catalog does not start either
                // one again.
                bundle.remove("key_auto_scroll");
                bundle.remove("key_auto_playbook");
                activity.menuDialog.dismiss();
            } else if (activity.openFrom != null && activity.openFrom.equals("chapteractivity")) {
                String url = activity.getIntent().getStringExtra("key_primeval_url");
                if (url != null && (url.contains("ndaction:readonline")
                        || url.contains("ndaction:listenonline"))) {
                    activity.openOnlineCatalog();
                }
                activity.menuDialog.dismiss();
            } else if (activity.openFrom != null && activity.openFrom.equals("online") || activity.getIntent().getExtras()
                    .getString("key_primeval_url") != null && (activity.getIntent().getExtras()
                    .getString("key_primeval_url").contains("ndaction:readonline")
                    || activity.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
                activity.openOnlineCatalog();
                activity.menuDialog.dismiss();
            } else if (!activity.hasFileEnding(".ndz") && !activity.hasFileEnding(".qdz")) {
                if (!activity.hasFileEnding(".ndb") && !activity.hasFileEnding(".qdb")) {
                    if (activity.hasFileEnding(".umd")) {
                        activity.openBookCatalog();
                    } else if (activity.hasFileEnding(".chm")) {
                        activity.openBookCatalog();
                    } else if (activity.hasFileEnding(".epub")) {
                        activity.openBookCatalog();
                    } else if (!activity.hasFileEnding(".rar") && !activity.hasFileEnding(".zip")) {
                        com.qd.smreader.common.stat.StatUtils.onEvent(36);
                        String path;
                        if (activity.isFileTypeIn(R.array.fileEndingHTML)) {
                            path = activity.textDraw.getRealFilePath();
                        } else {
                            path = activity.filePath;
                        }
                        Intent intent = new Intent(activity, ChapterIdentify.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("absolutePath", path);
                        if (activity.chapterName != null) {
                            bundle.putString("chapterName", activity.chapterName);
                        }
                        bundle.putInt("code", com.qd.smreaderlib.encoding.EncodingDetector.detect(path));
                        intent.putExtras(bundle);
                        String bookId = getBookIdFromUrl(activity.getIntent().getStringExtra("key_primeval_url"));
                        intent.putExtra("filepath", activity.filePath);
                        intent.putExtra("markBookId", bookId);
                        intent.putExtra("chapterIndex", activity.chapterIndex);
                        intent.putExtra("key_primeval_url", activity.getIntent().getStringExtra("key_primeval_url"));
                        intent.putExtra("chapterName", activity.chapterName);
                        intent.putExtra("read_location", activity.textDraw.getReadState().getLocation());
                        intent.putExtra("percent", com.qd.smreader.bookread.text.textpanel.ReadProgress.getInstance().getPercent());
                        intent.putExtra("_index", activity.textDraw.getReadState().getIndex());
                        // Request 989 asks for a chapter chosen in the identification screen.
                        activity.startActivityForResult(intent, 989);
                    } else {
                        Intent intent = new Intent(activity, CompressFileActivity.class);
                        intent.putExtra("compressfilepath", activity.filePath);
                        String bookId = getBookIdFromUrl(activity.getIntent().getStringExtra("key_primeval_url"));
                        intent.putExtra("filepath", activity.filePath);
                        intent.putExtra("markBookId", bookId);
                        intent.putExtra("chapterIndex", activity.chapterIndex);
                        intent.putExtra("key_primeval_url", activity.getIntent().getStringExtra("key_primeval_url"));
                        intent.putExtra("chapterName", activity.chapterName);
                        intent.putExtra("read_location", activity.textDraw.getReadState().getLocation());
                        intent.putExtra("percent", com.qd.smreader.bookread.text.textpanel.ReadProgress.getInstance().getPercent());
                        intent.putExtra("_index", activity.textDraw.getReadState().getIndex());
                        activity.startActivity(intent);
                        // The archive browser replaces the reader, so this activity finishes.
                        activity.finish();
                    }
                } else {
                    activity.openBookCatalog();
                }
            } else {
                activity.openBookCatalog();
            }
        }
    }

}
