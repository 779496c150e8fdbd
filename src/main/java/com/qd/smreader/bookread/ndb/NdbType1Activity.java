/*
 * Shows an NDB book's chapter list twenty entries per page and opens TextViewerActivity at a
 * chosen chapter's offset. onContentShow opens the file from the ndbtype1filepath extra, checks
 * that it is ready and that the device ID matches, and fills both the instance book and the static
 * caches (path, chapter offsets, chapters). It then either hands straight over to the viewer for a
 * file-browser launch, or jumps to the chapter holding the intent's offset through
 * ChapterLoadThread and ChapterOffsetHandler. The static caches, which loadNdb can also fill, back
 * the static offset and chapter-name lookups that need no instance. Viewer results return under
 * request code 1100.
 */
package com.qd.smreader.bookread.ndb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.browser.iconifiedText.IconifiedText;
import com.qd.smreader.browser.iconifiedText.IconifiedTextListAdapter;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.content.ContentActivity;
import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreader.favorite.data.HistoryData;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.parser.ndb.BookReader;
import com.qd.smreaderlib.parser.ndb.bean.Catalog;
import com.qd.smreaderlib.parser.ndb.bean.ChapterCollection;
import com.qd.smreaderlib.parser.ndb.bean.NamedValue;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class NdbType1Activity extends ContentActivity {
    private BookReader       ndbFile            = null;
    /**
     * Static caches shared by every instance and by the static helpers; the latest successful open
     * or loadNdb replaces them.
     */
    private static String    ndbFilePath        = null;
    private static int[]     chapterOffsets     = null;
    private static ChapterCollection       chapters = null;
    private Catalog          book;
    /**
     * Set when the book has no chapters and the list shows a single placeholder row, which a click
     * must not open.
     */
    private boolean          noChapters         = false;
    /**
     * The from extra: "FileBrowser" triggers the direct hand-off to the viewer, and any non-null
     * value marks later viewer launches as FileBrowser.
     */
    private String           fromSource         = null;
    private IconifiedTextListAdapter chapterAdapter = null;

    private int              chapterCount       = 0;

    /**
     * 1-based page of 20 chapters currently shown in the list.
     */
    private int              currentPage        = 1;
    /**
     * Page and row of the chapter last jumped to; the row is highlighted only while that page is
     * shown.
     */
    private int              selectPageNum      = -1;
    private int              selectChapterIndex = -1;
    private boolean          openedInViewer;

    @Override
    public ActivityType getActivityType() {
	    return ActivityType.ndbtype1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        onContentShow();
    }

    /**
     * Acts only when the from extra is FileBrowser. It reads the saved reading position for this
     * path from the history store (zeros when none is saved), starts the viewer there for result
     * 1100, finishes this activity and returns true. Otherwise it does nothing and returns false.
     */
    private boolean openTextViewerFromBrowser() {
        boolean flag = false;
        if (fromSource != null && fromSource.equals("FileBrowser")) {
            BookNoteWriter bookNoteWriter = new BookNoteWriter();
            bookNoteWriter.open();
            long location = 0;
            int sectOffset = 0;
            int actualOffset = 0;
            HistoryData data = bookNoteWriter.getHistoryData(ndbFilePath);
            if (data != null) {
                location = data.getLocation();
                sectOffset = data.getSectOffset();
                actualOffset = data.getActualOffset();
            } else {
                flag = false;
                location = 0;
                sectOffset = 0;
                actualOffset = 0;
            }
            bookNoteWriter.close();
            Intent i = new Intent(this, TextViewerActivity.class);
            i.putExtra("from", "FileBrowser");
            i.putExtra("absolutePath", ndbFilePath);
            i.putExtra("location", location);
            i.putExtra("sectOffset", sectOffset);
            i.putExtra("actualOffset", actualOffset);
            startActivityForResult(i, 1100);
            finish();
            flag = true;
        }

        return flag;
    }

    /**
     * True only for a non-empty cached path equal to the argument with both caches filled; a null
     * argument gives false.
     */
    public static boolean isLoaded(String path) {
        return ndbFilePath != null && ndbFilePath.length() != 0 && ndbFilePath.equals(path) && chapterOffsets != null && chapters != null;
    }

    /**
     * Fills only the static caches, not any instance's book. A repeat call for the loaded path
     * does nothing, and a file that fails to open leaves the previous caches in place. Unlike
     * onContentShow, it does not check readiness or the device ID.
     */
    public static void loadNdb(String filePath) {
	    if (isLoaded(filePath)) {
		    return;
	    }
	    BookReader ndbFile = BookReader.open(filePath);
	    if (ndbFile != null) {
		    Catalog book = ndbFile.getInfo();
		    chapterOffsets = book.getChapterOffsets();
		    chapters = book.getChapters();
		    ndbFilePath = filePath;
	    }
    }

    /**
     * Returns the start offset of the chapter before (type 1) or after (type 2) the one holding
     * offset. It returns -1 when the caches are incomplete, the offset lies before the first
     * chapter, no neighbour exists, or type is any other value. Example with offsets [0, 100,
     * 250]: offset 120 is in chapter 1, so type 1 gives 0 and type 2 gives 250.
     */
    public static int getAdjacentChapterOffset(long offset, int type) {
        int ret = -1;
        // Passing the cached path itself turns this into a check that all caches are filled.
        if (isLoaded(ndbFilePath)) {
            int i = findChapterIndex(offset, 0);
            if (i != -1) {
                switch (type) {
                case 1:
                    if (i > 0) {
                        ret = chapterOffsets[i - 1];
                    }
                    break;
                case 2:
                    if (i < chapterOffsets.length - 1) {
                        ret = chapterOffsets[i + 1];
                    }
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Returns "" when the offset lies before the first chapter, the index is past the name list,
     * or the lookup throws, for example when no book has been cached.
     */
    public static String getChapterName(long offset) {
	    String chapName = "";
	    try {
		    int chapterIndex  = findChapterIndex(offset, 0);
		    if (chapterIndex != -1 && chapterIndex < chapters.size()) {
			    chapName = chapters.get(chapterIndex).getName();
		    }
	    } catch (Exception ex) {
            Logger.error(ex);
        }
	    return chapName;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Turns a chapter index into a 1-based page and a row: index 45 gives page 45/20+1 = 3 and row
     * 45%20 = 5. With no book loaded it finishes instead. Java's truncating division makes index
     * -1 give page 1 and row -1.
     */
    final void jumpToOffset(int index) {
        if (book == null) {
            finish();
        } else {
            selectPageNum = index / 20 + 1;
            currentPage = selectPageNum;
            selectChapterIndex = index % 20;
            updatePager(currentPage);
            populateChapterList();
            if (currentPage == selectPageNum) {
                listView.setSelection(selectChapterIndex);
                listView.requestFocus();
            }
            selectTopTab(0);
            setEmptyState(0);
        }
    }
    /**
     * Built along with the activity, so its messages run on the thread that created the activity;
     * ChapterLoadThread posts to it.
     */
    Handler chapterOffsetHandler = new ChapterOffsetHandler(this);

    // 根据偏移量查找所在章节的索引
    static int findChapterIndex(long totalOffset, int offset) {
	    // The two parts are summed into one position, and the scan of the ascending offsets finds
	    // the last chapter starting at or before it. Example with [0, 100, 250]: 120 stops at i=2,
	    // is not equal, and returns 1; 100 returns 1; 300 runs past the end and returns 2. A
	    // position below the first offset returns -1, as does an empty array.
	    totalOffset += offset;
        for (int i = 0; i < chapterOffsets.length; i++) {
            if (totalOffset > chapterOffsets[i]) {
                continue;
            }
            return (totalOffset == chapterOffsets[i]) ? i : (i - 1);
        }
        return chapterOffsets.length - 1;
    }

    /**
     * Rebuilds the adapter for currentPage from the instance book; an empty book shows one
     * no_chapter row and sets noChapters.
     */
    private void populateChapterList() {
        ChapterCollection chapterList = book.getChapters();
        chapterCount = chapterList.size();
        List<IconifiedText> data = new ArrayList<IconifiedText>();
        // Example: with 45 chapters, page 3 starts at k = 40 and adds chapters 40 to 44, stopping
        // once i passes chapterCount.
        int k = (currentPage - 1) * 20;
        int i = k;
        if (!chapterList.isEmpty()) {
            for (int j = 0; j < 20; j++) {
                // i is incremented before use, so chapter i - 1 is read; with k = 40 the first row
                // is chapter 40.
                i++;
                if (i > chapterCount) {
                    break;
                }
                IconifiedText itemInfo = new IconifiedText(chapterList.get(i - 1).getName());
                data.add(itemInfo);
            }
        } else {
            noChapters = true;
            IconifiedText itemInfo = new IconifiedText(getString(R.string.no_chapter));
            data.add(itemInfo);
        }
        chapterAdapter = new IconifiedTextListAdapter(this);
        chapterAdapter.setListItems(data);
        listView.setAdapter(chapterAdapter);
        if (currentPage == selectPageNum) {
            chapterAdapter.setSelectItem(selectChapterIndex);
        }
        messageHandler.sendEmptyMessageDelayed(0, 300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    // 1100 is the request code of every viewer launch here. Result 1002 carries an offset used
	    // to select the matching chapter, and any other result closes the list.
	    if (requestCode == 1100) {
		    if (resultCode == 1002) {
			    long totalOffset = intent.getLongExtra("totalOffset", 0);
			    int offset = intent.getIntExtra("offset", 0);
			    jumpToOffset(findChapterIndex(totalOffset, offset));
		    } else {
			    finish();
		    }
	    }
	    super.onActivityResult(requestCode, resultCode, intent);
    }

    private void updatePager(int pageNum) {
        // Page count is ceil(size/20). With 20 or fewer chapters the pager is hidden.
        if (book.getChapters().size() > 20) {
            // Example: 45 chapters give 45/20+1 = 3 pages, while 40 give 40/20 = 2.
            if (book.getChapters().size() % 20 == 0) {
                floorLayout.setVisibility(View.VISIBLE);
                showPageInfo(pageNum, book.getChapters().size() / 20);
            } else {
                floorLayout.setVisibility(View.VISIBLE);
                showPageInfo(pageNum, book.getChapters().size() / 20 + 1);
            }
        } else {
            floorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void initViews() {
	    super.initViews();
    }

    @Override
    protected final void onContentShow() {
	    super.onContentShow();
	    boolean succ = false;
	    fromSource = getIntent().getStringExtra("from");
	    String filePath = getIntent().getStringExtra("ndbtype1filepath");
	    ndbFile = BookReader.open(filePath);
	    // The book is used only when it opens and isTempReady reports true; otherwise the activity
	    // finishes and an error dialog names the path.
	    if (ndbFile != null && ndbFile.isTempReady()) {
		    // A failed device check shows a message but neither finishes here nor loads anything,
		    // so succ stays false.
		    if (!ndbFile.checkDeviceId(this)) {
			    NdbAlarmHelper.Dialogs.showMessage(this, getString(R.string.ndb_not_authorized));
		    } else {
			    book = ndbFile.getInfo();
			    // The static caches are overwritten so that the static helpers see this book.
			    chapterOffsets = book.getChapterOffsets();
			    chapters = book.getChapters();
			    ndbFilePath = filePath;
			    succ = true;
		    }
	    } else {
			finish();
		    NdbAlarmHelper.Dialogs.showFileError(this, getString(R.string.can_not_open_ndb), filePath);
	    }

	    if (succ) {
		    // A file-browser launch goes straight to the viewer; otherwise the thread triggers the
		    // jump to the intent's offset through the handler.
		    openedInViewer = openTextViewerFromBrowser();
		    if (!openedInViewer) {
				new ChapterLoadThread(this).start();
		    }
	    }
    }

    @Override
    protected final boolean onBackKeyPressed() {
	    return super.onBackKeyPressed();
    }

    @Override
    protected final void onCommonBack() {
	    super.onCommonBack();
	    finish();
    }

    @Override
    protected final void onListItemLongClick() {
    }

    @Override
    protected final void onPrevPage(View view) {
	    super.onPrevPage(view);
	    // From page 1 it wraps to the last page: 45 chapters give 45/20+1 = 3, and 40 give 40/20 =
	    // 2.
	    if (currentPage > 1) {
		    currentPage--;
	    } else if (book.getChapters().size() % 20 == 0) {
		    currentPage = book.getChapters().size() / 20;
	    } else {
		    currentPage = book.getChapters().size() / 20 + 1;
	    }
	    updatePager(currentPage);
	    populateChapterList();
    }

    @Override
    protected final void onNextPage(View view) {
	    super.onNextPage(view);
	    // It advances while chapters remain beyond this page, and otherwise wraps to page 1: with
	    // 45 chapters, page 3 gives 60 >= 45, so the list returns to page 1.
	    if (currentPage * 20 < book.getChapters().size()) {
		    currentPage++;
		    updatePager(currentPage);
		    populateChapterList();
	    } else {
		    currentPage = 1;
		    updatePager(currentPage);
		    populateChapterList();
	    }
    }

    @Override
    protected final void onJumpConfirmed(String text) {
		super.onJumpConfirmed(text);
		int gotoNum = 1;
		// An empty entry does nothing. maxPageNum is one too high when the count is a multiple of
		// 20, and the clamp corrects this: for 40 chapters maxPageNum is 3, so any entry of 3 or
		// more becomes 2.
		if (!text.equals("")) {
			int maxPageNum = book.getChapters().size() / 20 + 1;
			try {
				// Text that is not a number jumps to the last page.
				gotoNum = Integer.parseInt(text);
			} catch (NumberFormatException e) {
				Logger.debug(e);
				gotoNum = maxPageNum;
			}
			if (gotoNum <= 0) {
				gotoNum = 1;
			} else if (gotoNum >= maxPageNum) {
				if (book.getChapters().size() % 20 == 0) {
					gotoNum = book.getChapters().size() / 20;
				} else {
					gotoNum = book.getChapters().size() / 20 + 1;
				}
			}
			if (gotoNum <= 0) {
				gotoNum = 1;
			}
			if (gotoNum >= book.getChapters().size() / 20 + 1) {
				if (book.getChapters().size() % 20 == 0) {
					gotoNum = book.getChapters().size() / 20;
				} else {
					gotoNum = book.getChapters().size() / 20 + 1;
				}
			}
			// Only a change of page rebuilds the list.
			if (gotoNum != currentPage) {
				currentPage = gotoNum;
				updatePager(currentPage);
				populateChapterList();
			}
		}
    }

    @Override
    protected final void onListItemClick(AdapterView<?> parent, View view, int row, long id) {
        super.onListItemClick(parent, view, row, id);
        chapterAdapter.setSelectItem(row);
        chapterAdapter.notifyDataSetChanged();
        if (!noChapters) {
            // The row is relative to the page, so page 2, row 3 gives chapter 23. The offset is
            // read from the instance book, not from the static cache.
            int position = currentPage * 20 - 20 + row;
            openAt(book.getChapterOffsets()[position]);
        }
    }

    /** Opens the reader at the place in the book's text, as a chosen chapter or bookmark does. */
    public final void openAt(long location) {
        // Any open text viewer is finished before a new one starts at the chosen place,
        // unless it is the bookshelf.
        BaseActivity ba = ActivityStack.getInstance().findActivity(new TextViewFilter(this));
        if (AppUtils.isNotBookshelf(ba)) {
            ba.finish();
        }
        // sectOffset is always 0 here, so the viewer receives only the chapter's location; its
        // result comes back to onActivityResult under 1100.
        Intent i = new Intent(NdbType1Activity.this, TextViewerActivity.class);
        i.putExtra("absolutePath", ndbFilePath);
        i.putExtra("location", location);
        i.putExtra("sectOffset", 0);

        // Any non-null from extra is reported as FileBrowser; otherwise the launch is marked
        // chapterlist.
        if (fromSource != null) {
            i.putExtra("from", "FileBrowser");
        } else {
            i.putExtra("from", "chapterlist");
        }
        startActivityForResult(i, 1100);
    }

    @Override
    protected final void onContentResume() {
	    super.onContentResume();
    }

    @Override
    protected final Bundle getTabArgs() {
        // Always sends type 1 with the book's identity extras; missing string extras become null,
        // and chapterIndex becomes -1.
        Bundle bundle = new Bundle();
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
        Bundle bundle = new Bundle();
        String bookName = getIntent().getStringExtra("filepath");
        String bookID = getIntent().getStringExtra("markBookId");
        String url = getIntent().getStringExtra("key_primeval_url");
        int position = getIntent().getIntExtra("chapterIndex", -1);
        String chapterName = getIntent().getStringExtra("chapterName");
        // Without a filepath extra, the tab receives type 0 with the booknoteids extra as its book
        // name.
        if (!TextUtils.isEmpty(bookName)) {
            bundle.putInt("type", 1);
            bundle.putString("bookName", bookName);
            bundle.putString("bookID", bookID);
            bundle.putString("url", url);
            bundle.putInt("chapterIndex", position);
            bundle.putString("chapterName", chapterName);
        } else {
            bundle.putInt("type", 0);
            bundle.putString("bookName", getIntent().getStringExtra("booknoteids"));
        }
        return bundle;
    }

    /**
     * Receives the delayed post from populateChapterList; its handler only calls the base
     * implementation.
     */
    private Handler messageHandler = new DefaultMessageHandler(this);
}
