/*
 * An abstract base activity that turns an opened book into a local file to read, links it to the
 * neighbouring chapters or files, and records reading progress. onCreate and reloadFromIntent copy
 * the launch extras into fields and post message 2 (and a delayed 4) to ReaderHandler; message 2
 * starts a ResolveSourceThread. resolveSource picks a branch from fileExtension, extracting CHM,
 * ZIP, RAR, UMD or EPUB content into temp storage when needed and setting realPath.
 * prepareNeighbors then fills prevFile/nextFile or prevChapterName/nextChapterName, which gotoNext
 * and gotoPrevious use to start a fresh TextViewerActivity and usually finish this one.
 * saveProgress asks the subclass for a ReadPosition and writes it through BookNoteWriter, while
 * compressCache survives rotation inside SavedState.
 */
package com.qd.smreader.bookread.text;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.ReaderActivity;
import com.qd.smreader.bookread.chm.cache.ChmContentCache;
import com.qd.smreader.bookread.chm.cache.adapter.ChmIndexAdapter;
import com.qd.smreader.bookread.epub.EpubChapter;
import com.qd.smreader.bookread.epub.EpubHelper;
import com.qd.smreader.bookread.ndb.NdbType1Activity;
import com.qd.smreader.bookread.record.ReadingRecordManager;
import com.qd.smreader.bookread.text.textpanel.draw.DrawCache;
import com.qd.smreader.bookread.vipimage.VipImage;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.browser.compressfile.CompressFile;
import com.qd.smreader.browser.compressfile.CompressFileFactory;
import com.qd.smreader.browser.compressfile.RarCompressFile;
import com.qd.smreader.browser.compressfile.ZipCompressFile;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.favorite.data.HistoryData;
import com.qd.smreader.lib.netreader.NovelChargeInfo;
import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreader.util.WrongReportDialog;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.parser.chm.CHMIndex;
import com.qd.smreaderlib.parser.chm.CHMLoader;
import com.qd.smreaderlib.parser.ndb.BookReader;
import com.qd.smreaderlib.parser.ndb.NdbRef;
import com.qd.smreaderlib.parser.umd.BookFileUtil;
import com.qd.smreaderlib.parser.umd.UmdBook;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;
import com.qd.smreader.bookshelf.BookShelfPathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.apache.tools.zip.ZipEntry;

/**
 * 文本框作为主界面的ActiVity的基类，包含了文本显示公共功能
 */
public abstract class ViewerActivity extends ReaderActivity {
    /**
     * Static, so it is shared by every viewer instance; the EPUB failure path in resolveSource
     * clears it.
     */
    public static String parseErrorPath;
    /**
     * Receives the negative failure codes that resolveSource posts (-1 for archive extraction, -2
     * for EPUB, -3 for CHM) just before it finishes the activity.
     */
    private Handler messageHandler = new ParseErrorHandler(this);
    /**
     * Lower-cased suffix of filePath including the dot, e.g. "/sd/Book.TXT" gives ".txt". It stays
     * empty until an extension is derived, and isFileType compares against it exactly, so every
     * format branch depends on it.
     */
    protected String fileExtension = "";
    /**
     * Created in onCreate as a ReaderHandler; messages 2 and 4 are posted to it there and again in
     * reloadFromIntent.
     */
    protected Handler handler;
    /**
     * Path taken from the "absolutePath" extra or the intent data; for archives and CHM it is the
     * container, not the extracted chapter.
     */
    protected String filePath;
    /**
     * File that is actually read: filePath itself for plain text and HTML, otherwise the extracted
     * or exported file under temp.
     */
    protected String realPath;
    protected String bookName;
    protected String bookAuthor;
    protected String chapterName;
    /**
     * Passed as the report type by reportMissingFile.
     */
    protected String chapterTitle = "";
    protected String fromSource = null;
    /** Set while the activity is being recreated with its fields kept; setup and teardown are skipped then. */
    protected boolean keepProperties = false;

    /**
     * Holds the last description written by logRealPath; reportMissingFile attaches it to the
     * error report and then clears it, and onCreate clears it at start.
     */
    protected String realPathLog;

    /**
     * Extras in use: the saved "bundle" entry, the whole saved state, or the intent extras.
     * resolveSource writes "location" and "sectOffset" into it when a chapter has to fall back to
     * 0.
     */
    protected Bundle mBundle = null;
    /**
     * When non-null it replaces the launching intent for every getIntent call in this class; set
     * by reloadFromIntent and by onCreate when restoring a saved bundle.
     */
    protected Intent intent = null;
    /**
     * Entry paths of the archive listing; the image branch of openCompressChapter reads the
     * element at filePosition, so both must be set and in range there.
     */
    protected ArrayList<String> filePathList = null;
    protected int filePosition = -1;
    /**
     * Archive that rarEntryName belongs to; openCompressChapter does nothing while it is null, and
     * the RAR branch of resolveSource opens it through compressCache.
     */
    protected String compressFilePath = null;
    /**
     * Entry inside compressFilePath; ZIP entries keep their directory part, which
     * openCompressChapter strips for the chapter name.
     */
    protected String rarEntryName = null;
    /**
     * When true, saveProgress writes history under a path built from magazineId and magazineName
     * instead of going through saveHistoryRecord.
     */
    protected boolean ndb1Online;
    protected boolean purchaseHint;
    protected String destineDirectory;
    protected PaymentEntity paymentEntity;
    protected String description;
    protected String magazineIndexPath;

    protected Thread loadThread;
    /**
     * Stored as the history site flag; together with entityMode a value of 1 makes loadChapterInfo
     * take the online route.
     */
    protected int displayMode = 0;

    protected com.qd.smreader.bookread.text.textpanel.draw.AbstractPageNavigator textPanel;

    // 所有章节名称的列表对象
    protected ArrayList<String> cTitleList;
    // 所有章节标题的列表对象
    protected ArrayList<String> chapterTitles = null;
    // 同目录或压缩包内的文件列表对象
    protected ArrayList<String> fileList;
    // 所有压缩包条目列表对象
    protected ArrayList<String> compressEntryIds = null;

    // 下一个文件的File对象
    protected File nextFile;
    // 上一个文件的File对象
    protected File prevFile;
    // 下一章的名称
    protected String nextChapterName;
    // 上一章的名称
    protected String prevChapterName;
    // 相对原始路径（在线模式下用）
    protected String primevalUrl = null;

    /**
     * Title of the EPUB chapter that prepareNeighbors chose as next; prevTitle is its counterpart.
     */
    protected String nextTitle;
    protected String prevTitle;

    protected long magazineId;
    protected String magazineName;
    /**
     * Read from the "actualOffset" extra and copied unchanged into every history record written
     * here.
     */
    protected int actualOffset = 0;

    protected EpubHelper epubBook;
    /**
     * Position of the open chapter: the CHM index list entry, the EPUB chapter, or the value
     * forwarded in bundles for archives.
     */
    protected int chapterIndex = 0;
    /**
     * Stays -1 until a CHM or EPUB chapter is chosen; the ZIP branch of resolveSource extracts by
     * entry name while it is -1 and by index otherwise. It is also saved as the history chapter
     * index.
     */
    protected int currentChapterIndex = -1;
    protected int chapterIndexAlt = -1;
    private CHMLoader chmParser;
    /**
     * CHM index entries that prepareNeighbors found with extractable content; gotoNext and
     * gotoPrevious open these. They start at -1 and are only overwritten when a match is found.
     */
    protected int chmNextIndex = -1;
    protected int chmPrevIndex = -1;
    /**
     * Index list built by ChmContentCache for chmParser; a null value makes the CHM branch of
     * prepareNeighbors stop early.
     */
    protected ChmIndexAdapter chmIndexList;

    /**
     * Created in onCreate; every user opens it before a database call and closes it afterwards,
     * mostly in a finally block.
     */
    protected com.qd.smreader.favorite.BookNoteWriter historyManager;

    // 对压缩文件序列化时的缓存对象
    protected CompressFileCache compressCache = null;
    // 用于保存屏幕旋转加载数据时使用保存的全局变量
    protected SavedState savedState = null;
    /**
     * Round-trips through SavedState as its autoScroll flag; savedFromHistory round-trips as
     * fromHistory.
     */
    protected boolean savedValid = false;
    protected boolean savedFromHistory = false;
    protected boolean stateFlag = false;

    /**
     * True for online reading, set in onCreate from the primeval URL or, without one, from the
     * presence of a "key_entity" extra. It forces ".txt" as the extension and makes
     * prepareNeighbors skip neighbour lookup.
     */
    private boolean entityMode = false;
    protected boolean autoScroll = true;
    /**
     * Boxed Boolean used both as a flag and as a monitor by ReaderHandler; null or true makes
     * every incoming message be dropped.
     */
    protected Boolean busyLock = false;

    /**
     * Online chapter source; when set, loadChapterInfo, isReadableSource and getSourceDescription
     * use it instead of textPanel.
     */
    protected com.qd.smreader.zone.novelzone.NovelReader novelChapterLoader;

    protected boolean animating = false;
    /**
     * Written to the history flags only when non-zero, so zero keeps whatever default HistoryData
     * has.
     */
    protected int historyFlag = 0;
    protected int jumpState = 0;

