/*
 * A classifier popup. loadClassifiers builds a BookshelfClassifierAdapter, sets up the grid with
 * its column count and merging off, replaces the base click listener, and then slides the popup
 * in. When dismissed, it is set to GONE.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.qd.smreader.bookshelf.processor.HeadBackgroundProcessor;

/**
 * Classifier弹窗
 * 
 */
public class BookshelfClassifierBrowserView extends AbsBookshelfBrowserView {

	private BookshelfClassifierBrowserView self = this;

	public BookshelfClassifierBrowserView(Context context) {
		this(context, null);
	}

	public BookshelfClassifierBrowserView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 加载Classifier
	 */
	public final void loadClassifiers(HeadBackgroundProcessor dataProcessor) {

		adapter = new BookshelfClassifierAdapter(context, dataProcessor);
		fullview.setNumColumns(adapter.getColumnCount());
		fullview.setAdapter(adapter);
		fullview.setMergeable(false);
		// Replaces the AbsBookshelfItemClickListener set in the base constructor.
		fullview.setOnItemClickListener(new BookshelfClassifierItemClickListener(this));

		show();
	}

	@Override
	protected final void onDismissed() {
		// GONE, unlike the INVISIBLE start state, also drops the view from layout.
		self.setVisibility(View.GONE);
	}

}
