/*
 * Shows the chapter list of one text book, paged twenty entries at a time, and lets the reader
 * pick an entry to return to the viewer. onContentShow starts a LoadChaptersThread, which runs
 * loadBookMarks to fill bookMarks and split it into pages. RefreshHandler then calls refreshView
 * on the handler's thread to bind the current page. When the book's split state calls for it,
 * refreshView binds the SmartSplitChapter service. ChapterServiceConnection registers
 * ServiceCallback, whose progress and completion messages go through ProgressHandler to update the
 * bar or reload the list. The helper classes read and write this activity's package-private fields
 * directly, so those fields are shared state.
 */
package com.qd.smreader.bookread.text.readfile;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.bookread.text.ReadCallback;
import com.qd.smreader.bookread.text.ReaderAidl;
import com.qd.smreader.bookread.text.SmartSplitChapter;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.common.db.ChapterDatabase;
import com.qd.smreader.common.content.ContentActivity;
import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreader.favorite.data.BookMarkData;
import com.qd.smreader.favorite.ndview.BookmarkListAdapter;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;

/**
 * 章节录入
 */
public class ChapterIdentify extends ContentActivity {
    /** 书路径 */
    private String bookPath;
    /** 来源 */
    private String source;
    /** 章节名 */
    private String chapterName = null;
    /** 是否有录入过程，需要屏蔽后退键 */
    private boolean backBlocked = false;
    /** 列表适配器 */
    private BookmarkListAdapter adapter = new BookmarkListAdapter(this);

    /** 章节列表 */
    ArrayList<BookMarkData> bookMarks = null;
    /**
     * Pages of at most pageSize entries each, in bookMarks order; loadBookMarks only appends to
     * it, so every reload path clears it first.
     */
    ArrayList<ArrayList<BookMarkData>> pages = new ArrayList<ArrayList<BookMarkData>>();
    /**
     * The page now bound to the adapter; onListItemClick indexes into it by row position.
     */
    private ArrayList<BookMarkData> currentPage = null;
    /** 本地数据库 */
    private ChapterDatabase database = new ChapterDatabase();

    /** 页码 */
    private int pageNumber = 1;
    /** 总页数 */
    private int pageCount = 1;
    /** 页容量 */
    private int pageSize = 20;

    /** 焦点位置 */
    private int selection = 0;
    /** 书签位置-页 */
    private int markPage = -1;
    /** 书签位置-行 */
    private int markIndex = -1;

    /**
     * Proxy to the split service, set in ChapterServiceConnection.onServiceConnected and cleared
     * on disconnect or by ServiceCallback.onComplete, so it is null while a bind is still pending.
     */
    ReaderAidl service = null;
    /** Set once bindService has been called, even if the connection has not arrived yet. */
    private boolean bindRequested = false;
    /**
     * Both handlers are created with the activity on the thread that constructs it, so their
     * messages run there; refreshHandler gets LoadChaptersThread's done signal and progressHandler
     * gets ServiceCallback's messages.
     */
    Handler refreshHandler = new RefreshHandler(this);
    Handler progressHandler = new ProgressHandler(this);
    ReadCallback serviceCallback = new ServiceCallback(this);
    /**
     * The same connection instance must be passed to bindService and to both unbind paths,
     * onDestroy and ServiceCallback.onComplete, so it is kept as a field.
     */
    ServiceConnection serviceConnection = new ChapterServiceConnection(this);

    @Override
    public BaseActivity.ActivityType getActivityType() {
        return ActivityType.text_chapter;
    }

