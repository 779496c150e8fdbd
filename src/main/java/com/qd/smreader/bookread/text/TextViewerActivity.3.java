package com.qd.smreader.bookread.text;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.qd.netprotocol.SystemBoxManager;
import com.qd.smreader.bookread.ndz.NDZContents;
import com.qd.smreader.bookread.text.scroll.AutoScrollHelper;
import com.qd.smreader.bookread.text.textpanel.PageRenderer;
import com.qd.smreader.bookread.text.textpanel.PageTextInfo;
import com.qd.smreader.bookread.text.textpanel.StateBannerView;
import com.qd.smreader.bookread.text.textpanel.TextDraw;
import com.qd.smreader.bookread.text.textpanel.TextDrawPullDownGroup;
import com.qd.smreader.bookread.epub.EpubHelper;
import com.qd.smreader.bookread.ndb.gesture.GestureState;
import com.qd.smreader.bookread.record.ReadingRecordManager;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfItemStatusManager;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.ScreenSize;
import com.qd.smreader.common.log.LogWriter;
import com.qd.smreader.common.view.SafeToast;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.favorite.data.NoteEditRecord;
import com.qd.smreader.listen.ListenController;
import com.qd.smreader.listen.PlayerListener;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.setting.readmenu.ReadMenu;
import com.qd.smreader.support.AppConfig;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreaderlib.util.Logger;
import java.util.Timer;

/**
 * 文本阅读viewer
 */
public class TextViewerActivity extends ViewerActivity {
    static NoteEditRecord currentNote;

    ReaderSettings settings;

    public boolean autoScroll2;

    StateBannerView stateBanner;

    ReadMenu menuDialog;

    TextDrawPullDownGroup pullDownGroup;

    AutoScrollHelper autoScrollHelper;

    private Thread loadThread2;

    PopupWindow firstPopup;

    PopupWindow menuPopup;

    PopupWindow chapterPopup;

    private View menuView;

    private TextView pageInfoText;

    private int currentTextSize;

    private float pinchStartY;

    public int autoPlaybook;

    private BookshelfItemStatusManager.StatusListener bookshelfTask;

    private float brightnessLevel;

    public long lastKeyTime;

    TextDraw textDraw = null;

    private int currentPageIndex = 0;

    private long charOffset = 0L;

    volatile boolean autoPlayEnabled = false;

    private View jumpHeadBar = null;

    private View jumpBottomLayout = null;

    boolean firstLoad = true;

    boolean isMenuLocked = false;

    /**
     * 搜索关键字
     */
    String keywords = null;

    private boolean isSplitMode = false;

    private Bundle savedState2 = null;

    private Bundle restoreState = null;

    private static final int PINCH_MODE = 2;

    int touchMode = 0; //触摸模式 0为正常,2为缩放

    private float pinchSize = -1.0F; // -1为无效

    private int lastTextSize = 0;

    public ListenController listenController = null;

    public int currentPosition = 0;

    Boolean ExitCancelListener = false;

    private int screenWidth = -1;

    private int screenHeight = -1;

    boolean inputLocked = false;

    private boolean isExiting = false;

    int StopCancelListener = 0;

    private Runnable hideMenuTask = new HideMenuTask(this);

    private View.OnClickListener otherJumpListener = new OtherJumpClickListener(this);

    private View.OnClickListener jumpListener = new JumpClickListener(this);

    private Handler drawFinishHandler = new DrawFinishHandler(this);

    private Handler initHandler = new InitFinishHandler(this);

    private Handler adjustHandler = new AdjustScrollHandler(this);

    private Handler toolHandler = new ToolControlHandler(this);

    PlayerListener playerListener = new ReaderPlayerListener(this);

    private boolean isQuitMode = false;

    boolean isSuspended = false;

    private SystemBoxManager.GlobalPushDataListener mGlobalPushListener = new ReaderPushDataListener(this);

