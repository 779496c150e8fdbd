/*
 * Activity on the shared content screen that lists an NDZ book's chapters twenty to a page.
 * start() packs the book's details and chapter names into the intent, onCreate reads the path,
 * list and count back, and onContentShow starts a ContentsLoadThread. Paging by previous, next or
 * typed page number moves currentPage, then updatePageInfo and refreshPage rebuild the label and
 * the adapter. Tapping a row passes that chapter's name to NdzLauncher.open. The static isOpen
 * flag is set in onCreate and cleared in finish(); NdzLauncher and closeIfOpen read it.
 */
package com.qd.smreader.bookread.ndz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.browser.iconifiedText.IconifiedText;
import com.qd.smreader.browser.iconifiedText.IconifiedTextListAdapter;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.content.ContentActivity;
import com.qd.smreader.favorite.FavoriteDatabase;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;

public class NDZContents extends ContentActivity {
    /**
     * Full chapter names, indexed from 0; refreshPage shows each one trimmed, while openChapter
     * gets the untrimmed name.
     */
    ArrayList<String> chapterNames = null;
    /**
     * Taken from the extras; refreshPage and the page label use this count, while previous, next
     * and jump use chapterNames.size().
     */
    int totalChapters = 0;

    private IconifiedTextListAdapter adapter = null;
    /**
     * 1-based page number; page n covers list indices (n-1)*20 through n*20-1.
     */
    int currentPage = 1;

    View emptyView = null;

    String absolutePath = null;
    int selectedIndex = -1;
    /**
     * Both stay -1 until loadReadPosition finds the last-read chapter; the row is highlighted only
     * while its page is shown.
     */
    int selectedPage = -1;

    Handler handler = new ContentsHandler(this);

    @Override
    public BaseActivity.ActivityType getActivityType() {
        return BaseActivity.ActivityType.ndz_chapter;
    }

    /**
     * Static, so it tells whether any contents screen is open, not just this instance.
     */
    public static boolean isOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isOpen = true;

        Bundle bundle = getIntent().getExtras();
        absolutePath = bundle.getString("absolutePath");

        chapterNames = getIntent().getStringArrayListExtra("chaptersList");
        totalChapters = bundle.getInt("totalChapters", 0);

