/*
 * Shows the chapter index of a CHM file as a list, split into pages of 20 entries, and reports the
 * chapter the user taps. onCreate loads the index through CHMLoader and ChmContentCache, and
 * onContentShow starts IndexLoaderThread, which posts to IndexHandler. The handler builds a
 * PageAdapter over chapterList and fills the list view. PageAdapter maps each row of the current
 * page to a global chapter position, and the previous, next and jump handlers move between pages.
 * A tap either opens TextViewerActivity or hands the chapter back as the activity result, and then
 * this screen closes.
 */
package com.qd.smreader.bookread.chm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.bookread.chm.cache.ChmContentCache;
import com.qd.smreader.bookread.chm.cache.adapter.ChmIndexAdapter;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.common.content.ContentActivity;
import com.qd.smreader.common.view.SafeToast;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.parser.chm.CHMIndex;
import com.qd.smreaderlib.parser.chm.CHMLoader;
import com.qd.smreaderlib.util.Logger;

public class CHMIndex2Activity extends ContentActivity {

	private String filePath;

	/**
	 * Chapter passed in by the caller, or -1 when none is given; it picks the starting page.
	 */
	int chapterIndex = -1;

	Handler loadHandler = new IndexHandler(this);

	ChmIndexAdapter chapterList;

	PageAdapter pageAdapter;

	/**
	 * Shows a 20-entry window over chapterList; pageNumber picks the window, and row r maps to
	 * global index pageNumber * 20 + r.
	 */
	static final class PageAdapter extends ChmIndexAdapter {
		private int pageNumber;

		private int initialOffset;

		private ChmIndexAdapter chapterList;

		private int totalCount;

		public PageAdapter(ChmIndexAdapter chapterList) {
			itemHeight = AppUtils.dpToPxRound(60.0F);
			this.chapterList = chapterList;
			totalCount = chapterList.getCount();
			// Opens on the page that holds chapterList's selected chapter and keeps that row, so
			// the list can scroll to it.
			this.initialOffset = this.setPosition(this.chapterList.getSelectedIndex());
		}

		/**
		 * Splits a global index into page and row; for example, 45 gives page 2 and row 5. The row
		 * is highlighted only when the index is chapterList's selected one, and otherwise
		 * selectedIndex becomes -1.
		 */
		public final int setPosition(int globalIndex) {
			this.pageNumber = globalIndex / 20;
			int offset = globalIndex % 20;
			if (globalIndex == this.chapterList.getSelectedIndex()) {
				this.selectedIndex = offset;
			} else {
				this.selectedIndex = -1;
			}
			return offset;
		}

		public final int getSelection() {
			return this.initialOffset;
		}

		public final int getPageNumber() {
			return this.pageNumber;
		}

		public final int toGlobalIndex(int index) {
			return this.pageNumber * 20 + index;
		}

		public final int getPageCount() {
			// Rounds up: 41 entries give 3 pages, and a count of 0 or less gives 0.
			return totalCount <= 0 ? 0 : (totalCount + 20 - 1) / 20;
		}

		public final boolean nextPage() {
			// True while a later page exists; for example, 40 entries allow only pages 0 and 1,
			// because an exact multiple of 20 removes the empty page.
			boolean b = this.pageNumber < this.totalCount / 20 - (this.totalCount % 20 == 0 ? 1 : 0);
			if (b) {
				this.setPosition((this.pageNumber + 1) * 20);
			}
			return b;
		}

		public final boolean previousPage() {
			boolean b = this.pageNumber > 0;
			if (b) {
				this.setPosition((this.pageNumber - 1) * 20);
			}
			return b;
		}

		@Override
		public final CHMIndex getIndex(int index) {
			return this.chapterList.getIndex(this.pageNumber * 20 + index);
		}

		@Override
		public final int getCount() {
			// Full pages have 20 rows and the last page has the remainder, so 45 entries give 20,
			// 20 and 5; with 40 entries, page 1 still gets 20 from the first branch.
			return this.pageNumber < totalCount / 20 ? 20 : totalCount % 20;
		}
	}

