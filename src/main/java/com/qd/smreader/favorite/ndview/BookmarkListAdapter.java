/*
 * Adapter that shows BookMarkData rows as NdChapterView items, with the label on the left and the
 * offset shown as a percent. Every row has a fixed height of 60dp, and the row at the stored
 * selected index is highlighted. The selected index is reset to -1 whenever the list is replaced
 * or cleared. getView also builds a plain text row when asked for the position one past the last
 * bookmark.
 */
package com.qd.smreader.favorite.ndview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.favorite.data.BookMarkData;
import com.qd.smreader.util.AppUtils;

import java.util.ArrayList;

public final class BookmarkListAdapter extends BaseAdapter {
    private ArrayList<BookMarkData> chapters = new ArrayList<BookMarkData>();
    private Context context = null;
    private int selectedIndex = -1;
    private int itemHeight = 60;

    public BookmarkListAdapter(Context context) {
        // Converts 60dp to pixels once; every row built in getView uses this height.
        itemHeight = AppUtils.dpToPxRound(60.0F);
        this.context = context;
    }

    @Override
    public final int getCount() {
        return chapters.size();
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public final void clearChapters() {
        chapters.clear();
        notifyDataSetChanged();
        selectedIndex = -1;
    }

    @Override
    public final Object getItem(int pos) {
        // Out-of-range positions return null instead of throwing.
        if (pos >= 0 && pos < chapters.size()) {
            return chapters.get(pos);
        }

        return null;
    }

    @Override
    public final long getItemId(int pos) {
        return pos;
    }

    /**
     * 设置书签
     * 
     * @param bookmarks
     */
    public final void setChapters(ArrayList<BookMarkData> bookmarks) {
        // Resets the selection before swapping in the list, so an old index cannot highlight a row
        // of the new list. The list is held by reference, not copied.
        selectedIndex = -1;
        chapters = bookmarks;
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int pos, View view, ViewGroup parent) {

        View chapterView = null;
        if (pos == chapters.size()) {
            TextView tv = new TextView(context);
            tv.setTextSize(17.0f);
            tv.setText(context.getString(R.string.search_new_chapter));
            tv.setTextColor(ApplicationInit.appContext.getResources().getColor(R.color.common_black));
            tv.setMaxLines(2);
            tv.setGravity(android.view.Gravity.CENTER_VERTICAL);
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, itemHeight));
            tv.setBackgroundResource(R.drawable.book_chapter_list_selector);
            tv.setPadding(10, 0, 10, 0);
            chapterView = tv;
        } else {
            // A fresh NdChapterView is built when there is no view to reuse, when the recycled
            // view is another type such as the text row, or when it is tagged "selected". This
            // keeps the highlighted background from carrying over into another row.
            if (view == null || (view != null && !(view instanceof NdChapterView))
                    || (view != null && view.getTag() != null && view.getTag().equals("selected"))) {
                chapterView = new NdChapterView(context);
                NdChapterView ncv = (NdChapterView) chapterView;
                ncv.setChapterName(chapters.get(pos).getLabel());
                ncv.setPercentView(chapters.get(pos).getOffset());
            } else {
                chapterView = view;
                NdChapterView ncv = (NdChapterView) chapterView;
                ncv.setChapterName(chapters.get(pos).getLabel());
                ncv.setPercentView(chapters.get(pos).getOffset());
            }
            // Layout params are set on both paths so that every bookmark row keeps the fixed
            // height.
            chapterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, itemHeight));

            NdChapterView ncv = (NdChapterView) chapterView;
            if (pos == selectedIndex) {
                // The "selected" tag is what the reuse check above looks for.
                chapterView.setTag(new String("selected"));
                ncv.setBackgroundResource(R.color.bookview_cover_border_color);
                ncv.setColor(ApplicationInit.appContext.getResources().getColor(R.color.common_black));
            } else {
                // A non-selected row has its tag cleared and gets the normal selector background
                // back, so it can be reused later.
                chapterView.setTag(null);
                chapterView.setBackgroundResource(R.drawable.book_chapter_list_selector);
                ncv.setColor(ApplicationInit.appContext.getResources().getColor(R.color.common_black));
            }
        }
        return chapterView;
    }
}
