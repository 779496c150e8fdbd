package com.qd.smreader.bookread.text;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.ndb.NdbType1Activity;
import com.qd.smreader.bookread.text.scroll.AutoScrollHelper;
import com.qd.smreader.bookread.text.scroll.ScrollListener;
import com.qd.smreader.bookread.text.textpanel.ReadMargins;
import com.qd.smreader.bookread.text.textpanel.StateBannerView;
import com.qd.smreader.bookread.text.textpanel.TextDraw;
import com.qd.smreader.bookread.text.textpanel.draw.ChapterDrawHelper;
import com.qd.smreader.bookread.text.textpanel.draw.SinglePageNavigator;
import com.qd.smreader.bookread.text.textpanel.draw.TextSource;
import com.qd.smreader.bookread.vipimage.VipImage;
import com.qd.smreader.browser.compressfile.ZipCompressFile;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.db.ChapterDatabase;
import com.qd.smreader.common.view.SafeToast;
import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreader.favorite.data.BookNoteData;
import com.qd.smreader.favorite.data.NoteEditRecord;
import com.qd.smreader.listen.ListenController;
import com.qd.smreader.listen.PlayerListener;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.novelzone.ActivityInfoModel;
import com.qd.smreaderlib.html.TextReader;
import com.qd.smreaderlib.parser.ndb.NdbRef;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Reader screen for text-based books. It loads chapters on background threads, keeps the current
 * read position, and saves reading history and notes.
 */
public class TextViewerActivity extends ViewerActivity {
    /**
     * Static, so it outlives a single instance. finish() clears it.
     */
    static NoteEditRecord currentNote;
    ReaderSettings settings;
    public boolean autoScroll2;
    StateBannerView stateBanner;
    AutoScrollHelper autoScrollHelper;
    private ActivityInfoModel activityInfo;
    private Thread loadThread2;
    public int autoPlaybook;
    TextReader bookInfo = null; //书的阅读器
    TextDraw textDraw = null; //主阅读视图
    private int currentPageIndex = 0; //当前阅读页索引
    private long charOffset = 0; //当前起始字符位置
    /**
     * Volatile because the scroll helpers and the load threads read it off the UI thread.
     */
    volatile boolean autoScrolling = false; //标识自动滚屏状态，每行、每点滚屏标志
    private ChapterDatabase bookDatabase = new ChapterDatabase();
    boolean firstLoad = true;
    boolean JumpBottomAnimListener = false;
    public ListenController listenController = null;
    public int currentPosition = 0;
    /**
     * Re-entry guard for chapter loading. While it is true, further next or previous requests are
     * dropped.
     */
    boolean loading = false;
    PlayerListener dataListener = new ReaderMenuListener(this);

    /**
     * Forwards scroll events to the text view: it preloads pages as pages change and clears
     * rolling state when scrolling stops.
     */
    final class PageScrollListener implements ScrollListener {

        private PageScrollListener() {
        }

        @Override
        public final void onPageChanged(int pageIndex) {
            // textDraw can be null before the first load or after teardown, so every callback
            // checks it.
            if (textDraw != null)
                textDraw.preloadNextPages(pageIndex);
        }

        @Override
        public final void onRollingStopped() {
            if (textDraw != null) {
                textDraw.resetRolling();
                textDraw.setRollingNextPage(false);
            }
            // Pull-down is re-enabled only after rolling has fully stopped.
            enablePullDown();
        }
    }

    @Override
    protected final void openTextFile(String modelUrl, String fileName,
                                      boolean autoScroll, int jumpState, int autoPlaybook) {
        // When the chapter can be shown here, the book reopens in this activity from a fresh
        // intent. Otherwise the parent handles it.
        if (canShowChapter(autoPlaybook)) {
            Intent chapterIntent;
            chapterIntent = new Intent(this, TextViewerActivity.class);
            chapterIntent.putExtras(buildViewerArgs(modelUrl, fileName));
            chapterIntent.putExtra("key_auto_scroll", autoScroll);
            chapterIntent.putExtra("key_auto_playbook", autoPlaybook);
            chapterIntent.putExtra("key_jump_state", jumpState);
            reloadFromIntent(null, chapterIntent);
        } else {
            super.openTextFile(modelUrl, fileName, autoScroll, jumpState, autoPlaybook);
        }
    }