    /**
     * Chooses the starting position in a fixed order. First comes the instance state when it still
     * refers to the same file and chapter, then savedState2, then the launch arguments.
     * currentPosition -1 or -2 then overrides all of these. The method returns false and finishes
     * the activity if TextDraw cannot be initialised.
     */
    private boolean initReader() {
        long offset;
        int index;

        Logger.info("[initialize]" + realPath);

        boolean isTheSameBook = false;
        if (restoreState != null) {
            String statePath = restoreState.getString("statePath");//记录的路径
            int stateChapterIndex = restoreState.getInt("stateChapterIndex", -100);//章节索引
            String stateChapterName = restoreState.getString("stateChapterName");

            // The saved state counts as the same book only if every recorded value matches. An
            // empty saved path or chapter name matches anything. The chapter index has no such
            // exemption, and its -100 default never equals a real index, so state without an index
            // is never reused.
            isTheSameBook = !((!TextUtils.isEmpty(statePath) && !statePath.equals(getIntent().getStringExtra("absolutePath")))
                    || (!TextUtils.isEmpty(stateChapterName) && !stateChapterName.equals(this.chapterName))
                    || stateChapterIndex != this.chapterIndex);
        }
        if (isTheSameBook) {
            boolean noAdjust = restoreState.getBoolean("mNoJumpAdjust", false);
            if (noAdjust)
                currentPosition = 0;
            offset = restoreState.getLong("offset");
            index = restoreState.getInt("index");
            actualOffset = restoreState.getInt("actualoffset", actualOffset);
            // The instance state is used once and then dropped, so a later re-init in this
            // activity falls back to savedState2 or the arguments.
            restoreState = null;
        } else if (savedState2 != null) {
            offset = savedState2.getLong("offset");
            index = savedState2.getInt("index");
            actualOffset = savedState2.getInt("actualoffset", actualOffset);
        } else {
            offset = args.getLong("location");
            index = args.getInt("sectOffset");
        }
        isSplitMode = settings.smartSplit;
        // Smart splitting is turned off for web text, online books, chm, epub and named books. It
        // is then kept only for txt, htm and html files.
        if (AppUtils.hasSuffixInArray(filePath, com.app.handyreader.R.array.fileEndingWebText)
                || (savedState != null && savedState.isOnline())) {
            isSplitMode = false;
        } else if (isFileType(".chm")) {
            isSplitMode = false;
        } else if (isFileType(".epub")) {
            isSplitMode = false;
        } else {
            if (!TextUtils.isEmpty(bookName)) {
                isSplitMode = false;
            }
        }
        if (isSplitMode && (isFileType(".txt") || isFileType(".htm") || isFileType(".html"))) {
            isSplitMode = true;
            if (isSplitMode) {
                try {
                    // Any running split service is stopped before binding, so splitting restarts
                    // for this file instead of continuing an earlier one.
                    Intent splitIntent = new Intent(getApplicationContext(), SmartSplitChapter.class);
                    getApplicationContext().stopService(splitIntent);
                } catch (Exception e) {
                    Logger.debug(e);
                }
                bindSplitService();
            }
        } else {
            isSplitMode = false;
        }
        try {
            textDraw.init(this, textPanel, false, pullDownGroup);
            if (!TextUtils.isEmpty(keywords)) {
                textDraw.setKeywords(keywords);
            }
        } catch (Exception e) {
            Logger.error(e);
            finish();
            return false;
        }
        // -1 asks TextDraw for offset -1 and -2 asks for the very start. Both clear the page index
        // and actual offset, whatever was restored above.
        if (currentPosition == -1) {
            offset = -1;
            actualOffset = 0;
            index = 0;
        } else if (currentPosition == -2) {
            offset = 0;
            actualOffset = 0;
            index = 0;
        }
        savedFromHistory = true;
        // TextDraw gets its location and handlers after prepare and before the first invalidate,
        // so the first draw already reports to this activity.
        textDraw.prepare();
        textDraw.setLocation(offset, index, actualOffset);
        textDraw.setId(0);
        textDraw.setDrawFinishHandler(drawFinishHandler);
        textDraw.setToolControlHandler(toolHandler);
        textDraw.setinitFinishHandler(initHandler);
        textDraw.setAdjustScrollHandler(adjustHandler);
        textDraw.invalidate();
        findViewById(com.app.handyreader.R.id.jumpi_head).setOnClickListener(jumpListener);
        findViewById(com.app.handyreader.R.id.jumpi_end).setOnClickListener(jumpListener);
        findViewById(com.app.handyreader.R.id.jumpother_head).setOnClickListener(otherJumpListener);
        findViewById(com.app.handyreader.R.id.jumpother_end).setOnClickListener(otherJumpListener);
        jumpHeadBar = findViewById(com.app.handyreader.R.id.hintbar_head);
        jumpBottomLayout = findViewById(com.app.handyreader.R.id.hintbar_end);

        if (textDraw != null) {
            textDraw.setWaiting(false);
        }
        // firstLoad gates key and pinch handling, and it only becomes false here, once TextDraw
        // has a location.
        firstLoad = false;
        resolveChapterName();
        if (ActivityStack.isAppInForeground()) {
            if (!canShowChapter(actualOffset)) {
                refreshPercent();
            } else {
                if (textDraw != null)
                    textDraw.refreshDisplay();
            }
        } else {
            if (textDraw != null)
                textDraw.refreshDisplay();
        }

        String returnMsg = args.getString("returnMsg");
        int onPayed = args.getInt("onPayed", 0);
        if (onPayed != 0) {
            syncBookShelf();
        }
        if (!TextUtils.isEmpty(returnMsg)) {
            String msg = "";
            if (msg.length() != 0) {
                msg += "\n";
            }
            msg = msg + returnMsg;
            SafeToast.makeToast(getApplicationContext(), msg, 0).show();
            // The message is cleared in the intent so it is not shown again if the activity is
            // recreated from the same intent.
            getIntent().putExtra("returnMsg", "");
        }
        PageTextInfo.getInstance().setLeftHeaderText(getBookName());
        PageTextInfo.getInstance().setRightHeaderText(getFileBaseName());
        return true;
    }

