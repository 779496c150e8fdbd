/*
 * Builds the chapter pages and restores the last-read position once a book has loaded, then
 * refreshes the activity's views. Depth-1 chapters are grouped twenty to a page, and each page
 * start is stored as an index into the full chapter list. The page bar shows only when there are
 * more than twenty such chapters. The saved note for the book's path is then matched against
 * chapter titles to set startChapter and currentPage, and the view is refreshed from those.
 */
package com.qd.smreader.bookread.epub;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreaderlib.util.Logger;

final class EpubInfoHandler extends Handler {

    final EpubInfoActivity activity;

    EpubInfoHandler(EpubInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        Cursor cursor = null;
        BookNoteWriter bookNoteWriter = null;
        // counted afresh on every load
        this.activity.pageStarts.clear();
        this.activity.chapterCount = 0;
        int count = this.activity.book.getChapters().size();
        for (int i = 0; i < count; i++) {
            if (this.activity.book.getChapters().get(i).getDepth() == 1) {
                // every 20 top-level chapters start a new page
                if (this.activity.chapterCount % 20 == 0) {
                    this.activity.pageStarts.add(Integer.valueOf(i));
                }
                this.activity.chapterCount = this.activity.chapterCount + 1;
            }
        }
        if (this.activity.chapterCount > 20) {
            this.activity.floorLayout.setVisibility(View.VISIBLE);
        } else {
            this.activity.floorLayout.setVisibility(View.GONE);
        }
        try {
            bookNoteWriter = new BookNoteWriter();
            bookNoteWriter.open();
            cursor = bookNoteWriter.query(this.activity.book.getPath());
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Only the text after the last '/' in column 8 of the first row is kept, so
                // "text/ch3.html" becomes "ch3.html".
                String string = cursor.getString(8);
                string = string.substring(string.lastIndexOf('/') + 1);
                for (int i = 0; i < this.activity.book.getChapters().size(); i++) {
                    // The first chapter whose title ends with that name wins, and the loop stops
                    // there.
                    if (this.activity.book.getChapters().get(i).getTitle().endsWith(string)) {
                        this.activity.startChapter = i;
                        if (this.activity.pageStarts.size() > 1) {
                            // find the page that holds the last read chapter
                            this.activity.currentPage = this.activity.pageStarts.size() - 1;
                            // Example: pageStarts [0, 25, 47] and startChapter 30 step currentPage
                            // from 2 to 1, where 30 is no longer below 25.
                            while (this.activity.currentPage >= 0 && this.activity.startChapter < this.activity.pageStarts.get(this.activity.currentPage).intValue()) {
                                this.activity.currentPage--;
                            }
                            // This makes the result one-based, so the example gives 2. With a
                            // single page, currentPage keeps its previous value.
                            this.activity.currentPage++;
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // A failed lookup is only logged, and the paging and view refresh below still run.
            Logger.error(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (bookNoteWriter != null && bookNoteWriter.isOpen()) {
                bookNoteWriter.close();
            }
        }
        // This runs with whatever currentPage ended up as, restored or not.
        this.activity.showPage(this.activity.currentPage);
        this.activity.populateList(true);
        this.activity.selectTopTab(0);
        this.activity.setEmptyState(0);
    }
}
