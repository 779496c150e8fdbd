/*
 * Builds the rows of a table-of-contents list from PDF outline nodes, with one chapter view per
 * row. Each row is indented by its node's level. Top-level rows are taller than nested ones. The
 * row whose position equals the selected index is drawn in the highlight style. setSelectedIndex
 * only stores the new index and does not notify the list, so the caller must refresh it for the
 * change to show.
 */
package com.qd.smreader.bookread.pdf.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.app.handyreader.R;
import com.nd.android.pandareader.bookread.pdf.OutlineNode;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.epub.NdEpubChapterView;
import com.qd.smreader.util.AppUtils;

import java.util.ArrayList;

public final class ChapterListAdapter extends BaseAdapter {

	private Context context;

	// 列表项的高度
	private int itemHeight;

	// 子列表项的高度
	private int childItemHeight;

	private ArrayList<OutlineNode> chapters;

	private int selectedIndex;

	/**
	 * Row heights are converted from dp once, here: 60 dp for level-1 rows and 50 dp for deeper
	 * rows.
	 */
	public ChapterListAdapter(final Context context, final ArrayList<OutlineNode> chapters, final int selectedIndex) {
		this.context = context;
		itemHeight = AppUtils.dpToPxRound(60);
		childItemHeight = AppUtils.dpToPxRound(50);
		this.chapters = chapters;
		this.selectedIndex = selectedIndex;
	}

	public final void setSelectedIndex(final int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * A null chapter list counts as empty, so the list shows no rows instead of throwing.
	 */
	public final int getCount() {
		return chapters == null ? 0 : chapters.size();
	}

	/**
	 * Items are not looked up through the adapter: getItem yields null and getItemId yields 0 for
	 * every position.
	 */
	public final Object getItem(final int position) {
		return null;
	}

	public final long getItemId(final int position) {
		return 0;
	}

	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		// A fresh view is built on every call and convertView is never reused.
		final NdEpubChapterView chapterView = new NdEpubChapterView(context, position);
		final int paddingLeft = AppUtils.dpToPxRound(10);
		// The indent grows by 10 dp per outline level, and one more 10 dp step is added when
		// padding is applied, so a level-2 node gets 20 + 10 = 30 dp on the left.
		final int paddingleft = paddingLeft * chapters.get(position).level;
		chapterView.setChapterName(chapters.get(position).title);
		chapterView.setHasChild(chapters.get(position).hasChildren);
		chapterView.setExpanded(chapters.get(position).visible);
		chapterView.setIsChild(chapters.get(position).level > 1);
		// Any level above 1 counts as a child row and gets the shorter height.
		if (chapters.get(position).level > 1) {
			chapterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, childItemHeight));
		} else {
			chapterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, itemHeight));
		}
		// The selected row is tagged with the string "selected" and gets the highlighted
		// background and a fixed red text colour. Other rows use a colour state list, so their
		// text colour follows the view's state.
		if (position == selectedIndex) {
			chapterView.setTag(new String("selected"));
			chapterView.setBackgroundResource(R.drawable.list_height_selector);
			chapterView.setColor(ApplicationInit.appContext.getResources().getColor(R.color.uniform_red));
		} else {
			chapterView.setBackgroundResource(R.drawable.list_selector);
			chapterView.setColor(ApplicationInit.appContext.getResources().getColorStateList(
					R.color.uniform_list_text_selector));
		}
		// The right padding value 10 is passed as pixels and is not converted from dp like the
		// left side.
		chapterView.setPadding(paddingleft + paddingLeft, 0, 10, 0);
		return chapterView;
	}
}