        onContentShow();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        isOpen = false;
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A result for request 17174 closes this list, whatever its result code.
            case 17174:
                finish();
                break;
        }
    }

    final void refreshPage() {
        adapter = new IconifiedTextListAdapter(this);
        // chapterNum is increased before each use, so on page 2 it runs 21 to 40 as 1-based
        // numbers; with 45 chapters, page 3 shows 41 to 45 and breaks at 46.
        int chapterNum = (currentPage - 1) * 20;
        for (int i = 0; i < 20; i++) {
            chapterNum++;

            if (chapterNum > totalChapters) {
                break;
            }

            String name = chapterNames.get(chapterNum - 1);
            // Drops four characters from each end of the stored name; a name shorter than eight
            // characters makes substring throw.
            name = name.substring(4, name.length() - 4);
            IconifiedText item = new IconifiedText(name);
            adapter.addItem(item);
        }

        listView.setAdapter(adapter);
        setEmptyState(0);
        // Restores the highlight only on the page that holds the last-read chapter.
        if (currentPage == selectedPage) {
            adapter.setSelectedPosition(selectedIndex);
        }
    }

    final void updatePageInfo(int currentPageIndex) {
        // Page count is the ceiling of totalChapters/20: 40 gives 2 and 41 gives 3.
        if (totalChapters % 20 == 0) {
            showPageInfo(currentPageIndex, totalChapters / 20);
        } else {
            showPageInfo(currentPageIndex, totalChapters / 20 + 1);
        }
    }

    /**
     * ndzInfo must be non-null. The same path goes under both "absolutePath" and "filepath",
     * because onCreate reads the first and the tab-argument methods read the second.
     */
    public static void start(Activity context, String filePath, NdzBookInfo ndzInfo,
                             ArrayList<String> chapters, String readMode) {
        final Bundle bundle = new Bundle();
        Intent intent = new Intent(context, NDZContents.class);
        bundle.putString("absolutePath", filePath);
        bundle.putString("filepath", filePath);
        bundle.putStringArrayList("chaptersList", chapters);
        bundle.putString("bookName", ndzInfo.getBookName());
        bundle.putString("author", ndzInfo.getAuthor());
        bundle.putString("bookID", ndzInfo.getBookId());
        bundle.putInt("totalChapters", ndzInfo.getTotalChapters());
        bundle.putString("updateDate", ndzInfo.getUpdateDate());
        bundle.putString("updateTime", ndzInfo.getUpdateTime());
        bundle.putString("summary", ndzInfo.getSummary());
        bundle.putString("read", readMode);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private AdapterView.OnItemSelectedListener itemSelectedListener = new ChapterSelectedListener(this);

    @Override
    protected final void initViews() {
        super.initViews();

        listView.setOnItemSelectedListener(itemSelectedListener);
        listView.setSelected(true);

        // Shows "1/" and the same ceiling page count; with 0 chapters the label reads "1/0".
        if (totalChapters % 20 == 0) {
            jumpText.setText("1" + "/" + (totalChapters / 20));
        } else {
            jumpText.setText("1" + "/" + String.valueOf((totalChapters / 20) + 1));
        }
    }

    @Override
    protected final void onContentShow() {
        super.onContentShow();

        Thread thread = new ContentsLoadThread(this);
        thread.start();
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
    protected final void onPrevPage(View v) {
        super.onPrevPage(v);

        // Wraps from page 1 to the last page, counted from chapterNames.size(): 45 names give page
        // 3.
        if (currentPage > 1) {
            currentPage--;
        } else {
            if (chapterNames.size() % 20 == 0) {
                currentPage = chapterNames.size() / 20;
            } else {
                currentPage = chapterNames.size() / 20 + 1;
            }
        }

        updatePageInfo(currentPage);
        refreshPage();
    }

    @Override
    protected final void onNextPage(View v) {
        super.onNextPage(v);

        // There is a later page only when more names lie past this page's last index; with 40
        // names, page 2 gives 40 < 40, which is false, so it wraps to page 1.
        if (currentPage * 20 < chapterNames.size()) {
            currentPage++;
            updatePageInfo(currentPage);
            refreshPage();
        } else {
            currentPage = 1;
            updatePageInfo(currentPage);
            refreshPage();
        }
    }

    @Override
    protected final void onJumpConfirmed(String jumpPageString) {
        super.onJumpConfirmed(jumpPageString);

        // Empty input keeps the current page.
        if (jumpPageString.equals("")) {
            return;
        }
        // Used when the text is not a number; it is one past the last page when the size is not a
        // multiple of 20 (40 names give 3), and the clamp below turns it into the last page.
        int page = chapterNames.size() / 20 + 1;
        try {
            page = Integer.parseInt(jumpPageString);
        } catch (NumberFormatException e) {
            Logger.debug(e);
        }
        // Clamps into 1..last page: with 45 names, input 9 becomes 3 and input -2 becomes 1.
        if (page <= 0) {
            page = 1;
        } else if (page >= chapterNames.size() / 20 + 1) {
            if (chapterNames.size() % 20 == 0) {
                page = chapterNames.size() / 20;
            } else {
                page = chapterNames.size() / 20 + 1;
            }
        }
        if (page <= 0) {
            page = 1;
        }
        if (page >= chapterNames.size() / 20 + 1) {
            if (chapterNames.size() % 20 == 0) {
                page = chapterNames.size() / 20;
            } else {
                page = chapterNames.size() / 20 + 1;
            }
        }

        // The page is reloaded and the keyboard hidden only when the page actually changes, so
        // entering the page already shown leaves the keyboard up.
        if (page != currentPage) {
            currentPage = page;

            updatePageInfo(currentPage);
            refreshPage();

            InputMethodManager inputMethodMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getCurrentFocus();
            if (view != null) {
                inputMethodMgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    @Override
    protected final void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onListItemClick(parent, view, position, id);

        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();

        // Maps a row on the current page to a 1-based chapter number: page 2, row 3 gives 20 + 1 +
        // 3 = 24, which is list index 23.
        int index = (currentPage - 1) * 20 + 1 + position;
        openChapter(chapterNames.get(index - 1), 0);
    }

    /** Opens the chapter of this name at the place in its text, as a chosen row or bookmark does. */
    public final void openChapter(String chapterName, long location) {
        final Bundle bundle = new Bundle();
        bundle.putString("absolutePath", absolutePath);
        bundle.putStringArrayList("chaptersList", chapterNames);
        bundle.putString("chapterName", chapterName);
        bundle.putLong("location", location);
        // This bundle has no "read" key, so NdzLauncher.open gets a null read mode; since the
        // location is not -1 or -2, the handler then picks the viewer by the resolved chapter
        // type.
        bundle.putInt("sectOffset", 0);
        NdzLauncher.open(this, bundle);
    }

    @Override
    protected final void onListItemLongClick() {
    }

    @Override
    protected final void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
    }

    @Override
    protected final void onContentResume() {
        super.onContentResume();
    }

    @Override
    protected final Bundle getTabArgs() {
        final Bundle args = new Bundle();
        args.putInt("type", 1);
        // The "bookName" argument gets the file path. start() sets only "filepath" of these keys,
        // so the rest come back null or -1 unless the intent carries them from somewhere else.
        args.putString("bookName", getIntent().getStringExtra("filepath"));
        args.putString("bookID", getIntent().getStringExtra("markBookId"));
        args.putString("url", getIntent().getStringExtra("key_primeval_url"));
        args.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1));
        args.putString("chapterName", getIntent().getStringExtra("chapterName"));
        return args;
    }

    @Override
    protected final Bundle getNoteTabArgs() {
        final Bundle args = new Bundle();
        String filePath = getIntent().getStringExtra("filepath");
        String markBookId = getIntent().getStringExtra("markBookId");
        String key_primeval_url = getIntent().getStringExtra("key_primeval_url");
        int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
        String chapterName = getIntent().getStringExtra("chapterName");
        // With a file path the tab is scoped to this book (type 1); without one it falls back to
        // type 0 with the "booknoteids" extra.
        if (!TextUtils.isEmpty(filePath)) {
            args.putInt("type", 1);// 查看指定书籍
            args.putString("bookName", filePath);
            args.putString("bookID", markBookId);
            args.putString("url", key_primeval_url);
            args.putInt("chapterIndex", chapterIndex);
            args.putString("chapterName", chapterName);
        } else {
            args.putInt("type", 0);
            args.putString("bookName", getIntent().getStringExtra("booknoteids"));
        }
        return args;
    }

    public static void closeIfOpen() {
        // Does anything only while the static flag says a contents screen is open; the found
        // activity is finished only when AppUtils.isNotBookshelf accepts it.
        if (isOpen) {
            ActivityStack stack = ActivityStack.getInstance();
            BaseActivity activity = stack.findActivity(new ContentsActivityFilter());
            if (AppUtils.isNotBookshelf(activity)) {
                activity.finish();
            }
        }
    }

    // 根据记录的章节名定位所在页和页内位置
    static void loadReadPosition(NDZContents contents) {
        // Static and given the activity, so it can fill that activity's fields from outside the
        // instance.
        Cursor cursor = null;
        FavoriteDatabase database = null;
        try {
            database = new FavoriteDatabase();
            database.open();
            cursor = database.queryByPath(contents.absolutePath);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Column 8 of the first favorites row for this path holds the recorded chapter
                // name.
                String readChapter = cursor.getString(8);
                for (int i = 0; i < contents.chapterNames.size(); i++) {
                    if (contents.chapterNames.get(i).equals(readChapter)) {
                        // The loop does not break, so when names repeat the last match wins; index
                        // 23 gives page 2, row 3.
                        contents.selectedPage = i / 20 + 1;
                        contents.currentPage = contents.selectedPage;
                        contents.selectedIndex = i % 20;
                    }
                }
            }
        } catch (Exception e) {
            // On any error the selection stays as it was (-1 if never found); the finally block
            // still closes the cursor and the database.
            Logger.error(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
    }

}
