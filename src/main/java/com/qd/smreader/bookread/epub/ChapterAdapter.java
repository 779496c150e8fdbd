/*
 * Shows a flat, document-ordered chapter list as an expandable tree. Each chapter has a depth (1
 * is top level here) and has-children and expanded flags; a chapter's descendants are the
 * following entries with greater depth, and a chapter is visible only while all its ancestors are
 * expanded. visibleCount is the row count reported to the list. Callers seed it after adding
 * chapters, and toggleExpanded then adds or subtracts the rows a chapter exposes or hides.
 * toChapterIndex maps a visible row to a chapter index by skipping collapsed subtrees, and
 * toListPosition maps the other way after expanding the chapter's ancestors. Each row's expand
 * icon carries its row position as its view id, so onClick toggles that row.
 */
package com.qd.smreader.bookread.epub;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class ChapterAdapter extends BaseAdapter implements View.OnClickListener {
    private List<EpubChapter> chapters = new ArrayList<EpubChapter>();

    private Context context;

    int pageSize = 20;

    int textColor = Color.DKGRAY;

    /**
     * Chapter index (not row) to highlight; -1 means none.
     */
    int selectedPosition = -1;

    /**
     * Visible row count; addChapter leaves it unchanged, so the owner must set it once the list is
     * filled.
     */
    int visibleCount = 0;

    int itemHeight;

    int groupItemHeight;

    public ChapterAdapter(Context context) {
        this.context = context;
        // Rows for depth-1 chapters are 60 dp tall; deeper chapters use the 50 dp height below.
        this.itemHeight = AppUtils.dpToPxRound(60.0f);
        this.groupItemHeight = AppUtils.dpToPxRound(50f);
    }

    @Override
    public final int getCount() {
        return visibleCount;
    }

    /**
     * Maps a chapter index to its visible row, opening the ancestors first; it returns -1 when the
     * index is out of range.
     */
    public final int toListPosition(int currentPosition) {
        int position = 0, now = 0;
        // The selection is recorded before the range check and reset to -1 when the index is out
        // of range.
        selectedPosition = currentPosition;
        if (selectedPosition < 0 || selectedPosition >= chapters.size()) {
            selectedPosition = -1;
            return -1;
        }
        int depth = chapters.get(selectedPosition).getDepth();
        // Expanding the ancestors first makes the target visible, so the walk below reaches it
        // instead of jumping over it.
        collapseAncestors(selectedPosition, depth);
        while (true) {
            // The first chapter maps to row 0 here, before the loop advances.
            if (position >= currentPosition) {
                // Passing the target means it sits inside a skipped subtree, so the result is -1.
                return position == currentPosition ? now : -1;
            }
            // A collapsed chapter's whole subtree is skipped so it counts as one row. Example:
            // chapters A(depth 1, one child a1), a1(2), B(1) with A collapsed and target 2:
            // position jumps from 0 to 1, then becomes 2 with now at 1, and row 1 is returned.
            if (chapters.get(position).hasChildren()
                    && !chapters.get(position).isExpanded()) {
                position += countAllChildren(position,
                        chapters.get(position).getDepth());
            }
            position++;
            now++;
            if (position == currentPosition) {
                return now;
            }
        }
    }

    /**
     * Walks backward to the nearest earlier chapter with smaller depth, which is the parent, and
     * expands it if it is collapsed. Before that it recurses, so the grandparent is opened before
     * the parent. The order keeps visibleCount right: opening the parent first would add its
     * children, and opening the grandparent later would count them again. Recursion stops at a
     * depth-1 parent or at index 0.
     */
    private void collapseAncestors(int chapterIndex, int depth) {
        int index = chapterIndex;
        while (--index >= 0) {
            if (chapters.get(index).getDepth() >= depth)
                continue;
            if (index > 0 && index < chapters.size()
                    && chapters.get(index).getDepth() > 1) {
                collapseAncestors(index, chapters.get(index).getDepth());
            }
            if (!chapters.get(index).isExpanded()) {
                toggleExpanded(index);
            }
            break;
        }
    }

    public final void addChapter(EpubChapter chapter) {
        // Chapters must be appended in document order, since depth alone defines the tree.
        chapters.add(chapter);
        this.notifyDataSetChanged();
    }

    @Override
    public final Object getItem(int position) {
        // List positions are visible rows, so each is translated to a chapter index; getItemId
        // likewise returns the chapter index.
        position = toChapterIndex(position);
        return chapters.get(position);
    }

    @Override
    public final long getItemId(int position) {
        position = toChapterIndex(position);
        return position;
    }

    @Override
    public final void onClick(View v) {
        // The expand icon's id is the row position it was built for.
        int index = v.getId();
        toggleChild(index);
    }

    /**
     * Returns false when the row's chapter is collapsed and has no children, or lies past the end.
     * Callers treat false as a leaf being chosen.
     */
    public final boolean toggleChild(int listPosition) {
        return toggleExpanded(toChapterIndex(listPosition));
    }

    private boolean toggleExpanded(int chapterIndex) {
        if (chapterIndex >= chapters.size()) {
            return false;
        }
        // Collapsing subtracts and expanding adds the same count: the descendants visible under
        // this chapter when it is open. Example: A has children a1 and a2, and a1 is open with one
        // child; the count is 1 for a1, plus 1 for its child, plus 1 for a2, so visibleCount
        // changes by 3.
        if (chapters.get(chapterIndex).isExpanded()) {
            chapters.get(chapterIndex).setExpanded(false);
            visibleCount -= countExpandedChildren(chapterIndex,
                    chapters.get(chapterIndex).getDepth());
            notifyDataSetChanged();
            return true;
        }

        // 没展开的章节，展开子章节
        if (chapters.get(chapterIndex).hasChildren()) {
            chapters.get(chapterIndex).setExpanded(true);
            visibleCount += countExpandedChildren(chapterIndex,
                    chapters.get(chapterIndex).getDepth());
            notifyDataSetChanged();

            Logger.error(visibleCount);

            return true;
        }
        return false;
    }

    /**
     * Walks visible rows from 0, stepping over a collapsed parent's whole subtree and over other
     * chapters one at a time, until i rows have been passed. Example: A(1, collapsed, two
     * children) then B(1): row 1 gives 0 + 1 + 2 = 3, which is B.
     */
    public final int toChapterIndex(int i) {
        int j = 0;
        int chapterIndex = 0;
        while (j != i) {
            // 未展开的章节跳过其全部子章节
            if (chapters.get(chapterIndex).hasChildren()
                    && !chapters.get(chapterIndex).isExpanded()) {
                chapterIndex += 1 + countAllChildren(chapterIndex,
                        chapters.get(chapterIndex).getDepth());
            } else {
                chapterIndex++;
            }
            j++;
        }
        return chapterIndex;
    }

    // 扁平化后
    private int countExpandedChildren(int chapterIndex, int depth) {
        int count = 0;
        for (int j = chapterIndex + 1; j < chapters.size()
                && chapters.get(j).getDepth() > depth; j++) {
            count++;
            if (chapters.get(j).hasChildren() && chapters.get(j).isExpanded()) {
                int addtionalCount = countExpandedChildren(j, chapters.get(j)
                        .getDepth());
                count += addtionalCount;
                // After this jump, the loop's j++ lands on the next sibling.
                j += countAllChildren(j, chapters.get(j).getDepth());
                continue;
            }
            if((chapters.get(j).hasChildren())){
                j+=countAllChildren(j,chapters.get(j).getDepth());
            }

        }
        return count;
    }

    // 扁平化前
    private int countAllChildren(int chapterIndex, int depth) {
        int count = 0;
        for (int j = chapterIndex + 1; j < chapters.size()
                && chapters.get(j).getDepth() > depth; j++) {
            count++;
            if (chapters.get(j).hasChildren()) {
                int addtionalCount = countAllChildren(j, chapters.get(j)
                        .getDepth());
                count += addtionalCount;
                j += addtionalCount;
                continue;
            }
        }
        return count;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int listPosition = position;
        // From here on, position is the chapter index; listPosition keeps the row for the icon id.
        position = toChapterIndex(position);
        Logger.error(listPosition);
        Logger.error(position);
        Logger.error(chapters.size());
        // Depth 1 gets no indent and each deeper level adds 25 px; depth 3 gives 50, plus 10 more
        // when the padding is applied.
        int left = (chapters.get(position).getDepth() - 1) * 25;
        NdEpubChapterView chapterTextView = null;
        if (convertView == null) {
            chapterTextView = new NdEpubChapterView(this.context, listPosition);
            chapterTextView.setChapterName(chapters.get(position).getTitle());
            chapterTextView.setHasChild(chapters.get(position).hasChildren());
            chapterTextView.setExpanded(chapters.get(position).isExpanded());
            chapterTextView.setClickListener(this);
        } else {
            chapterTextView = new NdEpubChapterView(this.context, listPosition);
            chapterTextView.setChapterName(chapters.get(position).getTitle());
            chapterTextView.setHasChild(chapters.get(position).hasChildren());
            chapterTextView.setExpanded(chapters.get(position).isExpanded());
            chapterTextView.setClickListener(this);
        }

        // selectedPosition holds a chapter index, so it is compared with the translated position,
        // not the row.
        if (position == selectedPosition) {
            chapterTextView.setTag(new String("selected"));
            chapterTextView
                    .setBackgroundResource(R.color.bookview_cover_border_color);
            chapterTextView.setColor(ApplicationInit.appContext.getResources()
                    .getColor(R.color.common_black));
        } else {
            chapterTextView.setBackgroundResource(R.drawable.book_chapter_list_selector);
            chapterTextView.setColor(ApplicationInit.appContext.getResources()
                    .getColor(R.color.common_black));
        }
        // 设置缩进
        chapterTextView.setLayoutPadding(left + 10, 0, 10, 0);
        // Deeper chapters get single-line titles and the shorter groupItemHeight; depth-1 chapters
        // allow two lines and use itemHeight.
        chapterTextView.setIsChild(chapters.get(position).getDepth() > 1);
        if(chapters.get(position).getDepth()>1){
            chapterTextView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.FILL_PARENT, groupItemHeight));
        }else {
            chapterTextView
        .setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, itemHeight));
        }
        return chapterTextView;
    }
}