    /**
     * Sets chapterTitle. Magazines use the passed chapter name, then the magazine name, then an
     * empty string. Archives use the archive file name without extension. Online read or listen
     * links use the trimmed file name with leading spaces removed. Other files use the plain file
     * name without extension.
     */
    private void resolveChapterName() {

        boolean is_magazine = isMagazine;


        if (is_magazine) {
            String qtPrevBook = getIntent().getStringExtra("chapterName");
            if (TextUtils.isEmpty(qtPrevBook)) {
                if (TextUtils.isEmpty(magazineName)) {// 未设置刊名
                    // 用默认的
                    qtPrevBook = "";
                } else {
                    qtPrevBook = magazineName;
                }
            }
            chapterTitle = qtPrevBook;
        } else if (isFileType(".zip") || isFileType(".rar")) {
            chapterTitle = AppUtils.stripFileExtension(realPath.substring(realPath.lastIndexOf('/') + 1));
        } else if (getIntent().getExtras().getString("key_primeval_url") != null
                && (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || getIntent().getExtras().getString("key_primeval_url").contains(
                        "ndaction:listenonline"))) {
            String filepath = AppUtils.stripLeadingSpace(filePath.substring(filePath.lastIndexOf('/') + 1).trim());
            chapterTitle = AppUtils.stripFileExtension(filepath);
        } else {
            String filepath = filePath.substring(filePath.lastIndexOf('/') + 1);
            chapterTitle = AppUtils.stripFileExtension(filepath);
        }
    }

