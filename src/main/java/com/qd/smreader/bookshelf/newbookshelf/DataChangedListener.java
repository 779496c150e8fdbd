/*
 * Lets an item view report a merge, which triggers the adapter's full reload from disk and a
 * redraw.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import com.qd.smreader.common.view.AbstractGridItemView;

final class DataChangedListener implements AbstractGridItemView.AdapterMergeListener {
	final BookshelfAdapter adapter;

	DataChangedListener(BookshelfAdapter data) {
		adapter = data;
	}

	@Override
	public void onMerge() {
		adapter.notifyDataSetChanged();
	}

}