    @Override 
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The three extras drive the queries: absolutePath picks the book, chapterName narrows the
        // chapter and bookmark lookups, and from decides whether the continue-reading entry may
        // appear.
        bookPath = getIntent().getExtras().getString("absolutePath");
        chapterName = getIntent().getExtras().getString("chapterName");
        source = getIntent().getExtras().getString("from");
        // Starts the background load; the list is bound later, when RefreshHandler calls
        // refreshView.
        onContentShow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbind while the service is held or a binding was requested; if the callback has already
        // unbound, the resulting exception is caught below.
        if (service != null || bindRequested) {
            try {
                Logger.error("manual unbind");
                unbindService(serviceConnection);
            } catch (final Exception e) {
                Logger.debug(e);
            }
        }
    }

    /**
     * 更新界面
     */
    final void refreshView() {
        // With no pages the adapter is cleared instead, because pages.get would fail on an empty
        // list.
        if (pages.size() > 0) {
            currentPage = pages.get(pageNumber - 1);
            adapter.setChapters(pages.get(pageNumber - 1));
        } else {
            adapter.clearChapters();
        }

        // The highlight appears only on the page that holds the mark; on other pages -1 clears it.
        if (pageNumber == markPage) {
            adapter.setSelectedIndex(markIndex);
        } else {
            adapter.setSelectedIndex(-1);
        }

        // startSplitService may bind the split service as a side effect; a bind gives empty state
        // 2, otherwise the state is 1 when the page has no rows and 0 when it has some.
        if (startSplitService()) {
            setEmptyState(2);
        } else {
            setEmptyState(adapter.getCount() == 0 ? 1 : 0);
        }

        // Page controls are hidden for a single page, which includes the empty case because
        // loadBookMarks forces pageCount to at least 1.
        if (pageCount > 1) {
            floorLayout.setVisibility(View.VISIBLE);
        } else {
            floorLayout.setVisibility(View.GONE);
        }
        listView.setAdapter(adapter);
        // selection is the row within the page chosen by loadBookMarks.
        listView.setSelection(selection);
        listView.requestFocus();
        showPageInfo(pageNumber, pageCount);
        selectTopTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds bookMarks from an optional continue-reading entry followed by the stored chapters,
     * then splits it into pages and picks the page and row to mark. marktime is the time of the
     * reading position: it comes from the history row when the continue entry is added, else from
     * the first bookmark row, else it stays -1. Errors in each query are logged and the method
     * carries on with what it has.
     */
    final void loadBookMarks() {
        bookMarks = new ArrayList<BookMarkData>();
        long marktime = -1;
        Cursor cursor = null;
        final BookNoteWriter writer = new BookNoteWriter();
        try {
            try {
                writer.open();
                try {
                    cursor = writer.queryHistory(bookPath);
                    final int count = cursor.getCount();
                    // The continue entry is added only when there is no chapter name, the caller
                    // is FileBrowser and history has exactly one row; its time becomes marktime.
                    if (chapterName == null && source != null && source.equals("FileBrowser") && cursor != null && count == 1) {
                        // 章节名为空时，添加“续上次阅读”项
                        cursor.moveToFirst();
                        final BookMarkData data = new BookMarkData();
                        data.setPath(cursor.getString(0));
                        data.setLabel(getString(R.string.continue_last));
                        data.setTime(cursor.getLong(2));
                        marktime = cursor.getLong(2);
                        data.setPercent(cursor.getInt(3));
                        data.setOffset(cursor.getInt(7));
                        bookMarks.add(data);
                    }
                } catch (final Exception e) {
                    Logger.error(e);
                } finally {
                    BookNoteWriter.closeCursor(cursor);
                }
                // Only when no continue entry set marktime does the first bookmark row for this
                // book and chapter supply it; with no row marktime stays -1.
                if (marktime < 0) {
                    try {
                        cursor = writer.queryBookmark(bookPath, chapterName);
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                marktime = cursor.getLong(2);
                            }
                        }
                    } catch (final Exception e) {
                        Logger.error(e);
                    } finally {
                        BookNoteWriter.closeCursor(cursor);
                    }
                }
            } catch (final Exception e) {
                Logger.error(e);
            } finally {
                try {
                    writer.close();
                } catch (final Exception e) {
                    Logger.debug(e);
                }
            }

            // Each chapter row becomes an entry with column 1 as label, 4 as summary, 2 as time
            // and 5 as offset, appended after any continue entry.
            database.openDatabase(this);
            try {
                final Cursor chapterCursor = database.queryChapters(bookPath, chapterName);
                chapterCursor.moveToFirst();
                while (!chapterCursor.isAfterLast()) {
                    final BookMarkData data = new BookMarkData();
                    data.setPath(chapterCursor.getString(0));
                    data.setSummary(chapterCursor.getString(4));
                    data.setLabel(chapterCursor.getString(1));
                    data.setTime(chapterCursor.getLong(2));
                    data.setOffset(chapterCursor.getInt(5));
                    bookMarks.add(data);
                    chapterCursor.moveToNext();
                }
                chapterCursor.close();
            } catch (final Exception e) {
                Logger.debug(e);
            } finally {
                database.close();
            }

            // Each full page takes pageSize entries, and the last page, even one that is exactly
            // full, goes through the else branch so the fallback there can run. The mark is the
            // entry just before the first one whose time exceeds marktime. Example with 45 entries
            // where index 23 is the first later one: pageNumber 2 and selection 3, then 2, so
            // entry 22 is marked. If index 20 is the first later one, row 0 on page 2 moves back
            // to page 1, row 19.
            if (bookMarks != null) {
                final int size = bookMarks.size();
                int pageStart = 0;
                boolean isDone = false;
                while (pageStart < size) {
                    final ArrayList<BookMarkData> page = new ArrayList<BookMarkData>();
                    page.clear();
                    if (pageStart + pageSize < size) {
                        for (int i = pageStart; i < pageStart + pageSize; i++) {
                            // isDone stops the search after the first match; with marktime -1
                            // index 0 matches and the mark stays at page 1, row 0.
                            if (!isDone && bookMarks.get(i).getTime() > marktime) {
                                pageNumber = pageStart / pageSize + 1;
                                selection = i - pageStart;
                                if (selection == 0 && pageNumber != 1) {
                                    pageNumber--;
                                    selection = pageSize - 1;
                                } else {
                                    if (i == 0) {
                                        selection = 0;
                                    } else {
                                        selection--;
                                    }
                                }
                                markPage = pageNumber;
                                markIndex = selection;
                                isDone = true;
                            }
                            page.add(bookMarks.get(i));
                        }
                    } else {
                        for (int i = pageStart; i < size; i++) {
                            // Same search as above, applied to the last page.
                            if (!isDone && bookMarks.get(i).getTime() > marktime) {
                                pageNumber = pageStart / pageSize + 1;
                                selection = i - pageStart;
                                if (selection == 0 && pageNumber != 1) {
                                    pageNumber--;
                                    selection = pageSize - 1;
                                } else {
                                    if (i == 0) {
                                        selection = 0;
                                    } else {
                                        selection--;
                                    }
                                }
                                markPage = pageNumber;
                                markIndex = selection;
                                isDone = true;
                            }
                            page.add(bookMarks.get(i));
                        }
                        // When no entry is later than marktime, the last entry is marked; 45
                        // entries give page 40 / 20 + 1 = 3, row 44 % 20 = 4.
                        if (!isDone) {
                            pageNumber = pageStart / pageSize + 1;
                            selection = (size - 1) % pageSize;
                            markPage = pageNumber;
                            markIndex = selection;
                        }
                    }
                    pages.add(page);
                    pageStart += pageSize;
                }
            }
            // With no entries pages is empty, but pageCount is still set to 1 so the page info
            // reads 1 of 1.
            pageCount = pages.size();
            if (pageCount == 0) {
                pageCount = 1;
            }
        } catch (final Exception e) {
            Logger.debug(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean hasMenu = false;
        menu.clear();
        // The two items exist only while the content layout is visible; their ids 0 and 1 are the
        // cases handled in onOptionsItemSelected.
        if (contentLayout != null && contentLayout.getVisibility() == View.VISIBLE) {
            hasMenu = true;
            menu.add(Menu.NONE, 0, 0, getResources().getString(R.string.common_button_clear)).setIcon(
                    R.drawable.ic_menu_delete);
            menu.add(Menu.NONE, 1, 0, getResources().getString(R.string.common_button_reset)).setIcon(
                    R.drawable.contentsearch);
        }
        return hasMenu || super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean hasMenu = true;
        switch (item.getItemId()) {
            case 0:
                // 清除当前书籍的章节数据
                database.openDatabase(this);
                try {
                    database.deleteChapters(bookPath);
                    database.deleteSplitStates(bookPath);
                } catch (final Exception e) {
                    Logger.debug(e);
                } finally {
                    database.close();
                }
                // pages must be emptied before loadBookMarks, which only appends; refreshView then
                // rebinds the list and calls startSplitService again.
                bookMarks.clear();
                pages.clear();
                loadBookMarks();
                hideWaiting();
                refreshView();
                break;
            case 1:
                // 重新录入章目
                if (service != null) {
                    try {
                        service.exitSplit();
                        Thread.sleep(500);
                    } catch (final Exception e1) {
                        Logger.error(e1);
                    }
                }
                database.openDatabase(this);
                try {
                    database.deleteChapters(bookPath);
                    database.deleteSplitStates(bookPath);
                } catch (final Exception e) {
                    Logger.debug(e);
                } finally {
                    database.close();
                }
                bookMarks.clear();
                pages.clear();
                adapter.clearChapters();
                setEmptyState(2);
                // If the service is already connected, startIdentify runs here; otherwise
                // ChapterServiceConnection starts it once the bind completes, unless a split is
                // already running.
                startSplitService();
                if (service != null) {
                    try {
                        service.startIdentify();
                    } catch (final Exception e) {
                        Logger.error(e);
                    }
                }
                break;
            default:
                hasMenu = false;
                break;
        }
        return hasMenu || super.onOptionsItemSelected(item);
    }

    /** 启动切分章节服务 */
    private boolean startSplitService() {
        database.openDatabase(this);
        try {
            final int splitState = database.getSplitState(getIntent().getStringExtra("absolutePath"),
                    getIntent().getStringExtra("chapterName"));
            if ((splitState == 2 || splitState == 0) && !SmartSplitChapter.isSplitting()) {
                return false;
            } else {
                final String path = getIntent().getStringExtra("absolutePath");
                final Intent intent = new Intent(this, SmartSplitChapter.class);
                final Bundle bundle = new Bundle();
                bundle.putString("absolutePath", path);
                bundle.putString("chapterName", getIntent().getStringExtra("chapterName"));
                bundle.putInt("code", getIntent().getIntExtra("code", 0));
                bundle.putInt("request", getIntent().getIntExtra("request", 0));
                intent.putExtras(bundle);
                // bindRequested is set right after binding so onDestroy unbinds even if
                // onServiceConnected never arrives.
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                bindRequested = true;
                return true;
            }
        } catch (final Exception e) {
            Logger.error(e);
            return false;
        } finally {
            database.close();
        }
    }

    @Override
    protected final void initViews() {
        super.initViews();
    }

    @Override
    protected final void onContentShow() {
        super.onContentShow();
        // Shows the waiting view, then loads off the UI thread; LoadChaptersThread posts to
        // refreshHandler when it is done.
        showWaiting(false, 0);
        new LoadChaptersThread(this).start();
    }

    @Override
    protected final boolean onBackKeyPressed() {
        // While backBlocked is true the key counts as handled and super is not called.
        return backBlocked || super.onBackKeyPressed();
    }

    @Override
    protected final void onCommonBack() {
        super.onCommonBack();
        finish();
    }

    @Override
    protected final void onPrevPage(View v) {
        super.onPrevPage(v);
        // Paging wraps around: previous from page 1 goes to the last page, e.g. page 3 of 3.
        if (pageNumber <= 1) {
            pageNumber = pageCount;
            currentPage = pages.get(pageNumber - 1);
            adapter.setChapters(currentPage);
        } else {
            pageNumber--;
            currentPage = pages.get(pageNumber - 1);
            adapter.setChapters(currentPage);
        }
        showPageInfo(pageNumber, pageCount);
        if (pageNumber == markPage) {
            adapter.setSelectedIndex(markIndex);
        } else {
            adapter.setSelectedIndex(-1);
        }
        listView.setSelection(0);
        listView.requestFocus();
    }

    @Override
    protected final void onNextPage(View v) {
        super.onNextPage(v);
        // Next from the last page wraps back to page 1.
        if (pageNumber >= pageCount) {
            pageNumber = 1;
            currentPage = pages.get(pageNumber - 1);
            adapter.setChapters(currentPage);
        } else {
            pageNumber++;
            currentPage = pages.get(pageNumber - 1);
            adapter.setChapters(currentPage);
        }
        showPageInfo(pageNumber, pageCount);
        if (pageNumber == markPage) {
            adapter.setSelectedIndex(markIndex);
        } else {
            adapter.setSelectedIndex(-1);
        }
        listView.setSelection(0);
        listView.requestFocus();
    }

    @Override
    protected final void onJumpConfirmed(String text) {
        super.onJumpConfirmed(text);
        if (!text.equals("")) {
            // The typed page is clamped into 1..pageCount: 0 becomes 1, and 9 with 3 pages becomes
            // 3.
            int jumpVal = Integer.parseInt(text);
            if (jumpVal <= 0) {
                jumpVal = 1;
            } else if (jumpVal > pageCount) {
                jumpVal = pageCount;
            }
            pageNumber = jumpVal;
            currentPage = pages.get(pageNumber - 1);
            adapter.setChapters(currentPage);

            showPageInfo(pageNumber, pageCount);
            if (pageNumber == markPage) {
                adapter.setSelectedIndex(markIndex);
            } else {
                adapter.setSelectedIndex(-1);
            }
            listView.setSelection(0);
            listView.requestFocus();
        }
    }

    @Override
    protected final void onListItemClick(AdapterView<?> adapter, View v, int pos, long id) {
        super.onListItemClick(adapter, v, pos, id);
        this.adapter.setSelectedIndex(pos);
        this.adapter.notifyDataSetChanged();
        // pos indexes currentPage, the page being shown. The chosen entry goes back to the caller
        // with result 45: its time as location, summary as chapter name and percent as sectOffset.
        final BookMarkData book = currentPage.get(pos);
        final Intent fileIntent = new Intent(this, TextViewerActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putString("absolutePath", book.getPath());
        bundle.putString("chapterName", book.getSummary());
        bundle.putLong("location", book.getTime());
        bundle.putInt("sectOffset", book.getPercent());
        bundle.putString("from", "FileBrowser");
        fileIntent.putExtras(bundle);
        setResult(45, fileIntent);
        finish();
    }

    @Override
    protected final void onListItemLongClick() {

    }

    @Override
    protected final void onContentResume() {
        super.onContentResume();
    }

    @Override
    protected final Bundle getTabArgs() {
        // Arguments for the first tab, always type 1, with the book fields copied from the intent
        // extras.
        final Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("bookName", getIntent().getStringExtra("filepath"));
        bundle.putString("bookID", getIntent().getStringExtra("markBookId"));
        bundle.putString("url", getIntent().getStringExtra("key_primeval_url"));
        bundle.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1));
        bundle.putString("chapterName", getIntent().getStringExtra("chapterName"));
        return bundle;
    }

    @Override
    protected final Bundle getNoteTabArgs() {
        final Bundle bundle = new Bundle();
        final String filePath = getIntent().getStringExtra("filepath");
        final String bookId = getIntent().getStringExtra("markBookId");
        final String originUrl = getIntent().getStringExtra("key_primeval_url");
        final int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
        final String chapterName = getIntent().getStringExtra("chapterName");
        // With a file path the note tab gets type 1 and the book fields; without one it gets type
        // 0 and the booknoteids extra as bookName.
        if (!TextUtils.isEmpty(filePath)) {
            bundle.putInt("type", 1);
            bundle.putString("bookName", filePath);
            bundle.putString("bookID", bookId);
            bundle.putString("url", originUrl);
            bundle.putInt("chapterIndex", chapterIndex);
            bundle.putString("chapterName", chapterName);
        } else {
            bundle.putInt("type", 0);
            bundle.putString("bookName", getIntent().getStringExtra("booknoteids"));
        }
        return bundle;
    }

    @Override
    protected final void onTabChanging(int position) {
        super.onTabChanging(position);
        // Switching tabs hides the waiting view shown by onContentShow.
        hideWaiting();
    }

    @Override
    protected final void onTabSelected(int position) {
        super.onTabSelected(position);
    }
}