    @Override
    protected final void openImage(String filePath, String options) {
        super.openImage(filePath, options);
        // The image is shown by another screen, so this reader closes afterwards.
        finish();
    }

    /**
     * 解压临时压缩文件
     */
    @Override
    protected final void openCompressChapter(boolean autoScroll, int jumpState, int autoPlaybook) {
        // Does nothing when no archive is open, so the waiting indicator at the end is not hidden
        // either.
        if (compressFilePath == null)
            return;
        if (!canShowChapter(autoPlaybook)) {
            super.openCompressChapter(autoScroll, jumpState, autoPlaybook);
            return;
        }
        // The entry's suffix picks the branch: text, HTML or image. Any other suffix falls through
        // to hideWaiting().
        if (rarEntryName != null) {
            chapterName = rarEntryName;
            Intent intent;
            if (AppUtils.hasSuffixInArray(rarEntryName, com.app.handyreader.R.array.fileEndingText)) {
                intent = new Intent(this, TextViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from", "RARBrowser");
                bundle.putBoolean("key_auto_scroll", autoScroll);
                bundle.putInt("key_auto_playbook", autoPlaybook);
                bundle.putInt("key_jump_state", jumpState);
                bundle.putString("absolutePath", compressFilePath);
                bundle.putString("chapterName", chapterName);
                if (chapterName != null) {
                    BookNoteWriter dataProvider = new BookNoteWriter();
                    dataProvider.open();
                    // Restores the saved position for this archive entry. Column 2 holds the
                    // location and column 3 the section offset.
                    Cursor cursor = dataProvider.queryByChapter(compressFilePath,
                            chapterName);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        bundle.putLong("location", cursor.getLong(2));
                        bundle.putInt("sectOffset", cursor.getInt(3));
                        cursor.close();
                    } else {
                        if (cursor != null)
                            cursor.close();
                    }
                    dataProvider.close();
                }
                bundle.putStringArrayList("filePathList", filePathList);
                bundle.putInt("filePosition", filePosition);
                bundle.putString("compressFileAbsolutePath", compressFilePath);
                bundle.putStringArrayList("fileList", fileList);
                bundle.putInt("chapterIndex", chapterIndex);
                bundle.putStringArrayList("compressEntryIdList",
                        compressEntryIds);
                intent.putExtras(bundle);
                reloadFromIntent(null, intent);
            } else if (AppUtils.hasSuffixInArray(rarEntryName, com.app.handyreader.R.array.fileEndingHTML)) {
                intent = new Intent(this, TextViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from", "RARBrowser");
                bundle.putBoolean("key_auto_scroll", autoScroll);
                bundle.putInt("key_auto_playbook", autoPlaybook);
                bundle.putInt("key_jump_state", jumpState);
                bundle.putString("absolutePath", compressFilePath);
                bundle.putString("chapterName", chapterName);
                if (chapterName != null) {
                    try {
                        historyManager.open();
                        // HTML entries get a history row with an empty title and offset 0 before
                        // they open.
                        historyManager.addHistory(compressFilePath, "", 0,
                                chapterName);
                    } catch (Exception e) {
                        Logger.error(e);
                    } finally {
                        historyManager.close();
                    }
                }
                bundle.putStringArrayList("filePathList", filePathList);
                bundle.putInt("filePosition", filePosition);
                bundle.putString("compressFileAbsolutePath", compressFilePath);
                bundle.putStringArrayList("fileList", fileList);
                bundle.putInt("chapterIndex", chapterIndex);
                bundle.putStringArrayList("compressEntryIdList",
                        compressEntryIds);
                intent.putExtras(bundle);
                reloadFromIntent(null, intent);
            } else if (AppUtils.hasSuffixInArray(rarEntryName, com.app.handyreader.R.array.fileEndingImage)) {
                String entryPath = filePathList.get(filePosition);
                int tempChapterIndex = -1;
                String relativeUnzipPath;
                // Zip entries are extracted by their numeric entry id, which must parse as an int,
                // and the id also becomes the chapter index passed on. Other archives keep
                // chapterIndex -1.
                if (compressFilePath.endsWith(".zip")) {
                    tempChapterIndex = Integer.parseInt(compressEntryIds.get(filePosition));
                    ZipCompressFile zipCompressFile = (ZipCompressFile) compressCache
                            .getFile(compressFilePath);
                    try {
                        zipCompressFile.extractIndexToTemp(entryPath,
                                tempChapterIndex);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    relativeUnzipPath = StoragePaths
                            .resolveExistingPath(
                                    "/temp/" + filePathList.get(filePosition));
                } else {
                    try {
                        compressCache.getFile(compressFilePath)
                                .extractFile2(entryPath, false);
                    } catch (Exception e) {
                        // An extraction failure shows a toast and closes the reader instead of
                        // opening a missing image.
                        SafeToast.makeToast(this,
                                getString(com.app.handyreader.R.string.unzip_fail), Toast.LENGTH_LONG)
                                .show();
                        finish();
                        return;
                    }
                    relativeUnzipPath = StoragePaths
                            .resolvePath("/temp/"
                                    + entryPath.replace("\\",
                                    File.separator));
                }
                Intent toVipImage = new Intent(getBaseContext(), VipImage.class);
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", relativeUnzipPath);
                bundle.putString("from", "RARBrowser");
                bundle.putStringArrayList("filePathList", filePathList);
                bundle.putInt("filePosition", filePosition);
                bundle.putInt("chapterIndex", tempChapterIndex);
                bundle.putString("chapterName", rarEntryName);
                bundle.putString("compressFileAbsolutePath", compressFilePath);
                bundle.putStringArrayList("compressEntryIdList",
                        compressEntryIds);
                bundle.putStringArrayList("fileList", fileList);
                toVipImage.putExtras(bundle);
                // Request code 1000 lets the result of the image screen be told apart.
                startActivityForResult(toVipImage, 1000);
            }

        }
        hideWaiting();
    }

    public final void showScrollEndTip() {
        int type = settings.getScrollMode();
        int flip = settings.getPageMode();
        // Page mode 1 always shows the page-flip message, whatever scroll mode is set. Example:
        // scroll mode 0 with page mode 1 gives end_scrollByPage.
        if (flip == 1) {
            type = 2;
        }
        // Modes outside 0 to 3 show no message.
        switch (type) {
            case 0:
                ToastUtils.showRes(com.app.handyreader.R.string.end_scrollByPels);
                break;
            case 1:
                ToastUtils.showRes(com.app.handyreader.R.string.end_scrollByLine);
                break;
            case 2:
            case 3:
                ToastUtils.showRes(com.app.handyreader.R.string.end_scrollByPage);
                break;
        }
    }

    final boolean isTtsActive() {
        // State 3 of the helper counts as inactive. A missing helper also means inactive.
        return autoScrollHelper != null && autoScrollHelper.getState() != 3;
    }


    final void refreshPercent() {
        // Flags the percent display for redraw before the view is invalidated.
        textDraw.setPercentInvalidate(true);
        textDraw.invalidate();
    }

    /**
     * Always loads in prefetch mode.
     */
    private void scheduleLoad(boolean resetScroll, int flipType,
                              boolean scrollToEnd, boolean fromPageDown) {
        loadNextChapter(true, resetScroll, flipType, scrollToEnd, fromPageDown);
    }

    /**
     * 加载下一章节
     */
    private void loadNextChapter(boolean prefetch, boolean resetScroll,
                                 int flipType, boolean scrollToEnd, boolean fromPageDown) {
        if (loading) {
            return;
        }
        // The flag is set before the waiting check. It is cleared on the early-return path below
        // and otherwise elsewhere.
        loading = true;
        if (!isWaiting()) {
            if (textDraw != null) {
                textDraw.setWaiting(true);
            }
            // The old index is kept as current, and chapterIndex moves on before the thread
            // starts. The thread therefore loads the new index.
            currentChapterIndex = chapterIndex;
            chapterIndex++;
            loadThread2 = new ChapterLoadThread(this, prefetch, fromPageDown,
                    resetScroll, scrollToEnd, flipType);
            loadThread2.start();
        }
    }

    private void schedulePrevLoad(boolean resetScroll, boolean scrollToEnd,
                                  int flipType) {
        loadPrevChapter(true, resetScroll, scrollToEnd, flipType);
    }

    private void loadPrevChapter(boolean prefetch, boolean resetScroll,
                                 boolean scrollToEnd, int flipType) {
        if (loading) {
            return;
        }
        loading = true;
        if (!isWaiting()) {
            if (textDraw != null) {
                textDraw.setWaiting(true);
            }
            currentChapterIndex = chapterIndex;
            chapterIndex--;
            // There is no chapter before the first. The index is restored, the view shakes and a
            // toast is shown, and the waiting and loading flags are cleared so later requests
            // work.
            if (chapterIndex < 0) {
                chapterIndex++;
                textDraw.resetState();
                textDraw.startAnimation(AnimationUtils.loadAnimation(this,
                        com.app.handyreader.R.anim.no_prev_chapter_shake));
                ToastUtils.showFirstChapterToast();
                textDraw.setWaiting(false);
                this.loading = false;
                return;
            }
            ChapterPayLoadThread loadThread = new ChapterPayLoadThread(this,
                    prefetch, scrollToEnd, resetScroll, flipType);

            loadThread.start();
        }
    }

    final boolean isDrawReady() {
        return textDraw != null && !textDraw.isLoading();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Auto-scroll is restored if either scrolling flag was on.
        outState.putBoolean("key_auto_scroll", autoScrolling || autoScroll2);
        outState.putBoolean("isListenScreen", JumpBottomAnimListener);
        // The position is re-read from the view only after the first load and when it is valid.
        // Otherwise the last cached offsets are saved.
        if (textDraw != null && !firstLoad && textDraw.isPositionValid()) {
            textDraw.updatePosition();
            charOffset = textDraw.getPosition().getCharOffset();
            currentPageIndex = textDraw.getPosition().getPageIndex();
            actualOffset = (int) textDraw.getPosition().getActualOffset();
        }
        outState.putLong("offset", charOffset);
        outState.putInt("index", currentPageIndex);
        outState.putInt("actualoffset", actualOffset);
        // Read state is saved again on every instance save, not only when leaving.
        saveReadState(false);
    }

    final String getBookTitle() {
        // Every path below closes the database before returning.
        bookDatabase.openDatabase(this);
        String bookTitle;
        // Split state 2 means the chapter table has rows for this file. The title is then built
        // from up to five chapter names joined by CRLF.
        if (bookDatabase.getSplitState(filePath, chapterName) == 2) {
            Cursor c = bookDatabase.queryChapters(filePath, chapterName);
            if (c != null && c.getCount() > 0) {
                if (c.getCount() < 10) {
                    // From before-first, move(1) lands on the first row.
                    c.move(1);
                    bookTitle = "";
                    for (int i = 0; i < 5; i++) {
                        bookTitle += c.getString(1) + "\r\n";
                        if (!c.moveToNext()) {
                            break;
                        }
                    }
                } else {
                    // With 10 or more rows, every other row is taken. Example: 20 rows give rows
                    // 0, 2, 4, 6 and 8.
                    c.move(1);
                    bookTitle = "";
                    for (int i = 0; i < 5; i++) {
                        bookTitle += c.getString(1) + "\r\n";
                        c.moveToNext();
                        c.moveToNext();
                    }
                }
                c.close();
                bookDatabase.close();
            } else {
                if (c != null) {
                    c.close();
                }
                bookDatabase.close();
                if (chapterName == null) {
                    // Takes the text between the last '/' and the last '.'. Example:
                    // "/sd/book.txt" gives "book".
                    bookTitle = filePath.substring(
                            filePath.lastIndexOf('/') + 1,
                            filePath.lastIndexOf('.'));
                } else {
                    bookTitle = chapterName.substring(
                            chapterName.lastIndexOf('/') + 1,
                            chapterName.lastIndexOf('.'));
                }
            }
        } else {
            bookDatabase.close();
            if (chapterName == null) {
                bookTitle = filePath.substring(
                        filePath.lastIndexOf('/') + 1,
                        filePath.lastIndexOf('.'));
            } else if (chapterName.lastIndexOf('.') > 0) {
                bookTitle = chapterName.substring(chapterName
                                .lastIndexOf('/') + 1,
                        chapterName.lastIndexOf('.'));
            } else {
                // This keeps a name such as "chapter1" or ".hidden" unchanged.
                bookTitle = chapterName;
            }
        }
        return bookTitle;
    }

    /**
     * 选择文件方式
     */
    @Override
    protected final void resolveSource() {
        // A null or true busyLock means another resolve is in progress or not allowed, so nothing
        // happens.
        if (busyLock == null || busyLock) {
            return;
        }
        if (TextUtils.isEmpty(fileExtension)) {
            Logger.error("extension is empty or null may be has bug");
            // An empty or null extension becomes "" so the later suffix checks never see null.
            fileExtension = "";
        }
        if (isEntityMode()) {
            if (busyLock == null || busyLock) {
                return;
            }
            Intent intent = getIntent();
            if (intent == null) {
                // Without an intent there is nothing to open. Message 7 is sent and first-load
                // state ends.
                firstLoad = false;
                handler.sendEmptyMessage(7);
                return;
            }
            // Extras are copied into the override intent along with the current autoPlaybook
            // value, before the parent resolves the source.
            intent.putExtra("returnMsg", getIntent().getStringExtra("returnMsg"));
            intent.putExtra("onPayed", getIntent().getIntExtra("onPayed", 0));
            intent.putExtra("key_auto_playbook", autoPlaybook);
            intentOverride = intent;
            super.resolveSource();
            onBeforeLoad();
            textPanel = new ChapterDrawHelper(this,
                    getIntent().getStringExtra("key_primeval_url"),
                    bookName, bookAuthor, displayMode, chapterIndex);
            // Failures while reading chapter info are only logged. filePath still takes realPath,
            // which may be unchanged.
            try {
                textPanel.isSingle();
                activityInfo = ((ChapterDrawHelper) textPanel).getActivityInfo();
                chapterIndexAlt = textPanel.getAltChapterIndex();
                if (textPanel.isComplete()) {
                    currentChapterIndex = textPanel.getIndex();
                    chapterIndex = textPanel.getIndex();
                }
                if (textPanel.getCurrentSource() != null) {
                    realPath = textPanel.getCurrentSource()
                            .getSource();
                    logRealPath(realPath,
                            "drawHelper.getCurrentChapterInfo().getRealPath()");
                }
            } catch (Exception e) {
                Logger.debug(e);
            }
            filePath = realPath;
        } else {
            super.resolveSource();
            onBeforeLoad();
            if (bookInfo != null) {
                bookInfo = textPanel.getCurrentSource().getReader();
            }
            TextSource current = new TextSource();
            current.setPosition(chapterIndex);
            current.setEncoding("");
            // The path is the archive if one is open, else the file itself for epub and chm, and
            // null for other formats.
            current.setPath(!TextUtils.isEmpty(compressFilePath) ? compressFilePath : (isFileType(".epub") ? filePath : (isFileType(".chm") ? filePath : null)));
            current.setSource(realPath);
            current.setLabel(chapterName);
            // For ndz and qdz, leading spaces are stripped before the extension, so the tag
            // matches the bare chapter name.
            if (isFileType(".ndz") || isFileType(".qdz")) {
                current.setTag(AppUtils.stripFileExtension(AppUtils
                        .stripLeadingSpace(chapterName)));
            } else {
                if (isFileType(".epub") || isFileType(".ndz") || isFileType(".qdz") || isFileType(".chm")) {
                    current.setTag(AppUtils.stripFileExtension(chapterName));
                } else {
                    // Plain files are tagged with the book name, not the chapter name.
                    current.setTag(getBookName());
                }
            }
            current.setReader(bookInfo);
            textPanel = new SinglePageNavigator(this, chapterIndex, current);
            textPanel.setChapterName(filePath);
            textPanel.isSingle();
            if (isFileType(".epub")) {
                textPanel.setColor(epubBook.getColor());
            }
        }
        if (handler != null) {
            handler.sendEmptyMessage(1);
            // sourceResolved is set only when the handler exists to receive message 1.
            sourceResolved = true;
        }
    }

    /**
     * 通过笔记查询已解压文件
     */
    private static String findCachedPath(String path, int index) {
        // Returns column 8 of the first note row for this path and index, only if the file in
        // column 0 still exists. Otherwise it returns null.
        String result = null;
        BookNoteWriter dataProvider = new BookNoteWriter();
        dataProvider.open();
        Cursor c = dataProvider.queryByIndex(path, index);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            String filepath = c.getString(0);
            if (new File(filepath).exists()) {
                result = c.getString(8);
            }
        }
        if (c != null) {
            c.close();
        }
        dataProvider.close();
        return result;
    }

    @Override
    protected final void onAfterLoad() {
        super.onAfterLoad();
        // Caches the view's current offset and page index so state saving can use them without
        // reading the view.
        charOffset = textDraw.getPosition().getCharOffset();
        currentPageIndex = textDraw.getPosition().getPageIndex();
    }

    /**
     * 保存书签信息
     */
    private void saveProgress(NoteEditRecord noteRecord) {
        // Writes a history and note row for the current position. Any failure is only logged.
        try {
            long startTime = noteRecord.getStartTime();
            long endTime = noteRecord.getEndTime();
            // Refreshes the cached position before the position info is read.
            onAfterLoad();
            ViewerActivity.ReadPosition readPositionInfo = getPositionInfo();
            if (ndb1Online) {
                String pageName = readPositionInfo.title;
                float percent = readPositionInfo.percent;
                int pages = readPositionInfo.index;

                BookNoteWriter dataAdapter = new BookNoteWriter();
                try {
                    dataAdapter.open();
                    int marginTop = (int) textDraw.getNoteTime(ReadMargins.marginTop, textDraw.getNoteY(), textDraw.getNoteY());
                    BookNoteData csData = new BookNoteData();
                    String chaptername = getIntent().getStringExtra("chapterName");
                    int partindex = getIntent().getIntExtra("chapterIndex", 0);
                    // Online ndb books are stored under an encoded type-201 reference with
                    // location 0. The page index goes into the section offset.
                    csData.setBookPath(NdbRef.encode(201, magazineId,
                            magazineName));
                    csData.setChapterIndex(partindex);
                    csData.setChapterName(chaptername);
                    csData.setLocation(0L);
                    csData.setPageTitle(pageName);
                    // The fraction is stored as a whole percent. Example: 0.375 gives 37.
                    csData.setPercent((int) (100 * percent));
                    csData.setTime(System.currentTimeMillis());
                    csData.setSectOffset(pages);
                    csData.setTopOffset(marginTop);

                    String url = getIntent().getStringExtra("key_primeval_url");
                    // The read type comes from markers in the lower-cased URL. It stays -1 when
                    // the URL is empty or has no known marker.
                    int readMethod = -1;
                    if (url != null && !url.equals("")) {
                        url = url.toLowerCase(Locale.getDefault());
                        if (url.contains("restype=5")) {
                            readMethod = 0;
                        } else if (url.contains("ndaction:readcomic")) {
                            readMethod = 1;
                        } else if (url.contains("restype=8")) {
                            readMethod = 2;
                        } else if (url.contains("ndaction:readmag")) {
                            readMethod = 3;
                        }
                    }
                    csData.setUrl(url);
                    csData.setBookId(extractBookId(url));
                    csData.setReadType(readMethod);
                    csData.setStartTime(startTime);
                    csData.setEndTime(endTime);
                    csData.setFavoriteId(ApplicationInit.getSelectedFavorite().getId());
                    csData.setFavoriteType(ApplicationInit.getSelectedFavorite().getType());
                    dataAdapter.saveNote(csData);
                } catch (Exception e) {
                    Logger.error(e);
                } finally {
                    dataAdapter.close();
                }
            } else if (readPositionInfo != null) {
                String pageName = readPositionInfo.title;
                long offset = readPositionInfo.offset;
                float percent = readPositionInfo.percent;
                int pages = readPositionInfo.index;
                historyManager.open();
                try {
                    int marginTop = (int) textDraw.getNoteTime(ReadMargins.marginTop, textDraw.getNoteY(), textDraw.getNoteY());
                    BookNoteData csData = new BookNoteData();
                    csData.setBookPath(filePath);
                    csData.setChapterIndex(currentChapterIndex);
                    csData.setLocation(offset);
                    csData.setPageTitle(pageName);
                    csData.setPercent((int) (100 * percent));
                    csData.setTime(System.currentTimeMillis());
                    csData.setSectOffset(pages);
                    csData.setBookId(bookName);
                    csData.setAuthor(bookAuthor);
                    csData.setDisplayMode(displayMode);
                    String url = getIntent().getStringExtra("key_primeval_url");
                    int readMethod = -1;
                    // Same mapping as above, but with the online and listen actions as markers.
                    if (url != null && !url.equals("")) {
                        url = url.toLowerCase(Locale.getDefault());
                        if (url.contains("ndaction:readonline")
                                || url.contains("ndaction:listenonline")) {
                            readMethod = 0;
                        } else if (url.contains("ndaction:readcomic")) {
                            readMethod = 1;
                        } else if (url.contains("restype=8")
                                || url.contains("ndaction:listenbook")) {
                            readMethod = 2;
                        } else if (url.contains("ndaction:readmag")) {
                            readMethod = 3;
                        }
                    }
                    csData.setUrl(url);
                    csData.setReadType(readMethod);
                    csData.setTopOffset(marginTop);
                    csData.setStartTime(startTime);
                    csData.setEndTime(endTime);
                    csData.setFavoriteId(ApplicationInit.getSelectedFavorite().getId());
                    csData.setFavoriteType(ApplicationInit.getSelectedFavorite().getType());
                    // Text and HTML files store the file name as the chapter name. For umd no
                    // chapter name is set.
                    if (isFileTypeRes(com.app.handyreader.R.array.fileEndingText)
                            || isFileTypeRes(com.app.handyreader.R.array.fileEndingHTML)) {
                        csData.setChapterName(filePath.substring(
                                (filePath.lastIndexOf('/') + 1),
                                filePath.length()));
                    } else if (!isFileType(".umd")) {
                        if (isFileType(".ndb") || isFileType(".qdb")) {
                            // For ndb and qdb, the chapter is found from page index plus offset,
                            // after the ndb is loaded once.
                            long position = (pages + offset);
                            if (!NdbType1Activity.isLoaded(filePath)) {
                                NdbType1Activity.loadNdb(filePath);
                            }
                            csData.setChapterName(NdbType1Activity.getChapterName(position));
                        } else {
                            csData.setChapterName(chapterName);
                        }
                    }
                    historyManager.saveNote(csData);
                    if (!isEntityMode() && fromSource != null) {
                        fromSource.equals("chapteractivity");
                    }
                } catch (Exception e) {
                    Logger.error(e);
                } finally {
                    historyManager.close();
                }
            }
        } catch (Exception e) {
            Logger.debug(e);
        }
    }

    /**
     * Returns the file name without its last extension. Example: "/sd/book.txt" gives "book".
     */
    final String getFileBaseName() {
        String result = null;
        if (isFileType(".txt")) {
            String primeval_url = getIntent()
                    .getStringExtra("key_primeval_url");
            if (!TextUtils.isEmpty(primeval_url)) {
                result = AppUtils.getBookNameFromUrl(primeval_url);
            } else {
                result = filePath.substring(realPath.lastIndexOf('/') + 1);
            }
        } else if (isFileTypeRes(com.app.handyreader.R.array.fileEndingHTML)) {
            result = filePath.substring(filePath.lastIndexOf('/') + 1);
        } else if (isFileType(".ndb") || isFileType(".qdb")) {
            result = filePath.substring(filePath.lastIndexOf('/') + 1);
        } else if (isFileType(".umd")) {
            result = filePath.substring(filePath.lastIndexOf('/') + 1);
        } else if (isFileType(".ndz") || isFileType(".qdz")) {
            result = filePath.substring(filePath.lastIndexOf('/') + 1);
        } else if (isFileType(".chm") || isFileType(".epub")
                || isFileType(".zip") || isFileType(".rar")) {
            result = filePath.substring(filePath.lastIndexOf('/') + 1);
        }
        if (result != null) {
            int last = result.lastIndexOf('.');
            if (last != -1) {
                result = result.substring(0, last);
            }
        }
        // If no name came from the path, it falls back to the book name in the entity URL.
        if (TextUtils.isEmpty(result)) {
            String primaryUrl = ((NdAction.Entity) getIntent().getSerializableExtra("key_entity")).getUrl();
            if (!TextUtils.isEmpty(primaryUrl)) {
                result = AppUtils.getBookNameFromUrl(primaryUrl);
            }
        }
        return result;
    }

    /**
     * 书设置
     */
    private void applyTheme() {
        if (textDraw != null) {
            applyReadSettings();
            textDraw.updateColor();
        }
        if (stateBanner != null)
            stateBanner.setColor(settings.getTextColor());
        // The changed flag is cleared only after the colors are applied.
        settings.setChanged(false);
        textDraw.invalidate();
    }

    @Override
    public void finish() {
        super.finish();
        // Clears the static note so the next reader does not inherit it.
        currentNote = null;
    }

    /**
     * Blocks the calling thread, polling every 100 ms, until the view stops being busy. The
     * waiting state is re-applied on each pass.
     */
    final void waitForDrawIdle() {
        while (textDraw != null && textDraw.isBusy()) {
            showWaiting(2);
            if (textDraw != null)
                textDraw.setWaiting(true);
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        hideLoading();
        if (textDraw != null)
            textDraw.setWaiting(false);
    }

    final void hideListenPanel() {
        // Undoes the flag that toggleListenMode adds.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        View listenerView = findViewById(com.app.handyreader.R.id.LinearLayoutListener);
        if (listenerView != null)
            listenerView.setVisibility(View.GONE);
        textDraw.setListenSettingShow(false);
    }


    final void toggleListenMode() {
        final int orientation = getResources().getConfiguration().orientation;
        // In landscape it only switches orientation and records the request, which is saved as
        // isListenScreen, and the panel is not shown yet.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            JumpBottomAnimListener = true;
            setScreen(0);
        } else {
            // The controller is created and initialized once, then reused.
            if (listenController == null) {
                listenController = new ListenController(this, textDraw, dataListener);
                listenController.init();
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            textDraw.setListenSettingShow(true);
            // The listening panel starts from the reader's current progress.
            listenController.setProgress(textDraw.getProgress());
            listenController.show();
        }
    }
}