	// lets IndexHandler reach the inherited protected methods
	void selectTopTabInternal(int tab) {
		selectTopTab(tab);
	}

	void setEmptyStateInternal(int state) {
		setEmptyState(state);
	}

	@Override
	public BaseActivity.ActivityType getActivityType() {
		return BaseActivity.ActivityType.chm_index2;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		filePath = getIntent().getStringExtra("absolutePath");
		chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
		// The index must have more than one entry; otherwise the unzip-failure toast is shown and
		// the screen closes before loading starts.
		this.chapterList = ChmContentCache.getCache(CHMLoader.load(filePath));
		if (this.chapterList == null || this.chapterList.getCount() <= 1) {
			SafeToast.makeToast(this, R.string.unzip_fail, Toast.LENGTH_LONG).show();
			this.finish();
			return;
		}
		this.onContentShow();
	}

	/**
	 * Clamps the target into 0..pageCount-1, moves PageAdapter to the first row of that page, then
	 * redraws the list from the top and updates the page label.
	 */
	private void gotoPage(int pageNumber) {
		if (pageNumber < 0) {
			pageNumber = 0;
		} else if (pageNumber >= this.pageAdapter.getPageCount()) {
			pageNumber = this.pageAdapter.getPageCount() - 1;
		}
		PageAdapter adapter = this.pageAdapter;
		// With no pages the clamp yields -1, so this check leaves the adapter where it is.
		if (pageNumber >= 0 && pageNumber < adapter.getPageCount()) {
			adapter.setPosition(pageNumber * 20);
		}
		this.listView.setSelection(0);
		this.pageAdapter.notifyDataSetInvalidated();
		this.showPageInfo(this.pageAdapter.getPageNumber() + 1, this.pageAdapter.getPageCount());
	}

	/**
	 * 初始化控件
	 */
	protected final void initViews() {
		super.initViews();
	}

	@Override
	protected final void onContentShow() {
		// After the base class shows the content, the list is filled later on loadHandler's
		// thread, once IndexLoaderThread posts its message.
		super.onContentShow();

		(new IndexLoaderThread(this)).start();
	}

	protected final boolean onBackKeyPressed() {
		// Returns the result code the caller supplied under key_end_content_list, or 0 if it is
		// absent.
		setResult(getIntent().getIntExtra("key_end_content_list", 0));
		finish();
		return true;
	}

	protected final void onCommonBack() {
		super.onCommonBack();
		finish();
	}

	protected final void onPrevPage(View v) {
		super.onPrevPage(v);
		// On the first page previousPage fails, and the jump to pageCount is clamped by gotoPage
		// to the last page, so paging wraps around.
		if (this.pageAdapter.previousPage()) {
			this.listView.setSelection(0);
			this.pageAdapter.notifyDataSetInvalidated();
			this.nextPageButton.setEnabled(true);
			this.showPageInfo(this.pageAdapter.getPageNumber() + 1, this.pageAdapter.getPageCount());
		} else {
			this.gotoPage(this.pageAdapter.getPageCount());
		}

	}

	protected final void onNextPage(View v) {
		super.onNextPage(v);
		// On the last page nextPage fails, and the list wraps back to page 0.
		if (this.pageAdapter.nextPage()) {
			this.listView.setSelection(0);
			this.pageAdapter.notifyDataSetInvalidated();
			this.prePageButton.setEnabled(true);
			this.showPageInfo(this.pageAdapter.getPageNumber() + 1, this.pageAdapter.getPageCount());
		} else {
			this.gotoPage(0);
		}

	}