    /**
     * Volume key releases are consumed so the system volume does not change while volume keys turn
     * pages.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
            return true;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The whole handling is skipped when MENU arrives while input is locked, or when the
        // listen controller has already consumed the key.
        if ((keyCode != KeyEvent.KEYCODE_MENU || !inputLocked)
                && (listenController == null || !listenController.handleKey(keyCode))) {
            // Any key other than volume ends auto-listening, unless ExitCancelListener is set.
            if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && !ExitCancelListener) {
                if (autoPlaybook != 0) {
                    SafeToast.makeToast(getApplicationContext(), com.app.handyreader.R.string.display_end_listening, 0).show();
                    autoPlaybook = 0;
                    savedValid = false;
                }
            }

            if (getWaiting().isShowing()) {
                // 允许菜单
                if (isMenuLocked) {
                    handler.sendEmptyMessage(104);
                }
            } else if (isQuitMode) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hideLoading();
                    closeReader();
                    finish();
                }
            } else {
                if (firstLoad) { // 首次加载不进行按键处理
                    return true;
                }

                if (jumpHeadBar != null && jumpHeadBar.getVisibility() == View.VISIBLE) {
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        View v = findViewById(com.app.handyreader.R.id.jumpi_head);
                        if (v != null)
                            v.performClick();
                        hideJumpTop();
                        return true;
                    } else {
                        hideJumpTop();
                    }
                } else if (jumpHeadBar != null && jumpBottomLayout.getVisibility() == View.VISIBLE) {
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        View v = findViewById(com.app.handyreader.R.id.jumpi_end);
                        if (v != null)
                            v.performClick();
                        hideJumpBottom();
                        return true;
                    } else {
                        hideJumpBottom();
                    }
                }
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                	if (listenController != null && listenController.isActive()) {
                		return true;
                	}
                    if (firstPopup != null && firstPopup.isShowing()) {
                        firstPopup.dismiss();
                        textDraw.setPopWndShowing(false);
                    } else if (chapterPopup != null && chapterPopup.isShowing()) {
                        chapterPopup.dismiss();
                        textDraw.setPopWndShowing(false);
                        textDraw.setShowNote(false);
                        currentNote = null;
                    } else if (menuPopup != null && menuPopup.isShowing()) {
                        menuPopup.dismiss();
                        textDraw.setNoting(false);
                        textDraw.clearNoteSelection();
                        textDraw.resetNoteState();
                        textDraw.invalidate();
                    } else if (isMenuVisible()) {
                        hideSearchPanel();
                    } else if (findViewById(com.app.handyreader.R.id.LinearLayoutListener) != null && findViewById(com.app.handyreader.R.id.LinearLayoutListener).getVisibility() == View.VISIBLE) {
                        hideListenPanel();
                    } else if (menuDialog != null && menuDialog.isShowing() ) {
                        menuDialog.dismiss();
                        if (textDraw != null) {
                            textDraw.setMenuShow(false);
                        }
                    } else {
                        showMenu();
                    }
                } else if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                        && textDraw != null && textDraw.isScrolling()) {
                    result = super.onKeyDown(keyCode, event);
                } else {
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                        // Volume-up turns a page only when ExitCancelListener is set and nothing
                        // is scrolling, waiting or listening. Otherwise the key is still consumed
                        // so the volume never changes.
                        if ((textDraw != null && textDraw.isScrolling()) || !ExitCancelListener
                                || isWaiting() || savedValid || (listenController != null && listenController.isActive())) {
                            return true;
                        }
                        // An open popup is closed first, and that key press does not also turn the
                        // page.
                        if (firstPopup != null && firstPopup.isShowing()) {
                            firstPopup.dismiss();
                            textDraw.setPopWndShowing(false);
                            return true;
                        } else if (chapterPopup != null && chapterPopup.isShowing()) {
                            chapterPopup.dismiss();
                            textDraw.setPopWndShowing(false);
                            textDraw.setShowNote(false);
                            currentNote = null;
                            return true;
                        } else if (menuPopup != null && menuPopup.isShowing()) {
                            menuPopup.dismiss();
                            textDraw.setNoting(false);
                            textDraw.clearNoteSelection();
                            textDraw.resetNoteState();
                            textDraw.invalidate();
                            return true;
                        }
                        if (!menuDialog.isShowing()) {
                            long curTime = System.currentTimeMillis();
                            // Presses less than 200 ms apart are ignored, so a held or bouncing
                            // volume key turns one page at a time. Page-turn mode 0 uses the
                            // direct page change, and other modes use the animated turn.
                            if ((curTime - lastKeyTime) > 200) {
                                lastKeyTime = curTime;
                                if (settings.getPageTurnMode() == 0) {
                                    textDraw.previousPage();
                                    return true;
                                }
                                textDraw.turnPreviousPage();
                            }
                            return true;
                        }
                    }
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        if ((textDraw != null && textDraw.isScrolling()) || !ExitCancelListener
                                || isWaiting() || savedValid || (listenController != null && listenController.isActive())) {
                            return true;
                        }
                        if (firstPopup != null && firstPopup.isShowing()) {
                            firstPopup.dismiss();
                            textDraw.setPopWndShowing(false);
                            return true;
                        } else if (chapterPopup != null && chapterPopup.isShowing()) {
                            chapterPopup.dismiss();
                            textDraw.setPopWndShowing(false);
                            textDraw.setShowNote(false);
                            currentNote = null;
                            return true;
                        } else if (menuPopup != null && menuPopup.isShowing()) {
                            menuPopup.dismiss();
                            textDraw.setNoting(false);
                            textDraw.clearNoteSelection();
                            textDraw.resetNoteState();
                            textDraw.invalidate();
                            return true;
                        }
                        if (!menuDialog.isShowing()) {
                            // Exceptions while turning forward are logged and the key is still
                            // reported as handled.
                            try {
                                long curTime = System.currentTimeMillis();
                                if ((curTime - lastKeyTime) > 200) {
                                    lastKeyTime = curTime;
                                    if (settings.getPageTurnMode() == 0) {
                                        textDraw.nextPage();
                                        return true;
                                    }
                                    textDraw.turnNextPage(false);
                                }
                                return true;
                            } catch (Exception e) {
                            	Logger.error(e);
                            	return true;
                            }
                        }
                    }
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && menuDialog != null && !menuDialog.isShowing())) {
                        if (settings.getPageTurnMode() == 0)
                            textDraw.nextPage();
                        else
                            textDraw.turnNextPage(false);
                    }
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT && menuDialog != null && !menuDialog.isShowing())) {
                        if (settings.getPageTurnMode() == 0)
                            textDraw.previousPage();
                        else
                            textDraw.turnPreviousPage();
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // BACK first stops auto-scroll when its helper is not in state 3. Only
                        // after that does it close popups, panels and the reader.
                        if (autoScrollHelper != null && autoScrollHelper.getState() != 3) {
                            autoPlayEnabled = false;
                            autoScroll2 = false;
                            autoScrollHelper.stop(true);
                        } else {
                        	if (listenController != null && listenController.isActive()) {
                        		return true;
                        	}
                            if (firstPopup != null && firstPopup.isShowing()) {
                                firstPopup.dismiss();
                                textDraw.setPopWndShowing(false);
                            } else if (chapterPopup != null && chapterPopup.isShowing()) {
                                chapterPopup.dismiss();
                                textDraw.setPopWndShowing(false);
                                textDraw.setShowNote(false);
                                currentNote = null;
                            } else if (menuPopup != null && menuPopup.isShowing()) {
                                menuPopup.dismiss();
                                textDraw.setNoting(false);
                                textDraw.clearNoteSelection();
                                textDraw.resetNoteState();
                                textDraw.invalidate();
                            } else if (isMenuVisible()) {
                                hideSearchPanel();
                            } else if (findViewById(com.app.handyreader.R.id.LinearLayoutListener) != null && findViewById(com.app.handyreader.R.id.LinearLayoutListener).getVisibility() == View.VISIBLE) {
                                hideListenPanel();
                            } else {
                                // The 800 ms guard stops a quick double BACK from running the exit
                                // path twice.
                                if (canClickBack(800L)) {
                                    if (Build.MODEL.equals("HTC One X")) {
                                        this.getWindow().addFlags(2048);
                                        this.runOnUiThread(hideMenuTask, 50);
                                    } else {
                                        // Readers of a named book not yet on the shelf are asked
                                        // to add it, but only when StopCancelListener is positive.
                                        // Otherwise the reader closes at once.
                                        if (!TextUtils.isEmpty(bookName) && !BookshelfItemStatusManager.getInstance().containsSymbol(bookName) && StopCancelListener > 0) {
                                            showAddShelfDialog();
                                        } else {
                                            closeReader();
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        result = super.onKeyDown(keyCode, event);
                    }
                }
            }
        }
        return result;
    }

    private void showAddShelfDialog() {
        BaseAlertDialog.Builder ab = new BaseAlertDialog.Builder(this);
        ab.setTitle3(com.app.handyreader.R.string.title_listen_dialog);
        TextView detailTv = new TextView(this);
        detailTv.setTextColor(getResources().getColor(
                com.app.handyreader.R.color.common_black));
        detailTv.setTextSize(13);
        detailTv.setGravity(Gravity.CENTER);
        int margin = AppUtils.dpToPxRound(20.0F);
        int padding = AppUtils.dpToPxRound(10.0F);
        detailTv.setPadding(padding, margin, padding, margin);
        detailTv.setText(com.app.handyreader.R.string.add_book_shelf_tip);
        ab.setView(detailTv);
        ab.setPositiveButton(com.app.handyreader.R.string.common_btn_confirm,
                new FinishListener(this));
        ab.setNegativeButton(com.app.handyreader.R.string.cancel, new StartListener(this));

        ab.show2();
    }

    /**
     * Clears pending handler messages under busyLock so no queued load or draw work runs during
     * shutdown. It then removes the shelf listener and entry and interrupts the loader threads. If
     * a reading record upload is running, the exit is handed to its finish callback; otherwise it
     * exits at once.
     */
    final void closeReader() {
        synchronized (busyLock) {
            busyLock = true;
            handler.removeMessages(105);
            handler.removeMessages(101);
            handler.removeMessages(2);
            initHandler.removeMessages(60634);
            initHandler.removeMessages(60633);
            initHandler.removeMessages(0);
        }

        if (bookshelfTask != null) {
            BookshelfItemStatusManager.getInstance().removeListener(bookshelfTask);
            bookshelfTask = null;
        }

        // 移除掉BookshelfItemStatusManager中的信息
        if (!TextUtils.isEmpty(bookName)) {
            BookshelfItemStatusManager.getInstance().removeFromShelf(BookshelfItemStatusManager.getInstance().getSymbolPath(bookName));
        }

        if (loadThread2 != null && loadThread2.isAlive())
            loadThread2.interrupt();
        if (loadThread != null && loadThread.isAlive()) {
            loadThread.interrupt();
        }
        if (ReadingRecordManager.getInstance().isUploading()) {
            ReadingRecordManager.getInstance().setOnFinishCallback(new RecordUploadCallback(this));
        } else {
            isExiting = true;
            exitReader();
        }
    }

