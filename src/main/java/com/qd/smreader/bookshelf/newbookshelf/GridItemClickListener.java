/*
 * Handles taps on grid cells by asking any AbstractGridItemView to refresh its content; the
 * position and id are not used here.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.view.View;
import android.widget.AdapterView;

import com.qd.smreader.common.view.AbstractGridItemView;

final class GridItemClickListener implements AdapterView.OnItemClickListener {
	final NewBookshelf bookshelf;

	GridItemClickListener(NewBookshelf newBookshelf) {
		bookshelf = newBookshelf;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (view instanceof AbstractGridItemView) {
			((AbstractGridItemView) view).refreshContent();
		}
	}
}