	protected final void onJumpConfirmed(String num) {
		super.onJumpConfirmed(num);
		if (!num.equals("")) {
			int index = 0;
			try {
				// Input is one-based, so "3" selects page index 2; text that is not a number
				// becomes pageCount, which the clamp below turns into the last page.
				index = Integer.parseInt(num) - 1;
			} catch (NumberFormatException e) {
				index = pageAdapter.getPageCount();
				Logger.debug(e);
			}

			if (index < 0) {
				index = 0;
			} else if (index >= pageAdapter.getPageCount()) {
				index = pageAdapter.getPageCount() - 1;
			}

			// Skips the reload when the target page is already showing.
			if (index != pageAdapter.getPageNumber()) {
				gotoPage(index);
			}
		}
	}

	protected final void onListItemClick(AdapterView<?> parent, View v, int position, long id) {
		super.onListItemClick(parent, v, position, id);
		// The highlight is set from the row on this page, before the row is converted to a global
		// index.
		if (this.pageAdapter != null) {
			this.pageAdapter.setSelectedIndex(position);
			this.pageAdapter.notifyDataSetChanged();
		}
		if (this.pageAdapter != null) {
			// Turns the row on the current page into the chapter's global position; for example,
			// row 3 on page 2 gives 43.
			position = this.pageAdapter.toGlobalIndex(position);
		}
		// When opened from outside the reader, a tap starts the text viewer at that chapter;
		// otherwise the path and chapter go back to the caller with RESULT_OK, and in both cases
		// this screen finishes.
		if (this.getIntent().getBooleanExtra("isFromExternal", false)) {
			Intent intent = new Intent(this, TextViewerActivity.class);
			intent.putExtra("absolutePath", filePath);
			intent.putExtra("chapterIndex", position);
			intent.putExtra("from", "filebrowser");
			intent.putExtra("sectOffset", 0);
			this.startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("absolutePath", filePath);
			intent.putExtra("chapterIndex", position);
			this.setResult(Activity.RESULT_OK, intent);
		}
		this.finish();

	}

	protected final void onListItemLongClick() {
	}

	protected final void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
	}

	@Override
	protected final void onContentResume() {
		super.onContentResume();
		// Re-applies the incoming chapter as chapterList's selection each time content resumes;
		// PageAdapter reads that selection when it is built.
		chapterList.setSelectedIndex(chapterIndex);
	}

	@Override
	protected final void onTabChanging(int tabIndex) {
		super.onTabChanging(tabIndex);

	}

	@Override
	protected final Bundle getTabArgs() {
		Bundle extras = new Bundle();
		// Always type 1 with book-level extras, unlike getNoteTabArgs, which can fall back to type
		// 0.
		extras.putInt("type", 1);
		extras.putString("bookName", this.getIntent().getStringExtra("filepath"));
		extras.putString("bookID", this.getIntent().getStringExtra("markBookId"));
		extras.putString("url", this.getIntent().getStringExtra("key_primeval_url"));
		extras.putInt("chapterIndex", this.getIntent().getIntExtra("chapterIndex", -1));
		extras.putString("chapterName", this.getIntent().getStringExtra("chapterName"));
		return extras;
	}

	@Override
	protected final Bundle getNoteTabArgs() {

		Bundle extras = new Bundle();
		String bookName = getIntent().getStringExtra("filepath");
		String bookId = getIntent().getStringExtra("markBookId");
		String url = getIntent().getStringExtra("key_primeval_url");
		int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
		String chapterName = getIntent().getStringExtra("chapterName");
		// A non-empty filepath extra gives the same book-level arguments as getTabArgs; otherwise
		// the note tab gets type 0, with the booknoteids extra as bookName.
		if (!TextUtils.isEmpty(bookName)) {
			extras.putInt("type", 1);
			extras.putString("bookName", bookName);
			extras.putString("bookID", bookId);
			extras.putString("url", url);
			extras.putInt("chapterIndex", chapterIndex);
			extras.putString("chapterName", chapterName);
		} else {
			extras.putInt("type", 0);
			extras.putString("bookName", getIntent().getStringExtra("booknoteids"));
		}

		return extras;
	}
}