    /**
     * Records the exit event only when the app config is ready. It marks that navigation returned
     * from the reader, clears epub state, and finishes. The ndz/qdz cache is cleared after finish
     * is called, and the push listener is removed last.
     */
    final void exitReader() {
        // 统计退出
        if (AppConfig.getInstance().isReady()) {
            LogWriter.recordPageEvent(38);
        }
        SharedPrefsUtil.setPrefValue("userNav", "isFromTextViewerBack", Boolean.valueOf(true), boolean.class);
        EpubHelper.clear();
        finish();
        if (isFileType(".ndz") || isFileType(".qdz")){
            NDZContents.clearCache();
        }
        SystemBoxManager.getInstance().removePushDataListener(mGlobalPushListener);
    }

    /**
     * Converts a pinch-derived font size to a whole size within 12..60. Math.round runs first, so
     * 11.4 becomes 11 and is then raised to 12, while 60.6 becomes 61 and is lowered to 60. Both
     * pinch handlers and the final size applied on ACTION_UP go through here, so the preview label
     * and the saved setting always agree.
     */
    private static int clampTextSize(float size) {
        int fontSize = Math.round(size);
        if (fontSize > 60) {
            fontSize = 60;
        }
        if (fontSize < 12) {
            fontSize = 12;
        }
        return fontSize;
    }

