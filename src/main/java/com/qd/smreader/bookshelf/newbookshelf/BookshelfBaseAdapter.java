/*
 * Base grid adapter for shelf folders under one path. The constructor works out a column count and
 * a per-column pixel width from the display, then calls the subclass's loadData to fill items.
 * Subclasses supply the loading and the view methods, while removeItem and getFolder work on the
 * shared items list.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.qd.smreader.bookshelf.processor.BookshelfFolder;
import com.qd.smreader.bookshelf.processor.HeadBackgroundProcessor;
import com.qd.smreader.util.AppUtils;

import java.util.List;

/**
 * 书架Adapter基类
 */
public abstract class BookshelfBaseAdapter extends BaseAdapter {
	/**
	 * Filled by loadData and null until then; removeItem and getFolder both handle the null case.
	 */
	protected List<BookshelfFolder> items;
	protected Context context;
	protected HeadBackgroundProcessor dataProcessor;
	protected String path;
	protected LayoutInflater inflater;
	protected int columnCount = 3;
	protected int itemWidth = 0;
	/**
	 * Set in a field initializer, so it exists before the constructor body runs and before
	 * loadData is called.
	 */
	protected BookshelfItemView.ItemListener itemListener = new NewBookshelfItemListener(this);

	public BookshelfBaseAdapter(Context context, HeadBackgroundProcessor dataProcessor, String path) {
		this.context = context;
		this.dataProcessor = dataProcessor;
		this.path = path;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int cWidth = AppUtils.pxToDpContext(context, width);

		// One column per 120 units of pxToDpContext's result, with at least three: a result of 400
		// gives 3 columns, 800 gives 6. itemWidth is the pixel width divided by the column count,
		// e.g. 1080 / 6 = 180.
		columnCount = cWidth / 120;
		columnCount = columnCount < 3 ? 3 : columnCount;
		itemWidth = width / columnCount;

		// Called from inside this constructor, so no subclass field initializer or constructor
		// body has run yet when loadData executes.
		loadData();
	}

	/**
	 * 加载数据
	 */
	protected abstract void loadData();

	/**
	 * 从Adapter中删除item
	 */
	public BookshelfFolder removeItem(int position) {
		// Returns null when nothing is loaded; with a loaded list, an out-of-range position makes
		// List.remove throw.
		if (items != null) {
			BookshelfFolder item = items.remove(position);
			return item;
		}

		return null;
	}

	/** The item at position, null outside the list. */
	public BookshelfFolder getFolder(int position) {
		return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
	}

	public final int getColumnCount() {
		return columnCount;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
