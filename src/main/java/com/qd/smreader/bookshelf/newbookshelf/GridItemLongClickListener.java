/*
 * Consumes every long press on a grid cell by returning true, so the press counts as handled; the
 * cell itself is not touched.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.view.View;
import android.widget.AdapterView;

final class GridItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final NewBookshelf bookshelf;

	GridItemLongClickListener(NewBookshelf newBookshelf) {
		bookshelf = newBookshelf;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		return true;
	}
}