    /**
     * Every event is passed to super first, so normal views still get touches. The return value is
     * true only while in PINCH_MODE, or when input is locked or the waiting state is showing.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (inputLocked)
            return true;
        super.dispatchTouchEvent(ev);
        if (isWaiting())
            return true;

        if (textDraw == null || textDraw.isSelecting() || textDraw.isMagnifying() || textDraw.isFlipping()) {
            return false;
        }
        boolean result = false;
        RelativeLayout layout = (RelativeLayout) findViewById(com.app.handyreader.R.id.textbrowseview);
        switch (ev.getAction() & 0xff) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (isPinchGesture(ev)) {
                    disablePullDown();
                    textDraw.cancelPendingTouch();

                    pinchStartY = GestureState.getSpacing(ev);
                    brightnessLevel = pinchStartY;
                    // Setup happens only on the first ACTION_POINTER_DOWN of a pinch. A third
                    // finger, or anything during the first load, skips it so pinchSize is not
                    // reset midway.
                    if (touchMode != PINCH_MODE && !firstLoad) {
                        // pinchSize starts at the stored size (level + 12), so the first preview
                        // scale is 1.0.
                        pinchSize = settings.getTextSizeLevel() + 12;
                        lastTextSize = 0;
                        stateBanner.setVisibility(View.INVISIBLE);
                        textDraw.hideBars();
                        touchMode = PINCH_MODE;
                        toolHandler.sendEmptyMessage(106);
                        toolHandler.sendEmptyMessage(107);
                        toolHandler.sendEmptyMessage(108);
                        pageInfoText.setText(getString(com.app.handyreader.R.string.text_size, Integer.toString(currentTextSize)));
                        menuView.setVisibility(View.VISIBLE);
                        // In page-turn mode 0 the current position is captured and re-applied
                        // before prepareScale, so the scaled preview is built from the exact page
                        // being read.
                        if (settings.getPageTurnMode() == 0) {
                            charOffset = textDraw.getCurrentPage().getOffset();
                            currentPageIndex = textDraw.getCurrentPage().getIndex();
                            actualOffset = (int) textDraw.getCurrentPage().getActualOffset();
                            textDraw.setOffset(charOffset, currentPageIndex, true, false);
                            textDraw.prepareScale();
                            textDraw.invalidate();
                        } else {
                            textDraw.prepareScale();
                        }
                        Matrix preMatrix = new Matrix();
                        preMatrix.postTranslate(0, 0);
                        preMatrix.postScale(1, 1, screenWidth / 2, screenHeight / 2);
                        textDraw.setScaleMode(true);
                        textDraw.setScaleMatrix(preMatrix);
                        textDraw.invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchMode == PINCH_MODE) {
                    pinchStartY = 0;
                    layout.setDrawingCacheEnabled(false);
                    layout.destroyDrawingCache();
                    textDraw.setKeepScreenOn(true);
                    menuView.setVisibility(View.GONE);
                    // The offsets are read from the current page before the new size and the cache
                    // reset. setOffset can then put the reader back at the same text after the
                    // pages are rebuilt at the new size.
                    currentTextSize = clampTextSize(pinchSize);
                    charOffset = textDraw.getCurrentPage().getOffset();
                    currentPageIndex = textDraw.getCurrentPage().getIndex();
                    actualOffset = (int) textDraw.getCurrentPage().getActualOffset();
                    // Settings store the size as a level offset by 12, so size 12 is level 0 and
                    // size 60 is level 48.
                    settings.setTextSizeLevel(currentTextSize - 12);
                    // The renderer and page cache are cleared after the size change and before
                    // setOffset, so no page laid out at the old size is reused.
                    PageRenderer.reset();
                    textDraw.clearCache();
                    textDraw.setOffset(charOffset, currentPageIndex, true, false);
                    textDraw.setScaleMode(false);
                    textDraw.invalidate();
                    touchMode = 0;
                    layout.setVisibility(View.VISIBLE);
                    // Pull-down stays disabled after the pinch while TTS is active.
                    if (!isTtsActive()){
                    	enablePullDown();
                    }
                    textDraw.setTouchSide(false);
                    textDraw.applyTouchSide();
                    if (settings.getPageTurnMode() == 0 && settings.showStateBanner)
                        stateBanner.setVisibility(View.VISIBLE);
                    restoreAfterPinch();
                    // Touch-side state is restored 300 ms after the pinch ends, off the UI event,
                    // so the lifting fingers are not taken as a page-turn tap.
                    new Timer().schedule(new RestoreTouchSideTask(this), 300L);
                }
                // These are reset on every ACTION_UP, pinch or not, so the next pinch starts from
                // the stored size. pinchSize -1 marks it as unset.
                pinchSize = -1;
                lastTextSize = 0;
                settings.setScaling(false);
                break;
            case MotionEvent.ACTION_MOVE:
                handlePinch(ev);
                break;
            default:
                break;
        }

        if (touchMode == PINCH_MODE) {
            result = true;
        }

        return result;
    }

    /**
     * Decides whether the current multi-touch can drive font scaling. It refuses while notes, the
     * side bar, text selection, the waiting dialog, the locked menu, the visible menu, TTS or
     * auto-scroll are active, so a pinch never fights those modes.
     */
    private synchronized boolean isPinchGesture(MotionEvent ev) {
        if (textDraw != null && textDraw.isNoteMode()) {
            return false;
        }

        if (this.isSuspended) {
            return false;
        }

        final int action = ev.getAction() & 0xff;
        if (isTtsActive() || autoScroll2 || textDraw.isNoteMode()
                || textDraw.isSideBarShowing() || textDraw.isTextSelected() || isWaiting() || isMenuLocked || isMenuVisible())
            return false;
        // On the second finger going down, both pointers must lie between 1/10 and 7/8 of the
        // display in each axis. On a 1080 px wide screen, x must be within 108..945, so pinches
        // that start near the edges are left to other handlers.
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // Listen speed values 1 and 2 and an in-progress scroll block starting a pinch, but
            // they are not checked again on later moves.
            if(getListenSpeed() == 1 || getListenSpeed() == 2 || textDraw.isScrolling()) {
                return false;
            } 
            Display display = getWindowManager().getDefaultDisplay();
            if (ev.getX(0) < display.getWidth() / 10 || ev.getX(0) > display.getWidth() * 7 / 8) {
                return false;
            }
            if (ev.getX(1) < display.getWidth() / 10 || ev.getX(1) > display.getWidth() * 7 / 8) {
                return false;
            }
            if (ev.getY(0) < display.getHeight() / 10 || ev.getY(0) > display.getHeight() * 7 / 8) {
                return false;
            }
            if (ev.getY(1) < display.getHeight() / 10 || ev.getY(1) > display.getHeight() * 7 / 8) {
                return false;
            }
        } else {
            // After pointer-down only the pointer count is checked, so a pinch keeps working even
            // if fingers drift into the edge bands.
            if (ev.getPointerCount() != 2) {
                return false;
            }
        }
        return true;
    }


    /**
     * Runs on every ACTION_MOVE but acts only once ACTION_POINTER_DOWN has entered PINCH_MODE. It
     * re-checks isPinchGesture on each move, so a pinch that becomes invalid (a menu opens, the
     * page starts scrolling, a finger is lifted) stops changing the size but does not leave scale
     * mode.
     */
    private synchronized void handlePinch(MotionEvent ev) {
        if (touchMode != PINCH_MODE || !isPinchGesture(ev)) {
            return;
        }
        float bright = GestureState.getSpacing(ev);
        textDraw.cancelPendingTouch();
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        // Moves within 3 px of the spacing measured at pointer-down are ignored. This keeps small
        // finger jitter at the start of a pinch from changing the size.
        if ((Math.abs(bright - brightnessLevel) > 3)) {
            // The size changes by one tenth of the spacing change since the last applied step. For
            // example, fingers spreading from 200 px to 250 px apart add 5.0 to pinchSize.
            // pinchStartY then takes the new spacing, so each step counts only the new movement.
            float chg = (bright - pinchStartY) / 10;
            pinchStartY = bright;
            pinchSize += chg;
            int newTextSize = clampTextSize(pinchSize);
            // The reference is the size currently stored in settings, as level + 12. The preview
            // scale is pinchSize divided by this value, e.g. 27 / 18 = 1.5x.
            int curTextSize = settings.getTextSizeLevel() + 12;
            if (lastTextSize != newTextSize) {
                lastTextSize = newTextSize;
                pageInfoText.setText(getString(com.app.handyreader.R.string.text_size, Integer.toString(newTextSize)));
            }
            // Below 8 the matrix is left unchanged and pinchSize is held at 8. This bounds how
            // small the preview can get even though clampTextSize later lifts the committed size
            // to at least 12.
            if (pinchSize > 8) {
                Matrix preMatrix = new Matrix();
                preMatrix.postTranslate(0, 0);
                // In landscape the scale pivot uses height/2 and width/2 in swapped order, so the
                // zoom stays centred on the rotated screen.
                if (ScreenSize.current().landscape) {
                    preMatrix.postScale(pinchSize / curTextSize, pinchSize / curTextSize, screenHeight / 2, screenWidth / 2);
                } else {
                    preMatrix.postScale(pinchSize / curTextSize, pinchSize / curTextSize, screenWidth / 2, screenHeight / 2);
                }
                textDraw.setScaleMode(true);
                textDraw.setScaleMatrix(preMatrix);
                textDraw.invalidate();
            } else {
                pinchSize = 8;
            }
        }
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        // Trackball events go to TextDraw only when it exists and is not selecting text. Otherwise
        // they are reported as not handled.
        return textDraw != null && !textDraw.isSelecting() ? textDraw.onTrackballEvent(ev) : false;
    }

}
