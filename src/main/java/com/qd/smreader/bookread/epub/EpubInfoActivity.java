/*
 * Shows an EPUB book's table of contents, twenty top-level chapters per page, and returns or opens
 * the chosen chapter. onCreate reads the file path and start chapter from the intent, and
 * onContentShow starts an EpubLoadThread with this activity. book, chapterCount and pageStarts are
 * read here but never assigned in this class, so they must be filled before populateList or the
 * paging callbacks run. Each page change rebuilds the adapter through populateList, and a click on
 * a leaf chapter ends the activity.
 */
package com.qd.smreader.bookread.epub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.common.content.ContentActivity;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;

public class EpubInfoActivity extends ContentActivity {
    EpubBook book = null;

    int currentPage = 1;

    int chapterCount = 0;

    private ChapterAdapter adapter = null;

    String filePath = null;

    int startChapter = -1;

    ArrayList<Integer> pageStarts = new ArrayList<Integer>();

    Handler handler = new EpubInfoHandler(this);

    @Override
    public BaseActivity.ActivityType getActivityType() {
        return BaseActivity.ActivityType.epub_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.filePath = getIntent().getStringExtra("absolutePath");
        this.startChapter = getIntent().getIntExtra("chapterIndex", -1);
        this.onContentShow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a fresh adapter for currentPage. It adds twenty top-level chapters, each collapsed,
     * with the sub-chapters between them, then the sub-chapters that follow the last one. When
     * scroll is set, it moves the list to the start chapter.
     */
    void populateList(boolean scroll) {
        adapter = new ChapterAdapter(this);

        // startIndex first holds the number of top-level chapters on earlier pages (page 3 gives
        // 40). The loop below replaces it with that chapter's index in the full list.
        int startIndex = (currentPage - 1) * 20;
        if (currentPage > 1) {
            // locate the chapter index of the page's first top-level chapter
            int count = 0;
            for (int i = 0, len = this.book.getChapters().size(); i < len; ++i) {
                if (this.book.getChapters().get(i).getDepth() == 1) {
                    if (count == startIndex) {
                        startIndex = i;
                        break;
                    } else {
                        ++count;
                    }
                }
            }
        }
        // currentPosition is the start chapter's index within the adapter (its book index minus
        // startIndex); it stays -1 when that chapter is not on this page.
        int currentPosition = -1;
        int firstTitleCount = 0;
        int position = startIndex;

        // add 20 top-level chapters together with their sub-chapters
        for (int i = 0; i < 20; ++i) {
            position++;
            // position runs one ahead of the chapter index, so position - 1 is the chapter read.
            if (position > this.book.getChapters().size()) {
                break;
            }
            EpubChapter chapter = this.book.getChapters().get(position - 1);
            Logger.debug(Integer.valueOf(chapter.getDepth()));
            if (chapter.getDepth() > 1) {
                // A sub-chapter does not use up one of the twenty slots.
                --i;
            } else {
                // Top-level chapters start collapsed, which is why visibleCount below equals their
                // number.
                chapter.setExpanded(false);
                ++firstTitleCount;
            }
            adapter.addChapter(chapter);
            if (position - 1 == this.startChapter) {
                currentPosition = position - 1 - startIndex;
            }
        }
        // append the sub-chapters following the last top-level chapter
        EpubChapter chapter;
        do {
            position++;
            if (position > this.book.getChapters().size()) {
                break;
            }
            chapter = this.book.getChapters().get(position - 1);
            if (chapter.getDepth() > 1) {
                adapter.addChapter(chapter);
                if (position - 1 == this.startChapter) {
                    currentPosition = position - 1 - startIndex;
                }
            }
        } while (chapter.getDepth() > 1);
        // Only the collapsed top-level rows are visible at first, so this seeds the adapter's row
        // count.
        adapter.visibleCount = firstTitleCount;
        // Expands the start chapter's ancestors and returns its visible row for scrolling.
        int listPosition = adapter.toListPosition(currentPosition);
        listView.setAdapter(adapter);
        if (scroll) {
            listView.setSelection(listPosition);
            listView.requestFocus();
        }
    }

    final void showPage(int page) {
        // The page total is chapterCount / 20 rounded up; for example, 41 gives 3.
        if (chapterCount % 20 == 0) {
            showPageInfo(page, chapterCount / 20);
        } else {
            showPageInfo(page, (chapterCount / 20) + 1);
        }
    }

    @Override
    protected final void initViews() {
        super.initViews();
    }

    @Override
    protected final void onContentShow() {
        super.onContentShow();
        new EpubLoadThread(this).start();
    }

    @Override
    protected final boolean onBackKeyPressed() {
        // The result code is whatever int the caller passed as key_end_content_list, 0 by default.
        setResult(getIntent().getIntExtra("key_end_content_list", 0));
        finish();
        return true;
    }

    @Override
    protected final void onCommonBack() {
        super.onCommonBack();
        setResult(getIntent().getIntExtra("key_end_content_list", 0));
        finish();
    }

    @Override
    protected final void onPrevPage(View v) {
        super.onPrevPage(v);
        // Going back from page 1 wraps to the last page; for example, 45 chapters give 2 + 1 =
        // page 3.
        if (currentPage > 1) {
            currentPage--;
        } else {
            currentPage = chapterCount / 20;
            if (chapterCount % 20 != 0) {
                currentPage++;
            }
        }
        showPage(currentPage);
        populateList(false);
    }

    @Override
    protected final void onNextPage(View v) {
        super.onNextPage(v);
        // Advances while the pages so far hold fewer than chapterCount, and otherwise wraps to
        // page 1. With 40 chapters, page 2 gives 40 < 40, which is false, so the list returns to
        // page 1.
        if (currentPage * 20 < chapterCount) {
            currentPage++;
            showPage(currentPage);
            populateList(false);
        } else {
            currentPage = 1;
            showPage(currentPage);
            populateList(false);
        }
    }

    @Override
    protected final void onJumpConfirmed(String page) {
        super.onJumpConfirmed(page);
        // Empty input is ignored. Values at or below zero become page 1, and values past the end
        // become the last page; with 45 chapters, 9 becomes 45 / 20 + 1 = 3.
        if (!page.equals("")) {
            int value = Integer.parseInt(page);
            if (value <= 0) {
                value = 1;
            }
            if (value >= (chapterCount / 20) + 1) {
                if (chapterCount % 20 == 0) {
                    value = chapterCount / 20;
                } else {
                    value = chapterCount / 20 + 1;
                }
            }
            // The list is rebuilt only when the page actually changes.
            if (value != currentPage) {
                currentPage = value;
                showPage(currentPage);
                populateList(false);
            }
        }
    }

    @Override
    protected final void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onListItemClick(parent, view, position, id);
        // Marks the clicked chapter as selected and redraws the highlight. Its ancestors are
        // already open because the row is visible.
        adapter.toListPosition(adapter.toChapterIndex(position));
        adapter.notifyDataSetChanged();
        // A row that opens or closes keeps the activity open; only a leaf, for which toggleChild
        // returns false, is chosen.
        if (!adapter.toggleChild(position)) {
            // The target adds this page's pageStarts entry to the chapter's index inside the
            // adapter.
            int target = pageStarts.get(currentPage - 1) + adapter.toChapterIndex(position);
            // When opened from outside, it launches the text viewer at the chapter; otherwise it
            // returns the chapter and path as the activity result.
            if (getIntent().getBooleanExtra("isFromExternal", false)) {
                Intent intent = new Intent(this, TextViewerActivity.class);
                intent.putExtra("chapterIndex", target);
                intent.putExtra("absolutePath", filePath);
                intent.putExtra("from", "filebrowser");
                intent.putExtra("sectOffset", 0);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("chapterIndex", target);
                intent.putExtra("absolutePath", filePath);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    @Override
    protected final void onListItemLongClick() {
    }

    @Override
    protected final void onScrollStateChanged(AbsListView view, int scrollstate) {
        super.onScrollStateChanged(view, scrollstate);
    }

    @Override
    protected final void onContentResume() {
        super.onContentResume();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final Bundle getTabArgs() {
        // Forwards book and chapter details from the launching intent to the tab as type 1.
        Bundle args = new Bundle();
        args.putInt("type", 1);
        args.putString("bookName", getIntent().getStringExtra("filepath"));
        args.putString("bookID", getIntent().getStringExtra("markBookId"));
        args.putString("url", getIntent().getStringExtra("key_primeval_url"));
        args.putInt("chapterIndex", this.getIntent().getIntExtra("chapterIndex", -1));
        args.putString("chapterName", getIntent().getStringExtra("chapterName"));
        return args;
    }

    @Override
    protected final Bundle getNoteTabArgs() {
        Bundle args = new Bundle();
        String bookFilePath = getIntent().getStringExtra("filepath");
        String mBookId = getIntent().getStringExtra("markBookId");
        String url = getIntent().getStringExtra("key_primeval_url");
        int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
        String chapterName = getIntent().getStringExtra("chapterName");
        // Without a file path, the note tab gets type 0 and the booknoteids extra as bookName.
        if (!TextUtils.isEmpty(bookFilePath)) {
            args.putInt("type", 1);
            args.putString("bookName", bookFilePath);
            args.putString("bookID", mBookId);
            args.putString("url", url);
            args.putInt("chapterIndex", chapterIndex);
            args.putString("chapterName", chapterName);
        } else {
            args.putInt("type", 0);
            args.putString("bookName", getIntent().getStringExtra("booknoteids"));
        }
        return args;
    }
}
