package com.qd.smreader.bookread.text;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import com.app.handyreader.R;
import com.qd.smreader.AdaptConfig;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookread.chm.CHMIndex2Activity;
import com.qd.smreader.bookread.epub.EpubHelper;
import com.qd.smreader.bookread.epub.EpubInfoActivity;
import com.qd.smreader.bookread.ndb.NdbType1Activity;
import com.qd.smreader.bookread.ndz.NDZContents;
import com.qd.smreader.bookread.ndz.NdzEntryHelper;
import com.qd.smreader.bookread.ndz.NdzLauncher;
import com.qd.smreader.bookread.text.scroll.ScrollListener;
import com.qd.smreader.bookread.text.textpanel.LongPressState;
import com.qd.smreader.bookread.text.textpanel.PageTextInfo;
import com.qd.smreader.bookread.text.textpanel.TextDraw;
import com.qd.smreader.bookread.text.textpanel.TextDrawPullDownGroup;
import com.qd.smreader.bookread.vipimage.VipImage;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.browser.filebrowser.FileBrowser;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.PageTurnHelper;
import com.qd.smreader.common.RollingController;
import com.qd.smreader.common.log.LogWriter;
import com.qd.smreader.common.view.Button;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.common.widget.dialog.ProgressAlertDialog;
import com.qd.smreader.favorite.data.NoteEditRecord;
import com.qd.smreader.listen.ListenController;
import com.qd.smreader.listen.PlayerListener;
import com.qd.smreader.payment.PurchaseHintActivity;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.novelzone.ChapterSource;
import com.qd.smreaderlib.search.TextSearcher;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.util.Locale;

public class TextViewerActivity extends ViewerActivity {
    static NoteEditRecord currentNote;
    ReaderAidl readerService;
    ReaderSettings settings;
    Resources resources;
    TextDrawPullDownGroup pullDownGroup;
    RollingController rollingController;
    private ChapterSource novelZoneHelper;
    TextDraw textDraw = null;
    volatile boolean autoScrolling = false;
    View menuLayout = null;
    Button searchButton = null;
    private View jumpHeadBar = null;
    private View jumpBottomLayout = null;
    boolean isMenuLocked = false;
    String keywords = null;
    TextSearcher searcher = null;
    boolean endReached = false;
    StringBuffer pageTextBuffer = null;
    boolean pendingListen = false;
    public ListenController listenController = null;
    public int viewMode = 0;
    Boolean canTurnChapter = false;
    String bookId = null;
    String bookName = null;
    // Chapter turn deferred until the curl animation has finished
    LongPressState pendingTurn = null;
    int nextChapterCount = 0;
    private long lastActionTime = 0L;
    PlayerListener playerListener = new TextPlayerListener(this);

    final class PageScrollListener implements ScrollListener {
        PageScrollListener(byte b) {
            this();
        }

        private PageScrollListener() {
        }

        @Override
        public final void onPageChanged(int pageIndex) {
            if (TextViewerActivity.this.textDraw != null) {
                TextViewerActivity.this.textDraw.preloadNextPages(pageIndex);
            }
        }

        @Override
        public final void onRollingStopped() {
            if (TextViewerActivity.this.textDraw != null) {
                TextViewerActivity.this.textDraw.resetRolling();
                TextViewerActivity.this.textDraw.setRollingNextPage(false);
            }
            TextViewerActivity.this.enablePullDown();
        }
    }

    @Override
    public boolean onSearchRequested() {
        if (isMenuVisible()) {
            if (this.searchButton != null) {
                this.searchButton.performClick();
            }
        } else {
            showSearchPanel();
        }
        return true;
    }

    /**
     * Ends a search session. Everything, including the redraw, runs only when a searcher exists,
     * so calling this twice is harmless.
     */
    final void releaseReader() {
        if (this.searcher != null) {
            this.searcher.stop();
            this.searcher = null;
            this.keywords = null;
            this.pageTextBuffer = null;
            // Unlocks the menu that was held while searching.
            this.isMenuLocked = false;
            if (this.textDraw != null) {
                this.textDraw.clearKeywords();
                this.textDraw.reloadPages();
                this.textDraw.invalidate();
            }
        }
    }

