/*
 * Builds the grid of book names for the unlock-by-choosing-books screen. It takes up to three
 * names from the cached bookshelf, marks them featured, mixes them with names drawn from a
 * string-array resource, and puts a pinned empty-bookshelf item first. The adapter reports rows
 * rather than items, and getView lays out `columns` cells per row, attaching a
 * BookItemClickListener that toggles each item's selected flag and badge. shuffleItems clears
 * selections and renames five unprotected items for a new attempt. cacheBookFiles moves the shelf
 * books' files into the bookshelf directory.
 */
package com.welreza.lockview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.bookshelf.BookShelfPathUtils;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfItemStatusManager;
import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.manager.CacheManager;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.ListUtils;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public final class ChoiceBookAdapter extends BaseAdapter {
	/**
	 * Cached bookshelf list from CacheManager, used for the featured names and for the file moves
	 * in cacheBookFiles.
	 */
	private List<CollectedBookBean> books;
	private Context context;
	/**
	 * After loadBooks this holds 15 items, with the pinned empty-bookshelf item at index 0; the
	 * activity reads the same objects to check the user's choice.
	 */
	List<ChoiceBookItem> items;
	/**
	 * Cells per row, at least 3; also divides items into rows in getCount and getView.
	 */
	private int columns = 3;
	/**
	 * Number of shelf books shown (0 to 3); the activity treats 0 as meaning the empty-bookshelf
	 * item is the right answer.
	 */
	private int featuredCount = 0;
	/**
	 * Read by BookItemClickListener on every tap; the activity turns it off during a lockout
	 * countdown.
	 */
	boolean selectionEnabled = true;
	/**
	 * Names currently on screen, so random draws never put the same name in two cells.
	 */
	private HashSet<String> usedNames = new HashSet<String>();

	private LayoutInflater mInflater;

	public final class ChoiceBookItem {
		public String bookName;
		public boolean featured = false;
		public boolean selected = false;
		public boolean pinned = false;
		/**
		 * Set by getView each time the cell is built, so it points at the badge view currently
		 * shown; null until the item has been rendered.
		 */
		public ImageView selectionBadge;
	}

	public ChoiceBookAdapter(Context ctx) {
		context = ctx;
		// The display width is passed through AppUtils.pxToDpContext and divided by 120 with
		// integer division, so a result of 360 gives 3 columns and 600 gives 5.
		columns = AppUtils.pxToDpContext(context,
				((WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getWidth())
				/ 120;
		// 设置最小显示3个
		if (columns < 3) {
			columns = 3;
		}
		// Needs context already set, because loadBooks reads resources from it.
		this.loadBooks();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final List<ChoiceBookItem> getItems() {
		return items;
	}

	public final int getFeaturedCount() {
		return featuredCount;
	}

	public final void setSelectionEnabled(boolean enabled) {
		selectionEnabled = enabled;
	}

	/**
	 * 取消除空书架外所有书籍的选中状态
	 */
	void clearNormalSelections() {
		// Badges are null-checked because items on rows not yet rendered have no badge view.
		for (int i = 0; i < items.size(); i++) {
			ChoiceBookItem item = items.get(i);
			if (!item.pinned) {
				item.selected = false;
				if (item.selectionBadge != null) {
					item.selectionBadge.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 取消空书架的选中状态
	 */
	void clearPinnedSelection() {
		// Only index 0 is checked because loadBooks always inserts the pinned item there.
		if (items.size() > 0) {
			ChoiceBookItem first = items.get(0);
			if (first.pinned) {
				first.selected = false;
				if (first.selectionBadge != null) {
					first.selectionBadge.setVisibility(View.GONE);
				}
			}
		}
	}

	private List<Object> bytes = new ArrayList<Object>();

	/**
	 * For each shelf book whose file exists: if no file of the same name is in the bookshelf
	 * directory it is moved there, and if one is there and it is a different path, the source file
	 * is removed instead. Afterwards, a book's old directory is removed if it is now empty and
	 * lies under the storage root. The shelf status manager is reset once, after all books are
	 * handled.
	 */
	public final void cacheBookFiles() {
		if (!ListUtils.isNullOrEmpty(books)) {
			final StringBuilder oldDir = new StringBuilder();
			final StringBuilder newDir = new StringBuilder();
			for (CollectedBookBean book : books) {
				// The two builders are reused across books, so they are emptied at the start of
				// each pass.
				oldDir.setLength(0);
				newDir.setLength(0);
				File absPath = new File(book.getAbsolutePath());
				File oldDirPath = absPath.getParentFile();
				newDir.append(BookShelfPathUtils.getBookDir().getAbsolutePath())
						.append("/").append(absPath.getName());
				File newPath = new File(newDir.toString());

				if (absPath.exists()) {
					if (!newPath.exists()) {
						// 文件尚不存在,迁移文件
						if (BookShelfPathUtils.moveFile(absPath,
								newDir.toString(), bytes) == BookShelfPathUtils.moveSuccess) {

						}

					} else if (!newPath.equals(absPath)) {
						// 目标文件已存在,删除原文件
						BookShelfPathUtils.removeBook(null, null,
								absPath, new BookNoteWriter());
					}
				}

				// File.list returns null when the directory is absent or unreadable, so that case
				// is excluded before the empty check.
				if (oldDirPath.list() != null && oldDirPath.list().length == 0) {
					// 文件夹已经空掉,删除旧文件夹
					int oldTailIndex = oldDirPath.getAbsolutePath()
							.lastIndexOf(File.separator);
					// The path with its last segment cut off must start with the storage root; for
					// example, a directory `<root>/books/x` is checked as `<root>/books`. This
					// keeps the removal to directories below the app's root.
					if (oldTailIndex != -1
							&& oldDirPath
									.getAbsolutePath()
									.substring(0, oldTailIndex)
									.startsWith(
											StoragePaths
													.getOrCreateRootDir())) {
						BookShelfPathUtils.removeBook(null, null,
								oldDirPath, null);
					}
				}
			}
			BookshelfItemStatusManager.getInstance().reset();
		}
	}

	/**
	 * 清空选中状态，并随机替换五本非书架书籍的书名
	 */
	public final void shuffleItems() {
		// Index 0 (the pinned item) and every featured index go into `highlights`, so they keep
		// their names. The loop below then picks five distinct other indices. This needs at least
		// five unprotected items, which loadBooks' 15 items (at most four protected) provide.
		HashSet<Integer> highlights = new HashSet<Integer>();
		Random r = new Random();
		highlights.add(0);
		int size = items.size();
		int i = 0;
		for (i = 0; i < size; i++) {
			ChoiceBookItem item = items.get(i);
			if (item.featured) {
				highlights.add(i);
			}
			// Only the flags are cleared here; notifyDataSetChanged rebuilds the cells, and
			// getView hides the badge of any unselected item.
			item.selected = false;
		}

		String[] bookNames = context.getResources().getStringArray(
				R.array.choice_books);
		int x;
		int y;
		for (i = 0; i < 5; i++) {
			do {
				x = r.nextInt(size);
			} while (highlights.contains(x));
			highlights.add(x);
			ChoiceBookItem item = items.get(x);
			do {
				y = r.nextInt(bookNames.length);
			} while (usedNames.contains(bookNames[y]));
			usedNames.add(bookNames[y]);
			usedNames.remove(item.bookName);
			item.bookName = bookNames[y];
		}

		this.notifyDataSetChanged();
	}

	/**
	 * Builds the item list in a fixed order: featured shelf names first, then random unique
	 * resource names up to 14 in total, then a swap pass to mix them, and finally the pinned item
	 * at index 0, for 15 items. The string array must hold enough names not already used, or the
	 * draw loop cannot finish.
	 */
	private void loadBooks() {
		books = CacheManager.getInstance().getBooks();
		items = new ArrayList<ChoiceBookItem>();
		usedNames.clear();
		if (!ListUtils.isNullOrEmpty(books)) {
			// For example, 5 shelf books give 3 featured items and 2 books give 2; with no books
			// the field keeps its initial 0.
			int featuredCount = books.size() > 2 ? 3 : books.size();
			this.featuredCount = featuredCount;
			for (int i = 0; i < featuredCount; i++) {
				CollectedBookBean book = books.get(i);
				final ChoiceBookItem featuredItem = new ChoiceBookItem();
				featuredItem.bookName = book.getBookName();
				featuredItem.featured = true;
				items.add(featuredItem);
				usedNames.add(featuredItem.bookName);
			}
		}
		int bookCount = items.size();
		String[] bookNames = context.getResources().getStringArray(
				R.array.choice_books);
		Random r = new Random();
		int index = 0;
		// For example, with 3 featured names, 11 random names are drawn to reach 14.
		for (int i = 0; i < 14 - bookCount; i++) {
			do {
				index = r.nextInt(bookNames.length);
			} while (usedNames.contains(bookNames[index]));
			usedNames.add(bookNames[index]);
			ChoiceBookItem item = new ChoiceBookItem();
			item.bookName = bookNames[index];
			items.add(item);
		}

		bookCount = items.size();
		// With 14 items, half is 7 and each index drawn falls in 7..13. Items 0 through 7 are each
		// swapped with a random item from the back half, which moves the featured names out of the
		// first positions.
		int half = bookCount / 2;
		for (int i = 0; i <= half; i++) {
			index = r.nextInt(half) + bookCount - half;
			ChoiceBookItem tmp = items.get(i);
			items.set(i, items.get(index));
			items.set(index, tmp);
		}
		ChoiceBookItem selectItem = new ChoiceBookItem();
		selectItem.bookName = context.getResources().getString(
				R.string.empty_bookshelf);
		selectItem.pinned = true;
		// Inserting at 0 shifts every other item up by one, which clearPinnedSelection and
		// shuffleItems rely on.
		items.add(0, selectItem);
	}

	@Override
	public final int getCount() {
		// Rounds up to whole rows; for example, 15 items in 4 columns give (15+3)/4 = 4 rows, and
		// the last row has 3 cells.
		return (items.size() + columns - 1) / columns;
	}

	@Override
	public final Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public final long getItemId(int i) {
		return 0;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		// A new row is inflated on every call instead of reusing `view`, so cells are always built
		// from the current item state.
		LinearLayout row = (LinearLayout) mInflater.inflate(
				R.layout.choicebook_row, null);
		int padding = AppUtils.dpToPxRound(20.0f);
		row.setPadding(padding, 0, padding, 0);
		// Row i covers items i*columns through i*columns+columns-1; for example, row 1 with 3
		// columns holds items 3 to 5. The `j < 15` bound stops at the 15 items loadBooks creates,
		// so the last row may have fewer cells.
		for (int j = i * columns, column = 0; (column < columns); column++, j = j + 1) {
			RelativeLayout child = getRowChild(row, column);
			if (child == null && j < 15) {
				final ChoiceBookItem itemTitle = items.get(j);
				RelativeLayout cellLayout = new RelativeLayout(context);
				LinearLayout.LayoutParams rlparam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				cellLayout.setLayoutParams(rlparam);
				// 列表ImageView cover部分
				ImageView bookImageView = new ImageView(context);
				RelativeLayout.LayoutParams bkParam = new RelativeLayout.LayoutParams(
						AppUtils.dpToPxRound(85.0f), AppUtils.dpToPxRound(108.0f));
				bookImageView.setLayoutParams(bkParam);
				// The cover needs an id so the badge's ALIGN_RIGHT and ALIGN_TOP rules can refer
				// to it.
				bookImageView.setId(1);
				bookImageView.setTag(itemTitle);
				bookImageView.setBackgroundResource(R.drawable.choicebookbg);
				bookImageView.setOnClickListener(new BookItemClickListener(this));
				int marginPadding = AppUtils.dpToPxRound(5.0f);
				int topPadding = AppUtils.dpToPxRound(15.0f);
				bkParam.setMargins(marginPadding, topPadding, marginPadding,
						topPadding);
				bkParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

				cellLayout.addView(bookImageView);
				// 添加字符串标题
				TextView bookName = new TextView(context);
				RelativeLayout.LayoutParams labelParam = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				labelParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
				labelParam.setMargins(marginPadding,
						AppUtils.dpToPxRound(25.0f), marginPadding, 0);
				int textPadding = AppUtils.dpToPxRound(13.0f);
				bookName.setPadding(textPadding, 0, textPadding, 0);
				bookName.setTextColor(Color.WHITE);
				bookName.setTextSize(13.0f);
				bookName.setText(AppUtils.toHalfWidth(itemTitle.bookName));
				cellLayout.addView(bookName, labelParam);

				ImageView selectionBadge = new ImageView(context);
				selectionBadge.setBackgroundResource(R.drawable.bookchoice);
				RelativeLayout.LayoutParams selectedParam = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				selectedParam.addRule(RelativeLayout.ALIGN_RIGHT,
						bookImageView.getId());
				selectedParam.addRule(RelativeLayout.ALIGN_TOP,
						bookImageView.getId());
				// The negative top and right margins push the badge 5dp past the cover's top-right
				// corner.
				selectedParam.setMargins(0, -AppUtils.dpToPxRound(5.0f), -AppUtils
						.dpToPxRound(5.0f), 0);
				cellLayout.addView(selectionBadge, selectedParam);
				if (itemTitle.selected) {
					selectionBadge.setVisibility(View.VISIBLE);
				} else {
					selectionBadge.setVisibility(View.GONE);
				}
				// Saving the badge lets the click listener and the clear methods update the view
				// that is shown.
				itemTitle.selectionBadge = selectionBadge;
				row.addView(cellLayout);
			}

		}
		return row;
	}

	/**
	 * Returns the row's child at `column`, or null if there is no such child or it is not a
	 * RelativeLayout (the failed cast is caught).
	 */
	private static RelativeLayout getRowChild(LinearLayout view, int column) {
		RelativeLayout result = null;
		try {
			if (view == null || column >= view.getChildCount()) {
				return result;
			}

			result = (RelativeLayout) view.getChildAt(column);
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

}