    /**
     * 打开压缩文件里的章节
     */
    protected void openCompressChapter(boolean isReload, int isPurchase, int isNewBook) {
        // Nothing is launched unless both compressFilePath and rarEntryName are set, but
        // hideWaiting still runs whenever compressFilePath is set. Each branch starts its viewer
        // with request code 1000 and forwards the archive listing so the next screen can keep
        // navigating.
        if (compressFilePath != null) {
            if (rarEntryName != null) {
                // Only ZIP names are reduced to the last segment, e.g. "vol1/ch2.txt" becomes
                // "ch2.txt"; other archives keep the whole entry name as the chapter name.
                if (compressFilePath.endsWith(".zip")) {
                    chapterName = rarEntryName.substring(rarEntryName.lastIndexOf("/") + 1);
                } else {
                    chapterName = rarEntryName;
                }
                // Text entries reopen the text viewer on the archive itself. Note the mapping:
                // isReload goes to "key_auto_scroll", isNewBook to "key_auto_playbook" and
                // isPurchase to "key_jump_state".
                if (com.qd.smreader.util.AppUtils.hasSuffixInArray(rarEntryName, R.array.fileEndingText)) {
                    Intent chapterIntent = new Intent(this, TextViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "RARBrowser");
                    bundle.putBoolean("key_auto_scroll", isReload);
                    bundle.putInt("key_auto_playbook", isNewBook);
                    bundle.putInt("key_jump_state", isPurchase);
                    bundle.putString("absolutePath", compressFilePath);
                    bundle.putString("chapterName", chapterName);

                    // 先从数据库拿出来章节历史信息
                    if (isNewBook == 0 && !isReload && chapterName != null) {
                        com.qd.smreader.favorite.BookNoteWriter writer = new com.qd.smreader.favorite.BookNoteWriter();
                        writer.open();
                        Cursor c = writer.queryBookmark(compressFilePath, chapterName);
                        if (c != null && c.getCount() > 0) {
                            c.moveToFirst();
                            bundle.putLong("location", c.getLong(2));
                            bundle.putInt("sectOffset", c.getInt(3));
                            c.close();
                            c = null;
                        } else {
                            if (c != null)
                                c.close();
                        }
                        writer.close();
                    }
                    bundle.putStringArrayList("filePathList", filePathList);
                    bundle.putInt("filePosition", filePosition);
                    bundle.putString("compressFileAbsolutePath", compressFilePath);
                    bundle.putStringArrayList("fileList", fileList);
                    bundle.putInt("chapterIndex", chapterIndex);
                    bundle.putStringArrayList("compressEntryIdList", compressEntryIds);
                    chapterIntent.putExtras(bundle);
                    startActivityForResult(chapterIntent, 1000);
                } else if (com.qd.smreader.util.AppUtils.hasSuffixInArray(rarEntryName, R.array.fileEndingHTML)) {
                    Intent chapterIntent = new Intent(this, TextViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "RARBrowser");
                    bundle.putBoolean("key_auto_scroll", isReload);
                    bundle.putInt("key_auto_playbook", isNewBook);
                    bundle.putInt("key_jump_state", isPurchase);
                    bundle.putString("absolutePath", compressFilePath);
                    bundle.putString("chapterName", chapterName);
                    if (chapterName != null) {
                        try {
                            historyManager.open();
                            historyManager.saveCompressBookmark(compressFilePath, "", 0, chapterName);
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
                    bundle.putStringArrayList("compressEntryIdList", compressEntryIds);
                    chapterIntent.putExtras(bundle);
                    startActivityForResult(chapterIntent, 1000);
                } else if (com.qd.smreader.util.AppUtils.hasSuffixInArray(rarEntryName, R.array.fileEndingImage)) {
                    String newEntry = filePathList.get(filePosition);
                    String localPath;
                    int index = -1;

                    // 如果是ZIP文件，则采用缓存里的对象处理
                    if (compressFilePath.endsWith(".zip")) {
                        // ZIP entries are extracted by numeric index, taken from compressEntryIds
                        // at the same position as the name in filePathList.
                        index = Integer.parseInt(compressEntryIds.get(filePosition));

                        ZipCompressFile zipFile = (ZipCompressFile) compressCache.getCompressFile(compressFilePath);
                        try {
                            // Rejects entry names that resolve outside the temp directory, such as
                            // "../x.jpg". The IOException thrown here and any from extraction only
                            // reach the catch below, which prints the trace.
                            if (!isWithinDir(StoragePaths.resolvePath("/temp"), newEntry)) {
                                throw new IOException("invalid entry name: " + newEntry);
                            }
                            zipFile.extractIndexToTemp(newEntry, index);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        localPath = StoragePaths.resolveExistingPath("/temp/" + filePathList.get(filePosition));
                    } else {
                        // Non-ZIP archives may use backslashes in entry names, so they are turned
                        // into the platform separator before the directory check and when building
                        // localPath. Any failure here shows the unzip_fail toast and finishes.
                        try {
                            if (!isWithinDir(StoragePaths.resolvePath("/temp"), newEntry.replace("\\", File.separator))) {
                                throw new IOException("invalid entry name: " + newEntry);
                            }
                            compressCache.getCompressFile(compressFilePath).extractEntryToTemp(newEntry, false);
                        } catch (Exception e) {
                            Toast.makeText(ViewerActivity.this, getString(R.string.unzip_fail), Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                        localPath = StoragePaths.resolvePath("/temp/" + newEntry.replace("\\", File.separator));
                    }

                    Intent zipImageIntent = new Intent(getBaseContext(), VipImage.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("absolutePath", localPath);
                    bundle.putString("from", "RARBrowser");
                    bundle.putStringArrayList("filePathList", filePathList);
                    bundle.putInt("filePosition", filePosition);
                    // Stays -1 for non-ZIP archives, since only the ZIP branch parses an entry
                    // index.
                    bundle.putInt("chapterIndex", index);
                    bundle.putString("chapterName", rarEntryName);
                    bundle.putString("compressFileAbsolutePath", compressFilePath);
                    bundle.putStringArrayList("compressEntryIdList", compressEntryIds);
                    bundle.putStringArrayList("fileList", fileList);
                    zipImageIntent.putExtras(bundle);
                    startActivityForResult(zipImageIntent, 1000);
                }
            }

            hideWaiting();
        }
    }

    /**
     * 获取图书阅读历史记录
     *
     * @return
     */
    private HistoryData loadHistory() {
        // History is keyed by realPath, so for archives and CHM it follows the extracted chapter
        // file rather than the container.
        historyManager.open();
        try {
            return historyManager.getHistory(realPath);
        } finally {
            historyManager.close();
        }
    }

    /**
     * 保存图书阅读所在位置
     *
     * @param chapterTitle 章节的标题
     * @param chapterStart 所在位置
     * @param percent      百分比
     */
    private synchronized void saveHistoryRecord(String chapterTitle, long chapterStart, float percent, int sentenceOffset) {
        // Operator precedence makes this (!zip && !rar) || !image: the full record is written
        // unless the book is a ZIP or RAR and the chapter is an image, e.g. a .zip with "p1.jpg"
        // goes to the compress-history branch at the end.
        if (!isFileType(".zip") && !isFileType(".rar") || !com.qd.smreader.util.AppUtils.hasSuffixInArray(chapterName, R.array.fileEndingImage)) {
            historyManager.open();
            try {
                // Without extras nothing is written; the finally block still closes
                // historyManager.
                if (getIntent() == null || getIntent().getExtras() == null)
                    return;
                String who = getIntent().getExtras().getString("from");

                // Old rows are removed before adding the new one. Formats outside the known list
                // are deleted by path and chapter name; text read in entity mode or from
                // "chapteractivity" with a book name also clears the book-id and entity rows;
                // everything else by path.
                if (!(isFileTypeRes(R.array.fileEndingText) || isFileTypeRes(R.array.fileEndingHTML)) && !isFileType(".ndz") && !isFileType(".qdz") && !isFileType(".ndb") && !isFileType(".qdb") && !isFileType(".epub") && !isFileType(".umd") && !isFileType(".zip") && !isFileType(".rar") && !isFileType(".chm")) {
                    historyManager.deleteHistory(filePath, chapterName);
                } else if (isFileTypeRes(R.array.fileEndingText) && (isEntityMode() || (who != null && who.equals("chapteractivity"))) && bookName != null && !bookName.equals("")) {
                    historyManager.deleteHistory(filePath);
                    historyManager.deleteHistoryByBookId(bookName);
                    historyManager.deleteEntityHistory(filePath);
                } else {
                    historyManager.deleteHistory(filePath);
                }

                HistoryData data = new HistoryData();
                data.setPath(filePath);
                data.setLocation(chapterStart);
                data.setTitle(chapterTitle);
                // percent is a fraction scaled to a whole percent and truncated, e.g. 0.456 is
                // stored as 45.
                data.setPercent((int) (percent * 100));
                data.setReadTime(System.currentTimeMillis());
                data.setSectOffset(sentenceOffset);
                data.setChapterIndex(currentChapterIndex);
                data.setBookId(bookName);
                data.setAuthor(bookAuthor);
                data.setSiteFlag(displayMode);
                if (historyFlag != 0) {
                    data.setFlags(historyFlag);
                }

                // The launch URL is normalised first; formatNdAction returns "" for a missing URL,
                // which leads to bookmark type -1 below.
                String primevalUrl = formatNdAction(getIntent().getStringExtra("key_primeval_url"));
                // A record without a book name borrows the "bookid" parameter from the URL, or ""
                // when there is none.
                if (data.getBookId() == null || data.getBookId().equals(""))
                    data.setBookId(extractBookId(primevalUrl));
                data.setUrl(primevalUrl);
                // Bookmark type from the URL action: 0 for readonline/listenonline, 2 for
                // readbook/listenbook, 3 for readmag, -1 for any other or no URL, and the initial
                // 1 kept only for readcomic. The first matching test wins.
                int bookmarkType = 1;

                if (primevalUrl != null && !primevalUrl.equals("")) {
                    if (primevalUrl.contains("ndaction:readonline")
                            || primevalUrl.contains("ndaction:listenonline")) {
                        // Online
                        bookmarkType = 0;
                    } else if (primevalUrl.contains("ndaction:readcomic")) {
                        // Comic
                    } else if (primevalUrl.contains("ndaction:readbook")
                            || primevalUrl.contains("ndaction:listenbook")) {
                        // Book
                        bookmarkType = 2;
                    } else if (primevalUrl.contains("ndaction:readmag")) {
                        // Magazine
                        bookmarkType = 3;
                    } else {
                        // Other
                        bookmarkType = -1;
                    }
                } else {
                    bookmarkType = -1;
                }
                data.setBookmarkType(bookmarkType);
                data.setSource(1);
                data.setActualOffset(actualOffset);

                // Text and HTML records use the file name, e.g. "/sd/books/a.txt" gives "a.txt".
                // UMD leaves the chapter name unset.
                if (isFileTypeRes(R.array.fileEndingText) || isFileTypeRes(R.array.fileEndingHTML)) {
                    data.setChapterName(filePath.substring(filePath.lastIndexOf('/') + 1));
                } else {
                    if (isFileType(".umd")) {

                    } else if (isFileType(".ndb") || isFileType(".qdb")) {
                        // NDB chapter names come from the absolute position, chapter start plus
                        // sentence offset, looked up in the NDB index, which is loaded once per
                        // file.
                        long location = sentenceOffset + chapterStart;
                        if (!NdbType1Activity.isLoaded(filePath)) {
                            NdbType1Activity.loadNdb(filePath);
                        }
                        data.setChapterName(NdbType1Activity.getChapterName(location));
                    } else {
                        data.setChapterName(this.chapterName);
                    }
                }

                historyManager.addHistory(data);
                // Entity or "chapteractivity" reads also get a copy in the entity history,
                // matching the extra deletion done above.
                if (isEntityMode() || (who != null && who.equals("chapteractivity"))) {
                    historyManager.addEntityHistory(data); //实体阅读
                }
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                historyManager.close();
            }
        } else {
            // 标识ZIP里保存到BookNote中的章节
            com.qd.smreader.favorite.BookNoteWriter writer = new com.qd.smreader.favorite.BookNoteWriter();
            writer.open();
            writer.addCompressHistory(compressFilePath, chapterName, chapterIndex, 0);
            writer.close();
        }
    }

    /**
     * Does nothing when getPositionInfo returns null. Any exception, including missing extras, is
     * logged as a warning so saving never interrupts the caller.
     */
    protected final void saveProgress() {
        try {
            ReadPosition rp = getPositionInfo();
            if (rp != null) {
                if (ndb1Online) {
                    String chapterTitle = rp.title;
                    float percent = rp.percent;
                    int sentenceOffset = rp.index;
                    // Online NDB history is keyed by a reference encoded from the magazine id and
                    // name instead of a file path; the old row for that key is deleted first.
                    String realPath = NdbRef.encode(201, magazineId, magazineName);

                    com.qd.smreader.favorite.BookNoteWriter writer = new com.qd.smreader.favorite.BookNoteWriter();
                    writer.open();
                    writer.deleteHistory(realPath);

                    HistoryData data = new HistoryData();
                    data.setPath(realPath);
                    data.setLocation(0L);
                    data.setTitle(chapterTitle);
                    // Chapter name and index come straight from the current extras, not from the
                    // reading position.
                    data.setChapterName(getIntent().getExtras().getString("chapterName"));
                    data.setChapterIndex(getIntent().getExtras().getInt("chapterIndex"));
                    data.setPercent((int) (percent * 100));
                    data.setReadTime(System.currentTimeMillis());
                    data.setSectOffset(sentenceOffset);
                    data.setActualOffset(actualOffset);

                    String primevalUrl = formatNdAction(getIntent().getStringExtra("key_primeval_url"));
                    String bookId = extractBookId(primevalUrl);
                    // When there is no "bookid" parameter, the first parameter starting with "id="
                    // is used, matched case-insensitively but taken from the original text, e.g.
                    // "a=1&ID=77" gives "77". The split applies to the parsed action URL when
                    // NdAction can parse it.
                    if (bookId.equals("")) {
                        if (primevalUrl != null && !primevalUrl.equals("")) {
                            NdAction.Entity action = NdAction.Entity.parse(primevalUrl);
                            String entityStrs[] = (action != null ? action.getUrl() : primevalUrl).split("&");
                            for (int i = 0; i < entityStrs.length; i++) {
                                if (entityStrs[i].toLowerCase(Locale.getDefault()).startsWith("id=")) {
                                    bookId = entityStrs[i].substring("id=".length());
                                    break;
                                }
                            }
                        }
                    }
                    data.setBookId(bookId);
                    data.setUrl(primevalUrl);
                    // Same bookmark-type mapping as in saveHistoryRecord: 0 online, 2 book, 3
                    // magazine, -1 other or none, 1 kept for readcomic.
                    int bookmarkType = 1;
                    if (primevalUrl != null && !primevalUrl.equals("")) {
                        if (primevalUrl.contains("ndaction:readonline")
                                || primevalUrl.contains("ndaction:listenonline")) {
                            // Online
                            bookmarkType = 0;
                        } else if (primevalUrl.contains("ndaction:readcomic")) {
                            // Comic
                        } else if (primevalUrl.contains("ndaction:readbook")
                                || primevalUrl.contains("ndaction:listenbook")) {
                            // Book
                            bookmarkType = 2;
                        } else if (primevalUrl.contains("ndaction:readmag")) {
                            // Magazine
                            bookmarkType = 3;
                        } else {
                            // Other
                            bookmarkType = -1;
                        }
                    } else {
                        bookmarkType = -1;
                    }
                    data.setBookmarkType(bookmarkType);
                    data.setSource(1);
                    writer.addHistory(data);
                    writer.close();
                } else {
                    // Local books are saved through saveHistoryRecord with the chapter start as
                    // location and the index as sentence offset.
                    saveHistoryRecord(rp.title, rp.offset, rp.percent, rp.index);
                    Logger.info("history: " + rp.offset + " ," + rp.index);
                }
            }
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

    /**
     * Snapshot of the reading position produced by the subclass: title of the chapter, offset of
     * the chapter start, a fraction that saving multiplies by 100, and index as the sentence
     * offset within the chapter.
     */
    protected static final class ReadPosition {
        public String title;
        public long offset;
        public float percent;
        public int index;

        public ReadPosition(String title, long offset, float percent, int index) {
            this.title = title;
            this.offset = offset;
            this.percent = percent;
            this.index = index;
        }
    }

    /**
     * 获取当前读到的书籍位置信息
     *
     * @return
     */
    protected abstract ReadPosition getPositionInfo();

    /**
     * 该文件类型是否支持书签功能
     */
    protected static boolean supportsBookmarks() {
        // Static, so subclasses can only hide it; a call through this class always gets false.
        return false;
    }

    /**
     * Replaces the history of a directly opened image with a fresh row at location -1, zero
     * percent and no title. Deletion with an entry name uses the chapterName field, while the new
     * row stores the rarEntryName argument.
     */
    private void recordHistory(final String path, final String rarEntryName) {
        historyManager.open();

        HistoryData data = new HistoryData();
        data.setPath(path);
        if (rarEntryName == null) {
            historyManager.deleteHistory(path);
        } else {
            historyManager.deleteHistory(path, chapterName);
        }
        data.setLocation(-1L);
        data.setTitle("");
        data.setPercent(0);
        data.setReadTime(System.currentTimeMillis());
        data.setSectOffset(0);
        data.setChapterName(rarEntryName);

        historyManager.addHistory(data);
        historyManager.close();
    }

    /**
     * Empty hooks for subclasses; nothing in this class calls them.
     */
    protected void onBeforeLoad() {
    }

    protected void onAfterLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When keepProperties is set, all setup below is skipped, including creation of handler
        // and historyManager.
        super.onCreate(savedInstanceState);

        // Cleared so a report from this instance never carries the path log of an earlier one.
        realPathLog = null;
        if (!keepProperties) {
            // 在横竖屏旋转后，加载屏幕旋转前临时保存的缓存对象
            savedState = (SavedState) getLastNonConfigurationInstance();
            if (savedState != null) {
                compressCache = savedState.getCache();
                savedValid = savedState.isAutoScroll();
                savedFromHistory = savedState.isFromHistory();
            }

            // Guarantees compressCache is non-null for every later archive access.
            if (compressCache == null)
                compressCache = new CompressFileCache();

            if (savedState == null && savedInstanceState != null) {
                // A nested "bundle" entry is merged into the intent override so that getIntent
                // keeps returning the saved extras; without one the whole saved state becomes
                // mBundle.
                Bundle bundle = savedInstanceState.getBundle("bundle");
                if (bundle != null && (bundle instanceof Bundle)) {
                    mBundle = bundle;
                    // Writes into the intent field, which at this point holds only what an earlier
                    // reloadFromIntent stored, or a copy of the launching intent when it is empty.
                    if (intent == null) {
                        intent = new Intent(super.getIntent());
                    }
                    intent.putExtras(mBundle);
                    savedInstanceState.remove("bundle");
                } else {
                    mBundle = savedInstanceState;
                }
            }

            // historyManager must exist before resolveSource or any save runs, because they use it
            // without null checks.
            handler = new ReaderHandler();
            historyManager = new com.qd.smreader.favorite.BookNoteWriter();
            // 从bundle对象中获取数据
            if (mBundle == null) {
                // Falls back to the launching extras, which go through getIntent and so include
                // any override set above.
                mBundle = getIntent().getExtras();
            }
            if (mBundle != null) {
                chapterName = mBundle.getString("chapterName");
                ndb1Online = mBundle.getBoolean("ndb1_online");
                purchaseHint = mBundle.getBoolean("key_purchase_hint");
                // These four values are read from getIntent rather than mBundle, so they come from
                // the saved bundle only when it was merged into the intent.
                destineDirectory = getIntent().getStringExtra("code_destine_relative_directory");
                paymentEntity = getIntent().getParcelableExtra("code_payment_entity");
                description = getIntent().getStringExtra("code_des");
                magazineIndexPath = getIntent().getStringExtra("code_magazine_index_path");
                magazineId = mBundle.getLong("magazineId");
                magazineName = mBundle.getString("magazineName");
                filePathList = mBundle.getStringArrayList("filePathList");
                filePosition = mBundle.getInt("filePosition");
                compressFilePath = mBundle.getString("compressFileAbsolutePath");
                compressEntryIds = mBundle.getStringArrayList("compressEntryIdList");
                primevalUrl = mBundle.getString("key_primeval_url");
                fromSource = mBundle.getString("from");
                actualOffset = mBundle.getInt("actualOffset");

                // Online NDB reading restarts the shared reading record with the magazine id as
                // the current id.
                ReadingRecordManager rrm = ReadingRecordManager.getInstance();
                if (ndb1Online) {
                    rrm.reset();
                    rrm.setCurrentId(String.valueOf(magazineId));
                }
            }

            // Uses the intent URL, not the primeval field read above. Without a URL, entity mode
            // depends on a "key_entity" extra; with one, on the URL containing readonline or
            // listenonline in any case.
            String primevalUrl = getIntent().getStringExtra("key_primeval_url");
            if (primevalUrl == null) {
                entityMode = (getIntent().getSerializableExtra("key_entity") != null);
            } else {
                entityMode = primevalUrl != null && (primevalUrl.toLowerCase().contains("ndaction:readonline") || primevalUrl.toLowerCase().contains("ndaction:listenonline"));
            }

            // Message 4 is queued 700 ms later and message 2 right away; ReaderHandler passes 4 on
            // to onCustomMessage and turns 2 into the source-loading thread.
            handler.sendMessageDelayed(Message.obtain(handler, 4, 0), 700);
            handler.sendEmptyMessage(2);
        }
    }

    protected final void saveBookmark(String path, long location, int offset, String rarEntryName) {
        // Empty or null paths are ignored; database failures are logged and the connection is
        // still closed.
        if (!TextUtils.isEmpty(path)) {
            historyManager.open();
            try {
                historyManager.saveBookmark(path, location, offset, rarEntryName);
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                historyManager.close();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Activity.onDestroy
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops the delayed message 4 so it is not delivered after the activity is destroyed.
            handler.removeMessages(4);
        }
        super.onDestroy();
    }

    /**
     * 屏幕旋转时保存压缩文件缓存等状态
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Packages the archive cache, the intent override and the two flags so onCreate of the
        // recreated activity can reuse the open archive.
        savedState = null;
        savedState = new SavedState(compressCache, this.intent, this.savedValid, savedFromHistory);
        return savedState;
    }

    @Override
    public Intent getIntent() {
        // Every call in this class goes through this override, so after reloadFromIntent or a
        // bundle restore all extras are read from the replacement intent.
        return intent != null ? intent : super.getIntent();
    }

    /**
     * Returns the launching intent, bypassing the override.
     */
    public Intent getIntentEx() {
        return super.getIntent();
    }

    public final void resetAnimating() {
        animating = false;
    }

    /**
     * Loads a new intent into this activity: extras are re-read much as in onCreate, filePath is
     * also taken from "absolutePath", the extension is recomputed, and messages 4 and 2 are posted
     * again. The handler must already exist.
     */
    public void reloadFromIntent(Bundle savedInstanceState, Intent intent) {
        this.intent = intent;
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            filePath = mBundle.getString("absolutePath");
            chapterName = mBundle.getString("chapterName");
            ndb1Online = mBundle.getBoolean("ndb1_online");
            purchaseHint = mBundle.getBoolean("key_purchase_hint");
            destineDirectory = getIntent().getStringExtra("code_destine_relative_directory");
            paymentEntity = getIntent().getParcelableExtra("code_payment_entity");
            description = getIntent().getStringExtra("code_des");
            magazineIndexPath = getIntent().getStringExtra("code_magazine_index_path");
            magazineId = mBundle.getLong("magazineId");
            magazineName = mBundle.getString("magazineName");
            filePathList = mBundle.getStringArrayList("filePathList");
            filePosition = mBundle.getInt("filePosition");
            compressFilePath = mBundle.getString("compressFileAbsolutePath");
            compressEntryIds = mBundle.getStringArrayList("compressEntryIdList");
            primevalUrl = mBundle.getString("key_primeval_url");
            fromSource = mBundle.getString("from");
            actualOffset = mBundle.getInt("actualOffset");
        }

        // Without an "absolutePath" extra, the path of the intent data URI is used.
        if (filePath == null && getIntent().getData() != null) {
            filePath = getIntent().getData().getPath();
        }

        // 根据路径确定文件扩展名
        int index = filePath.lastIndexOf('.');
        // filePath must be non-null here. A path without a dot keeps the previous extension, e.g.
        // "/a/b.Epub" gives ".epub".
        fileExtension = (index >= 0 ? filePath.toLowerCase(Locale.getDefault()).substring(index) : fileExtension);
        handler.sendMessageDelayed(Message.obtain(handler, 4, 0), 700);
        handler.sendEmptyMessage(2);
    }

    protected boolean isContentReady() {
        return true;
    }

    final class ReaderHandler extends Handler {
        final ViewerActivity activity = ViewerActivity.this;

        @Override
        public final void handleMessage(Message msg) {
            // A null lock drops every message; a true lock, checked under the lock's monitor, does
            // the same.
            if (null == busyLock) {
                return;
            }
            synchronized (busyLock) {
                if (busyLock) {
                    return;
                }
            }
            switch (msg.what) {
                // Message 1 checks whether content is ready. When it is not and realPath is empty
                // or does not exist, the parse error toast names filePath, the missing file is
                // reported and the activity finishes. Any exception takes the same route but names
                // realPath.
                case 1:
                    try {
                        if (isContentReady()) {
                            hideWaiting();
                        } else {
                            if (TextUtils.isEmpty(realPath) || !new File(realPath).exists()) {
                                hideWaiting();
                                String errorMsg = String.format(getString(R.string.parse_error), filePath);
                                Toast.makeText(ViewerActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                                reportMissingFile(ViewerActivity.this);
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                        hideWaiting();
                        String errorMsg = String.format(getString(R.string.parse_error), realPath);
                        Toast.makeText(ViewerActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                        reportMissingFile(ViewerActivity.this);
                        finish();
                    }
                    break;
                case 2:
                    // Message 2 starts source loading on a new thread and keeps it in loadThread.
                    loadThread = new ResolveSourceThread(this);
                    loadThread.start();
                    break;
                default:
                    // All other codes, such as the 4 posted at start, go to the subclass with the
                    // message's object and data bundle.
                    onCustomMessage(msg.what, msg.obj, msg.getData());
                    break;
            }
        }
    }

    /**
     * 文件无法打开时上报错误，并将历史记录的起始章节重置为0
     */
    static void reportMissingFile(ViewerActivity activity) {
        // Sends an error report for the current book and then rewrites its history with chapter
        // index 0. The report shows the chapter 1-based, e.g. a stored index 4 appears as "5/"
        // plus the chapter name. The writer is closed in finally only if it was created.
        com.qd.smreader.favorite.BookNoteWriter writer = null;
        try {
            writer = new com.qd.smreader.favorite.BookNoteWriter();
            writer.open();
            HistoryData data = writer.getHistoryByBookId(activity.bookName);
            int chapterIndex = 0;
            String chapterName = "";
            if (null != data) {
                chapterIndex = data.getChapterIndex();
                chapterName = data.getChapterName();
            }
            // The remark combines realPath, the file-not-exist text, the history chapter and, if
            // present, the path log from logRealPath.
            new WrongReportDialog().setBookId(activity.bookName).setType(activity.chapterTitle).setRemark(activity.realPath + "  " + activity.getString(R.string.file_not_exist) + " | " + "历史阅读章节为：" + (chapterIndex + 1) + "/" + chapterName + (!TextUtils.isEmpty(activity.realPathLog) ? " | logRealPathInfo: " + activity.realPathLog : "")).setCategory("1").send();
            activity.realPathLog = null;
            if (null != data) {
                // Only an existing history row is rewritten, so a book without history gets no new
                // row.
                data.setChapterIndex(0); // 若是书籍出现打不开得，重置起始章节为0
                writer.addHistory(data);
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (null != writer) {
                writer.close();
            }
        }
    }

    /**
     * 判断文件名是否属于前两个扩展名数组之一
     */
    static boolean matchesAnyType(String name, int[] arrayIds) {
        // Only arrayIds[0] and arrayIds[1] are checked, so the array needs at least two ids and
        // any further ids are ignored.
        boolean matched = false;
        for (int i = 0; i < 2; i++) {
            if (com.qd.smreader.util.AppUtils.hasSuffixInArray(name, arrayIds[i])) {
                matched = true;
                break;
            }
        }
        return matched;
    }

    /**
     * Builds realPath from filePath by format; each branch sets realPath and records its origin
     * with logRealPath. Failures in the archive, NDB, CHM-open and EPUB branches finish the
     * activity and return before prepareNeighbors runs.
     */
    protected void resolveSource() {
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // realPath starts equal to filePath and is replaced by the format branches below.
            filePath = mBundle.getString("absolutePath");
            realPath = filePath;
            logRealPath(realPath, "mBundle.getString(KEY_ABSOLUTE_PATH)");
            fromSource = mBundle.getString("from");
        }

        // Falls back to the intent data path; a URI without a path gives "" so later string calls
        // do not get null.
        if (filePath == null && getIntent().getData() != null) {
            filePath = getIntent().getData().getPath();
            if (filePath == null) {
                filePath = "";
            }
            realPath = filePath;
            logRealPath(realPath, "getIntent().getData().getPath()");
        }

        // 根据路径确定文件扩展名
        if (TextUtils.isEmpty(fileExtension) && filePath != null) {
            int index = filePath.lastIndexOf('.');
            fileExtension = (index >= 0 ? filePath.toLowerCase(Locale.getDefault()).substring(index) : fileExtension);

            if (entityMode) {
                fileExtension = ".txt";
            }
        }

        // 判断FILEPATH
        if (filePath == null) {
            // With neither an extra nor a data path, the data string itself is used as both paths.
            filePath = getIntent().getDataString();
            realPath = filePath;
            logRealPath(realPath, "getIntent().getDataString()");
        } else if (isFileTypeRes(R.array.fileEndingText)) {
            realPath = filePath;
            logRealPath(realPath, "isType(R.array.fileEndingText)");
        } else if (isFileTypeRes(R.array.fileEndingHTML)) {
            realPath = filePath;
            logRealPath(realPath, "isType(R.array.fileEndingHTML)");
        } else if (isFileType(".chm")) {
            try {
                // A CHM that cannot be opened posts -3 and finishes.
                chmParser = CHMLoader.open(filePath);
                if (chmParser == null) {
                    messageHandler.sendEmptyMessage(-3);
                    finish();
                    return;
                }

                com.qd.smreader.favorite.BookNoteWriter sdr = new com.qd.smreader.favorite.BookNoteWriter();
                sdr.open();
                try {
                    // Image formats are set on the parser only for books on the bookshelf; a
                    // failed lookup is logged and the book still opens.
                    boolean bInDb = sdr.isInBookshelf(filePath);
                    if (bInDb) {
                        // 如果在书架中，解析图片
                        String[] formats = getResources().getStringArray(R.array.fileEndingImage);
                        chmParser.setImageFormats(formats);
                    }
                } catch (Exception e) {
                    Logger.error(e);
                } finally {
                    sdr.close();
                }

                // 设置当前view对应的index变量
                chmIndexList = ChmContentCache.getCache(chmParser);
                // The chapter comes from the intent, else from saved history, else 0.
                int index = getIntent().getIntExtra("chapterIndex", -1);
                if (index < 0) {
                    HistoryData data = loadHistory();
                    if (data != null)
                        index = data.getChapterIndex();
                }

                if (index < 0) {
                    index = 0;
                }
                // A chapter the book does not have, as in a shorter book written under its name,
                // opens the first chapter at its start.
                if (chmIndexList.getIndex(index) == null) {
                    index = 0;
                    mBundle.putLong("location", 0);
                    mBundle.putInt("sectOffset", 0);
                }

                // Moves forward to the first index entry that has a local page, e.g. start 3 with
                // entries 3 and 4 lacking one and entry 5 having one gives 5. With none, the start
                // index is kept.
                int start = index;
                for (int i = start; i < chmIndexList.getCount(); i++) {
                    CHMIndex item = chmIndexList.getIndex(i);
                    if (item.getLocal() != null) {
                        index = i;
                        break;
                    }
                }
                chapterIndex = index;
                currentChapterIndex = chapterIndex;

                CHMIndex chmindex = chmIndexList.getIndex(chapterIndex);
                if (chmindex != null) {
                    chapterName = chmindex.getName();
                    String local = chmindex.getLocal();
                    // An entry without a local page reads the CHM file itself; otherwise the page
                    // is extracted with backslashes turned into slashes, e.g. "html\\ch1.htm"
                    // becomes "html/ch1.htm".
                    realPath = TextUtils.isEmpty(local) ? filePath : chmParser.extractFile(local.replace('\\', '/'));
                    logRealPath(realPath, "TextUtils.isEmpty(local) ? path : chmParser.extractFile(local.replace('\\', '/'))");
                } else {
                    realPath = filePath;
                    logRealPath(realPath, "isType(\".chm\")");
                }
            } catch (Exception e) {
                // Errors here are only logged, so realPath keeps the value set from filePath at
                // the start.
                Logger.error(e);
            }
        } else if (isFileType(".zip")) {
            // Each ZIP gets its own cache directory under temp keyed by its path; an empty path
            // gives an empty directory string.
            String cacheDir;
            if (TextUtils.isEmpty(filePath)) {
                Logger.debug("input path is empty!");
                cacheDir = "";
            } else {
                cacheDir = StoragePaths.resolvePath("/temp/zip_cache" + BookShelfPathUtils.getCacheKey(filePath));
            }
            String zipPath = StoragePaths.resolvePath(cacheDir + "/" + chapterName);
            // Chapter names that resolve outside the cache directory post -1 and finish; a null
            // name passes the check.
            if (!isWithinDir(cacheDir, chapterName)) {
                messageHandler.sendEmptyMessage(-1);
                finish();
                return;
            }
            // An already extracted chapter is reused; otherwise it is extracted by name while no
            // chapter index is set, or by index. An extraction error posts -1 and finishes.
            if (!new File(zipPath).exists()) {
                ZipCompressFile zipFile = (ZipCompressFile) compressCache.getCompressFile(filePath);
                try {
                    if (currentChapterIndex == -1) {
                        zipFile.extractFile(chapterName, zipPath);
                    } else {
                        zipFile.extractIndexTo(zipPath, currentChapterIndex);
                    }
                } catch (IOException e) {
                    Logger.error(e);
                    messageHandler.sendEmptyMessage(-1);
                    finish();
                    return;
                }
            }

            realPath = zipPath;
            logRealPath(realPath, "isType(\".zip\")");
        } else if (isFileType(".ndz") || isFileType(".qdz")) {
            // NDZ/QDZ chapters are read from a text file in temp named after the chapter, e.g.
            // "c01.zip" gives "temp/c01.txt"; if it cannot be resolved the relative path itself is
            // kept. chapterName must be set.
            String relativePath = "temp/" + chapterName.replace(".zip", ".txt");
            realPath = StoragePaths.resolveExistingPath(relativePath);
            if (realPath == null) {
                realPath = relativePath;
            }
            logRealPath(realPath, "isType(\".ndz\") || isType(\".qdz\")");
        } else if (isFileType(".rar")) {
            // The RAR cache is keyed by compressFilePath, not filePath, and the archive is opened
            // through compressCache with that path.
            String cacheDir;
            if (TextUtils.isEmpty(compressFilePath)) {
                Logger.debug("input path is empty!");
                cacheDir = "";
            } else {
                cacheDir = StoragePaths.resolvePath("/temp/rar_cache" + BookShelfPathUtils.getCacheKey(compressFilePath));
            }
            String rarPath = StoragePaths.resolvePath(cacheDir + "/" + chapterName);
            try {
                // The directory check uses the name with backslashes converted, while extraction
                // writes to rarPath built from the raw name. A false result or any exception posts
                // -1 and finishes.
                if (!isWithinDir(cacheDir, chapterName == null ? null : chapterName.replace("\\", File.separator))) {
                    messageHandler.sendEmptyMessage(-1);
                    finish();
                    return;
                }
                RarCompressFile rarFile = (RarCompressFile) compressCache.getCompressFile(compressFilePath);
                boolean result = rarFile.extractEntryTo(chapterName, rarPath);
                if (!result) {
                    messageHandler.sendEmptyMessage(-1);
                    finish();
                    return;
                }
            } catch (Exception e) {
                Logger.error(e);
                messageHandler.sendEmptyMessage(-1);
                finish();
                return;
            }

            realPath = rarPath;
            logRealPath(realPath, "isType(\".rar\")");
        } else if (isFileType(".ndb")) {
            // BookReader writes a text book's text to temp on its first open; a book bound to
            // another device is not shown.
            if (!BookReader.open(filePath).checkDeviceId(this)) {
                runOnUiThread(() -> Toast.makeText(this, R.string.ndb_not_authorized, Toast.LENGTH_LONG).show());
                finish();
                return;
            }
            // The text is expected in temp under the book's file name, e.g. "/books/x.ndb" gives
            // "temp/x.txt"; an unresolved path stays relative.
            String relativeTargetPath = "temp/" + filePath.substring(filePath.lastIndexOf("/") + 1).replace(".ndb", ".txt");
            String targetPath = StoragePaths.resolveExistingPath(relativeTargetPath);
            realPath = (targetPath != null ? targetPath : relativeTargetPath);
            logRealPath(realPath, "isType(\".ndb\")");
        } else if (isFileType(".qdb")) {
            // Same naming as NDB, e.g. "/books/y.qdb" gives "temp/y.txt", but without the device
            // check or any export.
            String relativeTargetPath = "temp/" + filePath.substring(filePath.lastIndexOf("/") + 1).replace(".qdb", ".txt");
            String targetPath = StoragePaths.resolveExistingPath(relativeTargetPath);
            realPath = (targetPath != null ? targetPath : relativeTargetPath);
            logRealPath(realPath, "isType(\".qdb\")");
        } else if (isFileType(".umd")) {
            // The extension is cut at the last dot, e.g. "/b/story.umd" gives "temp/story.txt".
            String relativeTargetPath = "temp/" + filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(".")) + ".txt";
            String targetPath = StoragePaths.resolveExistingPath(relativeTargetPath);
            // A book read for the first time has its text exported to temp.
            UmdBook umd = new UmdBook();
            // Exports only when no text exists yet and getFileType returns non-zero, creating temp
            // first; otherwise realPath stays the relative path.
            if (targetPath == null && BookFileUtil.getFileType(filePath, umd) != 0) {
                new File(StoragePaths.resolvePath("/temp")).mkdirs();
                BookFileUtil.exportChapters(filePath, umd);
                targetPath = StoragePaths.resolveExistingPath(relativeTargetPath);
            }
            realPath = (targetPath != null ? targetPath : relativeTargetPath);
            logRealPath(realPath, "isType(\".umd\")");
        } else if (isFileType(".epub")) {
            try {
                epubBook = EpubHelper.open(filePath);
                // An EPUB opens the chapter given by the intent, defaulting to 0; one the book does
                // not have, as in a shorter book written under its name, opens the first chapter at
                // its start. Its file sits in temp under the book's own temp directory followed by
                // the chapter href.
                chapterIndex = getIntent().getIntExtra("chapterIndex", 0);
                if (epubBook.getChapter(chapterIndex) == null) {
                    chapterIndex = 0;
                    mBundle.putLong("location", 0);
                    mBundle.putInt("sectOffset", 0);
                }
                currentChapterIndex = chapterIndex;
                EpubChapter chapter = epubBook.getChapter(chapterIndex);
                chapterName = chapter.getTitle();
                String path = "temp/" + epubBook.getTempDirName() + chapter.getHref();
                realPath = StoragePaths.resolvePath(path);
                logRealPath(realPath, "isType(\".epub\")");
            } catch (Exception e) {
                // Clears the shared error path, posts -2 and finishes, as the other failures do.
                parseErrorPath = null;
                Logger.error(e);
                messageHandler.sendEmptyMessage(-2);
                finish();
                return;
            }
        }

        // 调用亲邻文件，即上下文件
        if (filePath != null)
            prepareNeighbors();
    }

    /**
     * Works out the neighbours used by hasNext, hasPrevious, gotoNext and gotoPrevious. Every
     * result is cleared first, entity mode keeps them all null, and any exception is logged so the
     * book still opens.
     */
    private void prepareNeighbors() {
        ArrayList<String> arrayList;
        try {
            prevFile = null;
            nextFile = null;
            nextChapterName = null;
            prevChapterName = null;

            if (!entityMode) {
                // 不同的FILE，给出不同的处理
                if (isFileType(".ndz") || isFileType(".qdz")) {
                    // NDZ/QDZ neighbours come from the "chaptersList" extra. For [a, b, c] with
                    // chapter b, prev is temp/a and next temp/c. A chapter missing from the list
                    // gives index -1, so prev is null and next is the first entry.
                    arrayList = mBundle.getStringArrayList("chaptersList");
                    int index = arrayList.indexOf(chapterName);

                    if (index <= 0) {
                        prevFile = null;
                    } else {
                        prevFile = new File(StoragePaths.resolvePath("temp/" + arrayList.get(index - 1)));
                    }

                    if (index > arrayList.size() - 2) {
                        nextFile = null;
                    } else {
                        nextFile = new File(StoragePaths.resolvePath("temp/" + arrayList.get(index + 1)));
                    }
                } else if (isFileTypeRes(R.array.fileEndingText) || isFileTypeRes(R.array.fileEndingHTML)) {
                    // 所有文件列表
                    fileList = mBundle.getStringArrayList("fileList");
                    if (fileList == null) {
                        File dir = new File(filePath).getParentFile();
                        // 获取同目录下的文件, 文件列表放入数组List
                        File[] files = dir.listFiles(new TextFileFilter(ViewerActivity.this));

                        if (files == null || files.length == 0) {
                            nextFile = null;
                            prevFile = null;
                        }
                        // 排序
                        Arrays.sort(files, new com.qd.smreader.browser.sort.BookPinyinComparator());
                        fileList = new ArrayList<String>();
                        for (int i = 0; i < files.length; i++) {
                            fileList.add(files[i].getAbsolutePath());
                        }
                    }
                    // 获取下一个文件的路径
                    if (fileList.size() <= 1) {
                        nextFile = null;
                        prevFile = null;
                    } else {
                        for (int i = 0; i < fileList.size(); i++) {
                            if (fileList.get(i).equals(filePath)) {
                                if (i == fileList.size() - 1) {
                                    nextFile = null;
                                } else {
                                    nextFile = new File(fileList.get(i + 1));
                                }
                                if (i == 0) {
                                    prevFile = null;
                                } else {
                                    prevFile = new File(fileList.get(i - 1));
                                }
                            }
                        }
                    }
                    // Text neighbours are expressed only as files, never as names.
                    nextChapterName = null;
                    prevChapterName = null;
                } else if (isFileType(".zip")) {
                    // 所有文件列表
                    fileList = mBundle.getStringArrayList("fileList");
                    if (fileList == null) {
                        // 获取压缩包中的条目, 文件列表放入数组List
                        ZipCompressFile zipFile = (ZipCompressFile) compressCache.getCompressFile(filePath);
                        ArrayList zipEntries = zipFile.filterEntries(new TextZipEntryFilter(this));
                        Collections.sort(zipEntries, new com.qd.smreader.browser.sort.BookPinyinComparator());
                        fileList = new ArrayList<String>();
                        for (int i = 0; i < zipEntries.size(); i++) {
                            fileList.add(((ZipEntry) zipEntries.get(i)).getName());
                        }
                    }

                    // 获取下一章
                    for (int i = 0; i < fileList.size(); i++) {
                        if (chapterName.equals(fileList.get(i))) {
                            if (i == fileList.size() - 1) {
                                nextChapterName = null;
                            } else {
                                nextChapterName = fileList.get(i + 1);
                            }
                            if (i == 0) {
                                prevChapterName = null;
                            } else {
                                prevChapterName = fileList.get(i - 1);
                            }
                        }
                    }
                    prevFile = null;
                    nextFile = null;
                } else if (isFileType(".rar")) {
                    // RAR chapters get no neighbours here.
                    prevFile = null;
                    nextFile = null;
                } else if (isFileType(".epub")) {
                    // A previous chapter is looked for only when chapterIndex is at least 1, and
                    // the EPUB decides the actual index through getPrevIndex. Each neighbour sets
                    // its href as name, its title, and its temp file.
                    if (chapterIndex - 1 >= 0 && chapterIndex - 1 < epubBook.getChapterCount()) {
                        int prevIndex = epubBook.getPrevIndex(chapterIndex);
                        EpubChapter chapter = epubBook.getChapter(prevIndex);
                        if (chapter != null) {
                            prevChapterName = chapter.getHref();
                            prevTitle = chapter.getTitle();
                            String path = "temp/" + epubBook.getTempDirName() + chapter.getHref();
                            prevFile = new File(StoragePaths.resolvePath(path));
                        } else {
                            prevFile = null;
                        }
                    }

                    // A next chapter is looked for only when chapterIndex + 1 is below the chapter
                    // count; getNextIndex gives the index used.
                    if (chapterIndex + 1 >= 0 && chapterIndex + 1 < epubBook.getChapterCount()) {
                        int nextIndex = epubBook.getNextIndex(chapterIndex);
                        EpubChapter chapter = epubBook.getChapter(nextIndex);
                        if (chapter != null) {
                            nextChapterName = chapter.getHref();
                            nextTitle = chapter.getTitle();
                            String path = "temp/" + epubBook.getTempDirName() + chapter.getHref();
                            nextFile = new File(StoragePaths.resolvePath(path));
                        } else {
                            nextFile = null;
                        }
                    }
                } else if (isFileType(".chm")) {
                    // CHM neighbours are the nearest entries in each direction that have a local
                    // page which extracts without error, e.g. from index 5 with entry 4 lacking a
                    // page and entry 3 extracting, prev is entry 3 and chmPrevIndex 3.
                    prevFile = null;
                    nextFile = null;

                    if (chmIndexList == null) {
                        return;
                    }

                    int size = chmIndexList.getCount();
                    for (int i = chapterIndex - 1; i >= 0 && i < size; i--) {
                        CHMIndex index = chmIndexList.getIndex(i);
                        if (index == null)
                            continue;
                        String local = index.getLocal();
                        if (TextUtils.isEmpty(local))
                            continue;
                        try {
                            prevFile = new File(chmParser.extractFile(local.replace('\\', '/')));
                            chmPrevIndex = i;
                            break;
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }

                    // The forward walk starts at chapterIndex + 1 and stops at the list size.
                    for (int i = chapterIndex + 1; i > 0 && i < size; i++) {
                        CHMIndex index = chmIndexList.getIndex(i);
                        if (index == null)
                            continue;

                        String local = index.getLocal();
                        if (TextUtils.isEmpty(local))
                            continue;
                        try {
                            nextFile = new File(chmParser.extractFile(local.replace('\\', '/')));
                            chmNextIndex = i;
                            break;
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }

                }
            }
        } catch (Exception e) {
            Logger.debug(e);
        }
    }

    /**
     * Receives every ReaderHandler message other than 1 and 2, with its object and data bundle.
     */
    protected abstract void onCustomMessage(int msg, Object data, Bundle bundle);

    public final boolean isFileType(String type) {
        // Compares against the lower-cased extension, so callers pass a lower-case suffix with its
        // dot.
        return fileExtension.equals(type);
    }

    protected final boolean isFileTypeRes(int array) {
        // Checks the extension, not the full path, against the suffix array resource.
        return com.qd.smreader.util.AppUtils.hasSuffixInArray(fileExtension, array);
    }

    protected static boolean isTextFile(String name) {
        return com.qd.smreader.util.AppUtils.hasSuffixInArray(name, R.array.fileEndingText);
    }

    protected final boolean isEntityMode() {
        return entityMode;
    }

    protected final void logRealPath(String path, String source) {
        // Keeps only the most recent path and its origin; reportMissingFile sends and clears it.
        realPathLog = "realpath = " + path + " , from " + source;
    }

    /**
     * Returns true when name, resolved against dir, stays inside dir after canonicalisation, and
     * true for a null name. A trailing separator is added so "/s/tmpx/a" does not count as inside
     * "/s/tmp"; "../x" under "/s/temp" resolves to "/s/x" and gives false. A null dir means the
     * current directory, and an IOException gives false.
     */
    private static boolean isWithinDir(String dir, String name) {
        if (name == null) {
            return true;
        }
        try {
            File base = new File(dir == null ? "" : dir).getCanonicalFile();
            String basePath = base.getPath();
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            return new File(base, name).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Missing or empty input gives "". With an opening bracket after position 0 and a later
     * closing one, the text inside is trimmed, passed through UrlUtils.stripVolatileParams and
     * wrapped in quotes, e.g. "act(x)" becomes "act('" + stripped x + "')". Without such a bracket
     * the whole string is stripped; an unmatched pair keeps the input.
     */
    protected static String formatNdAction(String originalPrimeval) {
        String formatedUrl = "";
        if (originalPrimeval != null && !originalPrimeval.equals("")) {
            formatedUrl = originalPrimeval;
            int leftBraceIndex = originalPrimeval.indexOf('(');
            if (leftBraceIndex > 0) {
                int rightBraceIndex = originalPrimeval.lastIndexOf(')');
                if (rightBraceIndex > leftBraceIndex) {
                    formatedUrl = originalPrimeval.substring(0, leftBraceIndex).trim() + "(" + "'" + UrlUtils.stripVolatileParams(originalPrimeval.substring(leftBraceIndex + 1, rightBraceIndex).trim()) + "'" + ")";
                }
            } else {
                formatedUrl = UrlUtils.stripVolatileParams(originalPrimeval);
            }
        }
        return formatedUrl;
    }

    /**
     * Uses the URL of the parsed NdAction when there is one, otherwise the input, and returns the
     * first "&" parameter starting with "bookid=" in any case, e.g. "a=1&BookId=99" gives "99".
     * Returns "" rather than null when nothing matches.
     */
    protected static String extractBookId(String originalPrimeval) {
        String bookId = "";
        if (originalPrimeval != null && !originalPrimeval.equals("")) {
            NdAction.Entity action = NdAction.Entity.parse(originalPrimeval);
            originalPrimeval = (action != null ? action.getUrl() : originalPrimeval);
            String entityStrs[] = originalPrimeval.split("&");
            for (int i = 0; i < entityStrs.length; i++) {
                if (entityStrs[i].toLowerCase(Locale.getDefault()).startsWith("bookid=")) {
                    bookId = entityStrs[i].substring("bookid=".length());
                    break;
                }
            }
        }
        return bookId;
    }

    /**
     * Only in online mode (entity mode with displayMode 1, or a readonline/listenonline URL) is
     * chapter info loaded, otherwise null is returned. syncMode -3 and -1 load the previous
     * chapter, 0 the current and -2 the next, e.g. chapterIndex 4 with -2 loads 5; other modes
     * load nothing. novelChapterLoader must be set for those modes.
     */
    protected final NovelChargeInfo loadChapterInfo(int syncMode, boolean needsMsgBox, boolean keepPages, boolean autoBuy, boolean ignoreAutoBuyFail) {
        NovelChargeInfo chargeInfo = null;
        if (chapterTitles == null) {
            chapterTitles = new ArrayList<String>();
        }
        String lastPrimevalUrl = getIntent().getStringExtra("key_primeval_url");
        // 在线模式处理，得到下一章信息后启动后台预缓存
        if ((entityMode && displayMode == 1) || (lastPrimevalUrl != null && ((lastPrimevalUrl.toLowerCase(Locale.getDefault()).contains("ndaction:readonline")) || lastPrimevalUrl.toLowerCase(Locale.getDefault()).contains("ndaction:listenonline")))) {
            switch (syncMode) {
                case -3:
                case -1:
                    chargeInfo = novelChapterLoader.loadChapterInfo(this, chapterIndex - 1, needsMsgBox, keepPages, false, autoBuy, ignoreAutoBuyFail);
                    break;
                case 0:
                    chargeInfo = novelChapterLoader.loadChapterInfo(this, chapterIndex, needsMsgBox, keepPages, false, autoBuy, ignoreAutoBuyFail);
                    break;
                case -2:
                    chargeInfo = novelChapterLoader.loadChapterInfo(this, chapterIndex + 1, needsMsgBox, keepPages, false, autoBuy, ignoreAutoBuyFail);
                    break;
            }

            if (novelChapterLoader != null) {
                // Titles are replaced only when the loader returns chapters, so an empty result
                // keeps the old list.
                ROBookChapter[] chapters = novelChapterLoader.getChapters();
                if (chapters != null && chapters.length > 0) {
                    chapterTitles.clear();
                    for (ROBookChapter chapter : chapters) {
                        chapterTitles.add(chapter.getDisplayTitle());
                    }
                }
            }

            // Text viewers also reload comments, and start a chat status thread when the book has
            // a name.
            if (this instanceof TextViewerActivity) {
                ((TextViewerActivity) this).loadComments(true);
                if (!TextUtils.isEmpty(bookName)) {
                    new ChatStatusThread(this).start();
                }
            }
        }
        return chargeInfo;
    }

    /**
     * With no neighbour, onNavigateBlocked runs and false is returned. Otherwise progress is saved
     * first and the next chapter or file is opened; true is returned even when the next file type
     * matches neither text nor HTML and nothing opens.
     */
    protected boolean gotoNext(boolean isAutoScroll, int isPurchase) {
        boolean result = false;
        if (nextFile == null && nextChapterName == null) {
            onNavigateBlocked();
        } else {
            saveProgress();
            BookshelfDataManager.getInstance();
            // ZIP opens the next entry by type and then finishes, even for an entry of another
            // type; without a next name it returns false.
            if (isFileType(".zip")) {
                if (nextChapterName == null) {
                    return result;
                }
                if (com.qd.smreader.util.AppUtils.hasSuffixInArray(nextChapterName, R.array.fileEndingText)) {
                    openTextViewer(filePath, nextChapterName, isAutoScroll, 0, isPurchase);
                } else if (com.qd.smreader.util.AppUtils.hasSuffixInArray(nextChapterName, R.array.fileEndingHTML)) {
                    openTextFile(filePath, nextChapterName, isAutoScroll, 0, isPurchase);
                } else if (com.qd.smreader.util.AppUtils.hasSuffixInArray(nextChapterName, R.array.fileEndingImage)) {
                    openImage(filePath, nextChapterName);
                }
                finish();
            } else if (isFileType(".epub")) {
                if (epubBook == null)
                    epubBook = EpubHelper.open(filePath);
                // EPUB and CHM move by index; the -2 becomes "key_jump_state" of the new viewer,
                // and openChapterAt or openChapterByIndex finishes this activity.
                openChapterAt(epubBook.getNextIndex(chapterIndex), isAutoScroll, -2, isPurchase);
            } else if (isFileType(".chm")) {
                openChapterByIndex(chmNextIndex, isAutoScroll, -2, isPurchase);
            } else if (isFileType(".ndz") || isFileType(".qdz")) {
                openFileViewer(nextFile, isAutoScroll, -2, isPurchase);
                finish();
            } else {
                // Plain files open by the suffix of nextFile and finish only when a viewer was
                // started.
                if (com.qd.smreader.util.AppUtils.hasSuffixInArray(nextFile.getAbsolutePath(), R.array.fileEndingText)) {
                    openTextViewer(nextFile.getAbsolutePath(), null, isAutoScroll, 0, isPurchase);
                    finish();
                } else if (com.qd.smreader.util.AppUtils.hasSuffixInArray(nextFile.getAbsolutePath(), R.array.fileEndingHTML)) {
                    openTextFile(nextFile.getAbsolutePath(), null, isAutoScroll, 0, isPurchase);
                    finish();
                }
            }
            result = true;
        }
        return result;
    }

    protected final boolean canShowPaidHint() {
        // The paid hint is never shown for plain .txt files without a URL or for HTML paths.
        // Otherwise it needs automatic buying off, and neither a container format nor any
        // primeval URL.
        if (TextUtils.isEmpty(getIntent().getStringExtra("key_primeval_url")) && isFileType(".txt") || com.qd.smreader.util.AppUtils.hasSuffixInArray(filePath, R.array.fileEndingHTML)) {
            return false;
        }
        return !com.qd.smreader.newreader.model.manager.AutoBuyManager.getInstance().isAutoBuy() && !(isFileType(".chm") || isFileType(".ndz") || isFileType(".qdz") || isFileType(".zip") || isFileType(".epub") || isFileType(".rar") || isFileType(".umd") || isFileType(".ndb") || isFileType(".qdb") || !TextUtils.isEmpty(getIntent().getStringExtra("key_primeval_url")));
    }

    /**
     * CHM needs only a next file. Other formats need both a file and a name, which among the
     * prepareNeighbors branches only EPUB sets.
     */
    protected final boolean hasNext() {
        if (isFileType(".chm")) {
            return nextFile != null;
        }
        return nextFile != null && nextChapterName != null;
    }

    protected void onNavigateBlocked() {
    }

    protected void onPageChanged(boolean forward) {
    }

    /**
     * Clears the draw cache and relaunches the text viewer on the same file at the given chapter
     * from its start, then finishes. isPurchase goes to "key_auto_playbook" and offset to
     * "key_jump_state"; the new viewer's CHM branch reads "chapterIndex".
     */
    protected void openChapterByIndex(int index, boolean isAutoScroller, int offset, int isPurchase) {
        DrawCache.getInstance().reset();
        this.autoScroll = false;
        Intent chmIntent = new Intent(this, TextViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "filebrowser");
        bundle.putString("absolutePath", filePath);
        bundle.putInt("sectOffset", 0);
        bundle.putInt("chapterIndex", index);
        bundle.putBoolean("key_auto_scroll", isAutoScroller);
        bundle.putInt("key_auto_playbook", isPurchase);
        bundle.putInt("key_jump_state", offset);
        chmIntent.putExtras(bundle);
        startActivity(chmIntent);
        finish();
    }

    /**
     * Same as openChapterByIndex but keeps the current "from" source; auto scroll is turned off
     * after launching and before finishing.
     */
    protected void openChapterAt(int index, boolean isReload, int offset, int isPurchase) {
        DrawCache.getInstance().reset();
        Intent chapterIntent = new Intent(this, TextViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", fromSource);
        bundle.putString("absolutePath", filePath);
        bundle.putInt("sectOffset", 0);
        bundle.putInt("chapterIndex", index);
        bundle.putBoolean("key_auto_scroll", isReload);
        bundle.putInt("key_auto_playbook", isPurchase);
        bundle.putInt("key_jump_state", offset);
        chapterIntent.putExtras(bundle);
        startActivity(chapterIntent);

        autoScroll = false;
        finish();
    }

    /**
     * Sets chapterName from the last segment of the target path and lets NdzChapterResolver
     * choose: type 1 opens the text viewer, anything else opens VipImage. The chapter list is
     * forwarded so the next viewer can find neighbours, and this activity is not finished here.
     */
    protected void openFileViewer(File target, boolean isAutoScroll, int offset, int isPurchase) {
        chapterName = target.getAbsolutePath().substring(
                target.getAbsolutePath().lastIndexOf("/") + 1);

        int type = com.qd.smreader.bookread.ndz.NdzChapterResolver.resolve(filePath, chapterName);

        Intent chapterIntent = new Intent();
        Bundle bundle = new Bundle();
        if (type == 1) {
            chapterIntent = new Intent(this, TextViewerActivity.class);
            bundle.putString("absolutePath", filePath);
            bundle.putBoolean("key_auto_scroll", isAutoScroll);
            bundle.putInt("key_auto_playbook", isPurchase);
            bundle.putInt("key_jump_state", offset);
        } else {
            chapterIntent = new Intent(this, VipImage.class);
            String path = StoragePaths.resolveExistingPath("/temp/" + chapterName);
            // Image chapters are shown from the temp file with ".zip" replaced by ".gif", e.g.
            // "/s/temp/p3.zip" becomes "/s/temp/p3.gif". The resolved path must exist.
            path = (path.endsWith(".zip") ? path.replace(".zip", ".gif") : path);
            bundle.putString("absolutePath", path);
            bundle.putString("ndzpath", filePath);
            bundle.putString("from", "NDZ");
        }
        bundle.putStringArrayList("chaptersList", mBundle.getStringArrayList("chaptersList"));
        bundle.putString("chapterName", chapterName);
        bundle.putLong("location", 0);
        bundle.putInt("sectOffset", 0);
        chapterIntent.putExtras(bundle);
        startActivity(chapterIntent);
    }

    protected void openImage(String originalPath, String rarEntryName) {
        // 不是压缩文件要求的图片, 直接打开
        if (rarEntryName == null) {
            recordHistory(originalPath, null);
            Intent chooserIntent = new Intent(Intent.ACTION_VIEW);
            chooserIntent.setDataAndType(Uri.fromFile(new File(originalPath)), "image/*");
            startActivity(chooserIntent);
            finish();
            return;
        }

        recordHistory(originalPath, rarEntryName);

        // Archive images assume a ZIP; the entry is checked against temp, extracted into temp
        // under its own name, and an error shows unzip_fail and finishes.
        ZipCompressFile compressFile = (ZipCompressFile) compressCache.getCompressFile(originalPath);
        try {
            if (!isWithinDir(StoragePaths.resolvePath("/temp"), rarEntryName)) {
                throw new IOException("invalid entry name: " + rarEntryName);
            }
            compressFile.extractFileToTemp(rarEntryName, rarEntryName);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(ViewerActivity.this, getString(R.string.unzip_fail), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        Intent chooserIntent = new Intent(Intent.ACTION_VIEW);
        String relativePath = "temp/" + rarEntryName;
        String newPath = StoragePaths.resolveExistingPath(relativePath);
        // An unresolved temp path falls back to the relative path.
        String imagePath = (newPath != null ? newPath : relativePath);

        chooserIntent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
        startActivity(chooserIntent);
        finish();
    }

    /**
     * Opens the text viewer with bookmark data from buildViewerArgs; the three flags are added
     * after the bundle, so they override keys of the same name.
     */
    protected void openTextFile(String filename, String rarEntryName, boolean isAutoScroll, int offset, int isPurchase) {
        Intent chapterIntent = new Intent(this, TextViewerActivity.class);
        Bundle bundle = buildViewerArgs(filename, rarEntryName);
        chapterIntent.putExtras(bundle);
        chapterIntent.putExtra("key_auto_scroll", isAutoScroll);
        chapterIntent.putExtra("key_auto_playbook", isPurchase);
        chapterIntent.putExtra("key_jump_state", offset);
        startActivity(chapterIntent);
    }

    /**
     * Same intent as openTextFile; gotoNext and gotoPrevious use it for text-suffix files and
     * entries.
     */
    protected void openTextViewer(String filename, String rarEntryName, boolean isAutoScroll, int offset, int isPurchase) {
        Intent chapterIntent = new Intent(this, TextViewerActivity.class);
        Bundle bundle = buildViewerArgs(filename, rarEntryName);
        chapterIntent.putExtras(bundle);
        chapterIntent.putExtra("key_auto_scroll", isAutoScroll);
        chapterIntent.putExtra("key_auto_playbook", isPurchase);
        chapterIntent.putExtra("key_jump_state", offset);
        startActivity(chapterIntent);
    }

    /**
     * Starts the new viewer's bundle with the path, the file list, and for EPUB the title list.
     * The saved position comes from the bookmark for the path and entry, or the path alone, with
     * column 2 as location and column 3 as sentence offset.
     */
    protected final Bundle buildViewerArgs(String filename, String rarEntryName) {
        Bundle bundle = new Bundle();
        bundle.putString("absolutePath", filename);
        historyManager.open();
        if (fileList != null) {
            bundle.putStringArrayList("fileList", fileList);
        }
        if (isFileType(".epub") && cTitleList != null) {
            bundle.putStringArrayList("cTitleList", cTitleList);
        }
        Cursor c;
        if (rarEntryName != null) {
            bundle.putString("chapterName", rarEntryName);
            c = historyManager.queryBookmark(filename, rarEntryName);
        } else {
            c = historyManager.queryBookmark(filename);
        }
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                bundle.putLong("location", c.getLong(2));
                bundle.putInt("sectOffset", c.getInt(3));
            }
            c.close();
            c = null;
        }
        historyManager.close();
        return bundle;
    }

    /**
     * Mirror of hasNext: CHM needs only a previous file, other formats need both a file and a
     * name.
     */
    protected final boolean hasPrevious() {
        if (isFileType(".chm")) {
            return prevFile != null;
        }
        return prevFile != null && prevChapterName != null;
    }

    /**
     * Shows the head-of-book toast when there is no previous item. Unlike gotoNext it does not
     * save progress and calls onPageChanged(true) before opening.
     */
    protected final boolean gotoPrevious(int isPurchase) {
        boolean result = false;
        if (prevFile == null && prevChapterName == null) {
            Toast.makeText(this, R.string.textBrowser_label_isHead, Toast.LENGTH_SHORT).show();
        } else {
            onPageChanged(true);
            BookshelfDataManager.getInstance();
            if (isFileType(".zip")) {
                if (prevChapterName == null) {
                    return result;
                }
                if (com.qd.smreader.util.AppUtils.hasSuffixInArray(prevChapterName, R.array.fileEndingText)) {
                    openTextViewer(filePath, prevChapterName, false, 0, 0);
                } else if (com.qd.smreader.util.AppUtils.hasSuffixInArray(prevChapterName, R.array.fileEndingHTML)) {
                    openTextFile(filePath, prevChapterName, false, 0, 0);
                } else if (com.qd.smreader.util.AppUtils.hasSuffixInArray(prevChapterName, R.array.fileEndingImage)) {
                    openImage(filePath, prevChapterName);
                }
                finish();
            } else if (isFileType(".epub")) {
                if (epubBook == null)
                    epubBook = EpubHelper.open(filePath);
                // isPurchase is passed in the offset slot, so it becomes "key_jump_state", with 0
                // as "key_auto_playbook"; the same order is used for NDZ and CHM below.
                openChapterAt(epubBook.getPrevIndex(chapterIndex), false, isPurchase, 0);
            } else if (isFileType(".ndz") || isFileType(".qdz")) {
                openFileViewer(prevFile, false, isPurchase, 0);
            } else if (isFileType(".chm")) {
                openChapterByIndex(chmPrevIndex, false, isPurchase, 0);
            } else {
                // Previous files that are neither text nor HTML are skipped and false is returned.
                if (com.qd.smreader.util.AppUtils.hasSuffixInArray(prevFile.getAbsolutePath(), R.array.fileEndingText)) {
                    openTextViewer(prevFile.getAbsolutePath(), null, false, 0, 0);
                } else if (com.qd.smreader.util.AppUtils.hasSuffixInArray(prevFile.getAbsolutePath(), R.array.fileEndingHTML)) {
                    openTextFile(prevFile.getAbsolutePath(), null, false, 0, 0);
                } else {
                    // 过滤掉其它格式的文档
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    protected final boolean isReadableSource() {
        // The online loader decides when present; otherwise the text panel must exist and be open,
        // so with neither it returns false.
        return novelChapterLoader == null ? (textPanel == null ? false : textPanel.isOpen()) : novelChapterLoader.isReadable();
    }

    protected final String getSourceDescription() {
        // Online reading reports the page URL; otherwise the panel's description, or "" without a
        // panel.
        return novelChapterLoader == null ? (textPanel == null ? "" : textPanel.getDescription()) : novelChapterLoader.getPageUrl();
    }

    /**
     * Same parameter scan as extractBookId but for "restype=", e.g. "a=1&ResType=3" gives "3"; ""
     * when absent.
     */
    protected static String extractResType(String originalPrimeval) {
        if (originalPrimeval != null && !originalPrimeval.equals("")) {
            NdAction.Entity action = NdAction.Entity.parse(originalPrimeval);
            originalPrimeval = (action != null ? action.getUrl() : originalPrimeval);
            String entityStrs[] = originalPrimeval.split("&");
            for (int i = 0; i < entityStrs.length; i++) {
                if (entityStrs[i].toLowerCase(Locale.getDefault()).startsWith("restype=")) {
                    return entityStrs[i].substring("restype=".length());
                }
            }
        }
        return "";
    }

    /**
     * 缓存对压缩文件的解压后的对象，每次之间的切换可以不必反复解压文件
     *
     */
    final class CompressFileCache {
        /**
         * Holds a single archive and its path; requesting another path replaces it.
         */
        private CompressFile cachedFile = null;
        private String cachedPath = "";

        /**
         * @param path 压缩文件的路径
         * @return
         */
        public final CompressFile getCompressFile(String path) {
            // A new archive object is created when the path is empty, differs from the cached one,
            // or nothing is cached, e.g. a.zip, then b.rar, then a.zip creates three. The path
            // must not be null.
            if (path.length() == 0 || !cachedPath.equals(path) || cachedFile == null) {
                cachedFile = CompressFileFactory.createCompressFile(path);
                cachedPath = path;
            } else {
                Logger.info("get CompressFile" + path);
            }
            return cachedFile;
        }
    }

    /**
     * Carrier for onRetainNonConfigurationInstance; valid is set to true by the constructor, and
     * autoScroll holds the activity's savedValid flag.
     */
    final class SavedState {
        private CompressFileCache cache = null;
        private boolean valid = false;
        private Intent intent = null;
        private boolean autoScroll = false;
        private boolean fromHistory = false;

        public SavedState(CompressFileCache cache, Intent intent, boolean autoScroll, boolean fromHistory) {
            this.cache = cache;
            valid = true;
            this.intent = intent;
            this.autoScroll = autoScroll;
            this.fromHistory = fromHistory;
        }

        public final CompressFileCache getCache() {
            return cache;
        }

        public final boolean isValid() {
            return valid;
        }

        public final boolean isAutoScroll() {
            return autoScroll;
        }

        public final boolean isFromHistory() {
            return fromHistory;
        }
    }
}