    final void showHeader() {
        this.textDraw.setHEshow(true);
    }

    final void showJumpTop() {
        // Runs only when the bar is not already visible, so repeated calls don't restart the
        // animation.
        if (this.jumpHeadBar.getVisibility() != 0) {
            this.jumpHeadBar.setVisibility(0);
            findViewById(R.id.jumpother_head).setEnabled(true);
            findViewById(R.id.jumpi_head).setEnabled(true);
            Animation showJumpTopAnim = AnimationUtils.loadAnimation(this, R.anim.show_jump_top_anim);
            // The text shifts down by 70 dp, scaled by screen density, to make room for the bar.
            // At a density of 2.0 that is 140 px.
            TranslateAnimation showTextDrawAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, 70.0f * ReaderSettings.getDensity());
            showTextDrawAnim.setDuration(300);
            // Fill-after keeps the text in its shifted position once the animation ends.
            showTextDrawAnim.setFillAfter(true);
            this.textDraw.startAnimation(showTextDrawAnim);
            this.jumpHeadBar.startAnimation(showJumpTopAnim);
        }
    }

    final void hideJumpTop() {
        // Null-checked here, while showJumpTop assumes the bar exists.
        if (this.jumpHeadBar != null && this.jumpHeadBar.getVisibility() == 0) {
            Animation hideJumpTopAnim = AnimationUtils.loadAnimation(this, R.anim.hide_jump_top_anim);
            TranslateAnimation hideTextDrawAnim = new TranslateAnimation(0.0f, 0.0f, 70.0f * ReaderSettings.getDensity(), 0.0f);
            hideTextDrawAnim.setDuration(300);
            hideTextDrawAnim.setFillAfter(true);
            this.jumpHeadBar.setVisibility(8);
            findViewById(R.id.jumpother_head).setEnabled(false);
            findViewById(R.id.jumpi_head).setEnabled(false);
            this.jumpHeadBar.startAnimation(hideJumpTopAnim);
            this.textDraw.startAnimation(hideTextDrawAnim);
            // The listener is attached after the animation starts; it handles clean-up when the
            // text slides back.
            hideTextDrawAnim.setAnimationListener(new JumpTopAnimListener(this));
        }
    }

    final void resetState() {
        this.endReached = false;
        refreshRecommendation();
    }

    final void hideJumpBottom() {
        // Only acts while the bottom bar is visible.
        if (this.jumpBottomLayout.getVisibility() == 0) {
            Animation hideJumpAnim = AnimationUtils.loadAnimation(this, R.anim.hide_jump_bottom_anim);
            Animation hideTextDrawAnim = AnimationUtils.loadAnimation(this, R.anim.hide_jump_bottom_text_anim);
            hideTextDrawAnim.setFillAfter(true);
            this.jumpBottomLayout.setVisibility(8);
            findViewById(R.id.jumpother_end).setEnabled(false);
            findViewById(R.id.jumpi_end).setEnabled(false);
            this.jumpBottomLayout.startAnimation(hideJumpAnim);
            this.textDraw.startAnimation(hideTextDrawAnim);
            hideTextDrawAnim.setAnimationListener(new JumpBottomAnimListener(this));
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids 457 and 458 share one dialog about other audio already playing. The confirm listener
        // gets the id to tell the two apart. Any unknown id gets an indeterminate progress dialog
        // that can't be cancelled.
        switch (id) {
            case 457:
            case 458:
                BaseAlertDialog.Builder audioBuilder = new BaseAlertDialog.Builder(this);
                audioBuilder.setTitle(R.string.title_listen_dialog);
                audioBuilder.setMessage(R.string.hint_other_audio_palying);
                audioBuilder.setPositiveButton(R.string.common_btn_confirm, new ListenConfirmListener(this, id));
                audioBuilder.setNegativeButton(R.string.cancel, new ListenCancelListener(this));
                return audioBuilder.create();
            case 460:
                return new BaseAlertDialog.Builder(this).setTitle(R.string.hite_humoral).setMessage(R.string.hint_exit_textviewer).setPositiveButton(R.string.common_btn_confirm, new ExitConfirmListener(this)).setNegativeButton(R.string.cancel, new ExitCancelListener(this)).create();
            case 461:
                return new BaseAlertDialog.Builder(this).setTitle(R.string.hite_humoral).setMessage(R.string.read_download_hint).setPositiveButton(R.string.common_btn_confirm, new DownloadConfirmListener(this)).setNegativeButton(R.string.cancel, new DownloadCancelListener(this)).create();
            case 462:
                return new BaseAlertDialog.Builder(this).setTitle(R.string.hite_humoral).setMessage(R.string.read_download_stop).setPositiveButton(R.string.common_btn_confirm, new StopConfirmListener(this)).setNegativeButton(R.string.cancel, new StopCancelListener(this)).create();
            default:
                ProgressAlertDialog pDialog = new ProgressAlertDialog(this);
                pDialog.setMessage(this.resources.getString(R.string.common_message_isLoading));
                pDialog.setIndeterminate(true);
                pDialog.setCancelable(false);
                return pDialog;
        }
    }

    /**
     * Leaves the reader for the format's own browser or contents screen. The current position
     * (location, offset), chapter and line spacing are passed along so the position can be
     * restored.
     */
    private void openByFileType() {
        if (isFileType(".txt")) {
            // When opened from the file browser or a chapter activity, finishing returns there, so
            // no new screen is started.
            if (this.fromSource != null && this.fromSource.equals("filebrowser")) {
                finish();
            } else if (this.fromSource != null && this.fromSource.endsWith("chapteractivity")) {
                finish();
            } else {
                // The directory is the path up to the last '/'. A path with no '/' makes substring
                // throw.
                String dir = this.filePath.substring(0, this.filePath.lastIndexOf(47));
                Intent intentback = new Intent(this, FileBrowser.class);
                Bundle bundle = new Bundle();
                bundle.putString("Path", dir);
                intentback.putExtras(bundle);
                String markBookId = extractBookId(getIntent().getStringExtra("key_primeval_url"));
                intentback.putExtra("filepath", this.filePath);
                intentback.putExtra("markBookId", markBookId);
                intentback.putExtra("chapterIndex", this.chapterNumber);
                intentback.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
                intentback.putExtra("chapterName", this.chapterName);
                intentback.putExtra("read_location", this.textDraw.getPageLayout().getLocation());
                intentback.putExtra("percent", PageTextInfo.getInstance().getLineSpacing());
                intentback.putExtra("_index", this.textDraw.getPageLayout().getOffset());
                startActivity(intentback);
                finish();
            }
        } else if (isFileType(".zip")) {
            finish();
        } else if (isFileType(".ndz") || isFileType(".qdz")) {
            NDZContents.reset();
            Bundle data = new Bundle();
            String markBookId2 = extractBookId(getIntent().getStringExtra("key_primeval_url"));
            data.putString("filepath", this.filePath);
            data.putString("markBookId", markBookId2);
            data.putInt("chapterIndex", this.chapterNumber);
            data.putString("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
            data.putString("chapterName", this.chapterName);
            data.putLong("read_location", this.textDraw.getPageLayout().getLocation());
            data.putFloat("percent", PageTextInfo.getInstance().getLineSpacing());
            data.putInt("_index", this.textDraw.getPageLayout().getOffset());
            NdzLauncher.open(this, this.filePath);
        } else if (isFileType(".ndb") || isFileType(".qdb")) {
            Bundle bundle2 = new Bundle();
            bundle2.putLong("totalOffset", this.textDraw.getPageLayout().getLocation());
            bundle2.putInt("offset", this.textDraw.getPageLayout().getOffset());
            Intent intentndb = new Intent(this, NdbType1Activity.class);
            intentndb.putExtra("ndbtype1filepath", this.filePath);
            intentndb.putExtras(bundle2);
            String markBookId3 = extractBookId(getIntent().getStringExtra("key_primeval_url"));
            intentndb.putExtra("filepath", this.filePath);
            intentndb.putExtra("markBookId", markBookId3);
            intentndb.putExtra("chapterIndex", this.chapterNumber);
            intentndb.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
            intentndb.putExtra("chapterName", this.chapterName);
            intentndb.putExtra("read_location", this.textDraw.getPageLayout().getLocation());
            intentndb.putExtra("percent", PageTextInfo.getInstance().getLineSpacing());
            intentndb.putExtra("_index", this.textDraw.getPageLayout().getOffset());
            startActivity(intentndb);
        } else if (isFileType(".umd")) {
        } else {
            if (isFileType(".chm")) {
                Intent intent = new Intent(getBaseContext(), CHMIndex2Activity.class);
                intent.putExtra("absolutePath", this.filePath);
                intent.putExtra("chapterIndex", this.currentChapterIndex);
                intent.putExtra("key_end_content_list", 0);
                String markBookId4 = extractBookId(getIntent().getStringExtra("key_primeval_url"));
                intent.putExtra("filepath", this.filePath);
                intent.putExtra("markBookId", markBookId4);
                intent.putExtra("chapterIndex", this.chapterNumber);
                intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
                intent.putExtra("chapterName", this.chapterName);
                intent.putExtra("read_location", this.textDraw.getPageLayout().getLocation());
                intent.putExtra("percent", PageTextInfo.getInstance().getLineSpacing());
                intent.putExtra("_index", this.textDraw.getPageLayout().getOffset());
                // The CHM and EPUB contents screens are started for a result, using request codes
                // 10000 and 10010.
                startActivityForResult(intent, 10000);
            } else if (isFileType(".epub")) {
                Intent intent2 = new Intent(this, EpubInfoActivity.class);
                intent2.putExtra("absolutePath", this.filePath);
                intent2.putExtra("chapterIndex", this.currentChapterIndex);
                intent2.putExtra("code_request_info_content", 1);
                intent2.putExtra("key_end_content_list", 0);
                String markBookId5 = extractBookId(getIntent().getStringExtra("key_primeval_url"));
                intent2.putExtra("filepath", this.filePath);
                intent2.putExtra("markBookId", markBookId5);
                intent2.putExtra("chapterIndex", this.chapterNumber);
                intent2.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
                intent2.putExtra("chapterName", this.chapterName);
                intent2.putExtra("read_location", this.textDraw.getPageLayout().getLocation());
                intent2.putExtra("percent", PageTextInfo.getInstance().getLineSpacing());
                intent2.putExtra("_index", this.textDraw.getPageLayout().getOffset());
                startActivityForResult(intent2, 10010);
            }
        }
    }

    private void fillReadPosition(PendingLoad pendingLoad) {
        pendingLoad.setLocation(this.textDraw.getPageLayout().getLocation());
        pendingLoad.setOffset(this.textDraw.getPageLayout().getOffset());
        pendingLoad.setCharOffset(this.textDraw.getPageLayout().getCharOffset());
    }

    /**
     * Falls back to 3 when no listen controller exists.
     */
    private int getListenSpeed() {
        if (this.listenController != null) {
            return this.listenController.getStatus();
        }
        return 3;
    }

    public final void onMenuSearch() {
        StatisticsHelper.onEvent(this, 20010, "\u6587\u672c\u9605\u8bfb_\u641c\u7d22");
        LogWriter.recordPageEvent(32);
        showSearchPanel();
    }

    public final void onMenuDayNight() {
        // Skin changes are refused during a page turn or in restricted mode. The page-turn cache
        // is marked dirty afterwards so old-skin bitmaps are redrawn.
        if ((this.textDraw == null || !this.textDraw.isTurning()) && !AdaptConfig.getInstance().isRestricted()) {
            if (this.settings.isDayMode()) {
                StatisticsHelper.onEvent(this, 70005, "\u9605\u8bfb\u2014\u83dc\u5355\u2014\u591c\u95f4");
                SkinManager.getInstance().switchToNight();
                applySkin();
            } else {
                StatisticsHelper.onEvent(this, 70005, "\u9605\u8bfb\u2014\u83dc\u5355\u2014\u767d\u5929");
                SkinManager.getInstance().switchToDay();
                applySkin();
            }
            PageTurnHelper.setDirty(true);
        }
    }

    public final void onMenuListen() {
        // Skipped only when listening has status 1 and the wait dialog is showing.
        if (this.listenController == null || this.listenController.getStatus() != 1 || !isWaiting()) {
            StatisticsHelper.onEvent(this, 70004, "\u9605\u8bfb\u2014\u83dc\u5355\u2014\u542c\u4e66");
            if (isMenuVisible()) {
                this.menuLayout.setVisibility(8);
            }
            if (this.listenController == null) {
                // The controller is created once and reused by later listen sessions.
                this.listenController = new ListenController(this, this.textDraw, this.playerListener);
                this.listenController.init();
            }
            this.listenController.start();
            // If the screen is not portrait yet, the panel waits for the rotation, and
            // pendingListen resumes it afterwards.
            if (this.settings.getScreenOrientation() != 0) {
                // Listening runs in portrait; resume once the rotation is done
                if (getResources().getConfiguration().orientation != 1) {
                    this.pendingListen = true;
                    setScreen(0);
                    return;
                }
                this.settings.setScreenOrientation(0);
                setScreen(0);
            }
            showListenPanel(true);
        }
    }

    final void enablePullDown() {
        // Pull-down refresh is re-enabled only when pull-down mode is 1.
        if (ReaderSettings.getInstance().getPullDownMode() == 1 && this.pullDownGroup != null) {
            this.pullDownGroup.setRefreshEnable(true);
        }
    }

    final void disablePullDown() {
        if (this.pullDownGroup != null) {
            this.pullDownGroup.setRefreshEnable(false);
        }
    }

    /**
     * Advances to the next chapter or section, choosing the route by source: paid chapter end,
     * online read or listen URL, NDB/QDB/UMD offset jump, plain file list, or a compressed archive
     * opened from the RAR browser. If a curl-mode turn is still animating, the request is stored
     * in pendingTurn and replayed after the animation.
     */
    private void goToNextChapter(boolean isAutoScroll, boolean isAutoPlay, int autoPlaybook, boolean autoPlaySwipe, boolean hasSkipped) {
        boolean isAutoScroll2 = this.autoScrolling;
        waitForDrawIdle();
        // Counts every attempt, including ones that end at the recommendation page or the purchase
        // screen.
        this.nextChapterCount++;
        // A stored pending turn overrides the caller's flags, so a replayed turn keeps the
        // auto-scroll, auto-play and playbook values that were in effect when the curl began.
        if (this.pendingTurn != null) {
            isAutoScroll = this.pendingTurn.isPending();
            isAutoPlay = this.pendingTurn.isCancelled();
            autoPlaybook = this.pendingTurn.getPointerIndex();
        }
        // At a chapter end that needs payment, the purchase screen takes over. The "isLast" extra
        // defaults to true, so an intent without it goes to the recommendation page.
        if (this.isChapterEnd) {
            if (this.needPurchase) {
                Intent newInt = new Intent(this, PurchaseHintActivity.class);
                newInt.putExtra("code_from", "TextViewerActivity");
                newInt.putExtra("code_des", this.description);
                newInt.putExtra("code_payment_entity", this.paymentEntity);
                newInt.putExtra("code_destine_relative_directory", this.destineDirectory);
                startActivityForResult(newInt, 4101);
            } else if (getIntent().getBooleanExtra("isLast", true)) {
                refreshRecommendation();
            } else {
                Intent startIntent = new Intent(getIntent());
                startIntent.putExtra("key_auto_scroll", isAutoScroll);
                startIntent.putExtra("key_auto_playbook", autoPlaybook);
                startIntent.putExtra("key_jump_state", -2);
            }
        } else if (isEntityMode() && getIntent().getExtras().getString("key_primeval_url") != null && (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
            scheduleLoad(isAutoScroll, autoPlaybook, autoPlaySwipe, hasSkipped);
        } else if (this.fromSource == null || !this.fromSource.equals("RARBrowser")) {
            if (isFileType(".ndb") || isFileType(".qdb") || isFileType(".umd")) {
                // The absolute position is the page's location plus its in-page offset, narrowed
                // to int. For example, location 1000 and offset 25 give 1025.
                int offset = (int) (this.textDraw.getPageLayout().getLocation() + this.textDraw.getPageLayout().getOffset());
                int nextOffset = -1;
                // UMD files never look up a next offset, so nextOffset stays -1 and they always go
                // to the recommendation page.
                if (!isFileType(".umd")) {
                    // The NDB index must be loaded before getNextOffset can answer. It is loaded
                    // only once per path.
                    if (!NdbType1Activity.isFileLoaded(this.filePath)) {
                        NdbType1Activity.loadFile(this.filePath);
                    }
                    nextOffset = NdbType1Activity.getNextOffset((long) offset, 2);
                }
                // -1 means there is no next section, either from the lookup or because the file is
                // UMD.
                if (nextOffset == -1) {
                    refreshRecommendation();
                } else {
                    showWaiting(false, 2);
                    if (this.textDraw != null) {
                        this.textDraw.setWaiting(true);
                    }
                    this.textDraw.setOffset(nextOffset, 0, true, false);
                    refreshPercent();
                }
            } else {
                LogWriter.recordPageEvent(31);
                String url = getIntent().getStringExtra("key_primeval_url");
                if (url == null || !(url.toLowerCase(Locale.getDefault()).startsWith("ndaction:readonline") || url.toLowerCase(Locale.getDefault()).startsWith("ndaction:listenonline"))) {
                    // Switches files right away unless a next file exists in curl mode with swipe
                    // playback. In that case the curl animation runs first, and the turn resumes
                    // through pendingTurn.
                    if (!hasNext() || this.textDraw == null || !this.textDraw.isCurlMode() || !autoPlaySwipe) {
                        // The split service is unbound and any running reader job is cancelled
                        // before the next file opens, so it does not keep working on the chapter
                        // being left.
                        unbindSplitService();
                        if (this.readerService != null) {
                            try {
                                this.readerService.cancel();
                            } catch (Exception e) {
                                // A failed cancel is only logged, so the turn still goes ahead.
                                Logger.debug(e);
                            }
                        }
                        // When no move happens, the view state is reset so the page does not stay
                        // half-turned.
                        if (!gotoNext(isAutoScroll, autoPlaybook)) {
                            this.textDraw.resetState();
                        } else {
                            applyTransition(R.anim.in_from_right);
                        }
                    } else {
                        this.pendingTurn = new LongPressState(null);
                        this.pendingTurn.setPointerIndex(autoPlaybook);
                        this.pendingTurn.setPending(isAutoScroll);
                        this.pendingTurn.setCancelled(isAutoPlay);
                        this.textDraw.startCurlTurn(2);
                    }
                } else {
                    scheduleLoad(isAutoScroll, autoPlaybook, autoPlaySwipe, false);
                }
            }
        } else if (this.filePosition == this.filePathList.size() - 1) {
            refreshRecommendation();
        } else if (canShowChapter(autoPlaybook) || this.textDraw == null || !this.textDraw.isCurlMode() || !autoPlaySwipe) {
            this.filePosition++;
            if (this.compressEntryIds != null) {
                // Archive entry ids are numeric strings; parseInt throws on anything else.
                this.chapterNumber = Integer.parseInt(this.compressEntryIds.get(this.filePosition));
            }
            this.rarEntryName = this.filePathList.get(this.filePosition);
            // A jump state of -2 is passed only for swipe playback, and 0 otherwise.
            openCompressChapter(isAutoScroll, autoPlaySwipe ? -2 : 0, autoPlaybook);
            // When this activity can't show the chapter, the parent has started another viewer, so
            // this one finishes.
            if (!canShowChapter(autoPlaybook)) {
                finish();
                applyTransition(R.anim.in_from_right);
            }
        } else {
            this.pendingTurn = new LongPressState(null);
            this.pendingTurn.setPointerIndex(autoPlaybook);
            this.pendingTurn.setPending(isAutoScroll);
            this.pendingTurn.setCancelled(isAutoPlay);
            this.textDraw.startCurlTurn(2);
        }
    }

    /**
     * True when not in entity mode, or in offline mode, or when the playbook is 1 or 2 and
     * ActivityStack reports not active. When this returns true, the chapter is reloaded inside
     * this activity; otherwise the parent's opener is used.
     */
    public final boolean canShowChapter(int playbook2) {
        return !isEntityMode() || (playbook2 == 1 || playbook2 == 2) && !ActivityStack.isActive() || AppUtils.isOfflineMode((Context) this);
    }

    /**
     * Returns true only when a next chapter was actually opened. A null zip entry in a .zip file
     * returns false before moved is set.
     */
    @Override
    protected final boolean gotoNext(boolean isPlaying, int playbook) {
        boolean moved = false;
        // Nothing moves while chapter turning is turned off.
        if (this.canTurnChapter) {
            if (canShowChapter(playbook)) {
                // With neither a chapter file nor a zip entry there is nowhere to go, so the
                // blocked handler runs instead.
                if (this.chapterFile == null && this.zipEntryName == null) {
                    onNavigateBlocked();
                } else {
                    BookshelfDataManager.notifyChanged();
                    // The bookshelf and page-change notices are sent before the open, even when a
                    // .zip entry later matches no known ending.
                    onPageChanged(false);
                    if (isFileType(".zip")) {
                        if (this.zipEntryName == null) {
                            return moved;
                        }
                        if (AppUtils.matchesFileEnding(this.zipEntryName, R.array.fileEndingText)) {
                            openTextViewer(this.filePath, this.zipEntryName, isPlaying, 0, playbook);
                        } else if (AppUtils.matchesFileEnding(this.zipEntryName, R.array.fileEndingHTML)) {
                            openTextFile(this.filePath, this.zipEntryName, isPlaying, 0, playbook);
                        } else if (AppUtils.matchesFileEnding(this.zipEntryName, R.array.fileEndingImage)) {
                            openImage(this.filePath, this.zipEntryName);
                        }
                    } else if (isFileType(".epub")) {
                        // The EPUB is parsed lazily on the first turn and then reused.
                        if (this.epubBook == null) {
                            this.epubBook = EpubHelper.parse(this.filePath);
                        }
                        openChapterAt(this.epubBook.getChapterPosition(this.chapterNumber), isPlaying, -2, playbook);
                    } else if (isFileType(".chm")) {
                        openChapterByIndex(this.chmNextIndex, isPlaying, -2, playbook);
                    } else if (isFileType(".ndz") || isFileType(".qdz")) {
                        openFileViewer(this.chapterFile, isPlaying, -2, playbook);
                    } else {
                        // Plain chapter files that are neither text nor HTML open nothing, but the
                        // method still reports a move.
                        if (AppUtils.matchesFileEnding(this.chapterFile.getAbsolutePath(), R.array.fileEndingText)) {
                            openTextViewer(this.chapterFile.getAbsolutePath(), null, isPlaying, 0, playbook);
                        } else if (AppUtils.matchesFileEnding(this.chapterFile.getAbsolutePath(), R.array.fileEndingHTML)) {
                            openTextFile(this.chapterFile.getAbsolutePath(), null, isPlaying, 0, playbook);
                        }
                    }
                    moved = true;
                }
            } else {
                moved = super.gotoNext(isPlaying, playbook);
            }
        }
        return moved;
    }

    @Override
    protected final void openFileViewer(File file, boolean autoScroll, int jumpState, int autoPlaybook) {
        if (canShowChapter(autoPlaybook)) {
            this.chapterName = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1);
            // An entry type of 1 is the only type treated as text.
            boolean isText = NdzEntryHelper.getEntryType(this.filePath, this.chapterName) == 1;
            Intent nextIntent = new Intent();
            Bundle bundle = new Bundle();
            if (isText) {
                nextIntent = new Intent(this, TextViewerActivity.class);
                bundle.putString("absolutePath", this.filePath);
                bundle.putBoolean("key_auto_scroll", autoScroll);
                bundle.putInt("key_auto_playbook", autoPlaybook);
                bundle.putInt("key_jump_state", jumpState);
            } else {
                nextIntent = new Intent(this, VipImage.class);
                String path = StoragePaths.resolveExistingPath("/temp/" + this.chapterName);
                // Temp files that end in .zip are shown through a .gif path of the same name.
                if (path.endsWith(".zip")) {
                    path = path.replace(".zip", ".gif");
                }
                bundle.putString("absolutePath", path);
                bundle.putString("ndzpath", this.filePath);
                bundle.putString("from", "NDZ");
            }
            bundle.putStringArrayList("chaptersList", this.args.getStringArrayList("chaptersList"));
            bundle.putString("chapterName", this.chapterName);
            // The new chapter always starts at location 0 and section offset 0.
            bundle.putLong("location", 0L);
            bundle.putInt("sectOffset", 0);
            nextIntent.putExtras(bundle);
            reloadFromIntent(null, nextIntent);
            return;
        }
        // The parent opens the viewer elsewhere, so this instance finishes.
        super.openFileViewer(file, autoScroll, jumpState, autoPlaybook);
        finish();
    }

    @Override
    protected final void openTextViewer(String filePath2, String chapterName2, boolean autoScroll, int jumpState, int autoPlaybook) {
        if (canShowChapter(autoPlaybook)) {
            Intent intent = new Intent(this, TextViewerActivity.class);
            intent.putExtras(buildViewerArgs(filePath2, chapterName2));
            intent.putExtra("key_auto_scroll", autoScroll);
            intent.putExtra("key_auto_playbook", autoPlaybook);
            intent.putExtra("key_jump_state", jumpState);
            reloadFromIntent(null, intent);
            return;
        }
        super.openTextViewer(filePath2, chapterName2, autoScroll, jumpState, autoPlaybook);
        finish();
    }

    @Override
    protected final void openChapterByIndex(int chapterIndex, boolean autoScroll, int jumpState, int autoPlaybook) {
        if (canShowChapter(autoPlaybook)) {
            Intent intent = new Intent(this, TextViewerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("from", "filebrowser");
            bundle.putString("absolutePath", this.filePath);
            bundle.putInt("sectOffset", 0);
            bundle.putInt("chapterIndex", chapterIndex);
            bundle.putBoolean("key_auto_scroll", autoScroll);
            bundle.putInt("key_auto_playbook", autoPlaybook);
            bundle.putInt("key_jump_state", jumpState);
            intent.putExtras(bundle);
            reloadFromIntent(null, intent);
            return;
        }
        super.openChapterByIndex(chapterIndex, autoScroll, jumpState, autoPlaybook);
    }

    @Override
    protected final void openChapterAt(int chapterIndex, boolean autoScroll, int jumpState, int autoPlaybook) {
        if (canShowChapter(autoPlaybook)) {
            Intent intent = new Intent(this, TextViewerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("from", this.fromSource);
            bundle.putString("absolutePath", this.filePath);
            bundle.putInt("sectOffset", 0);
            bundle.putInt("chapterIndex", chapterIndex);
            bundle.putBoolean("key_auto_scroll", autoScroll);
            bundle.putInt("key_auto_playbook", autoPlaybook);
            bundle.putInt("key_jump_state", jumpState);
            intent.putExtras(bundle);
            reloadFromIntent(null, intent);
            return;
        }
        super.openChapterAt(chapterIndex, autoScroll, jumpState, autoPlaybook);
    }
}
