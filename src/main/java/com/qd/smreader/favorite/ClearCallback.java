/*
 * Open callback held by a BookNotePage whose onOpened does nothing, so finishing an open triggers
 * no action here.
 */
package com.qd.smreader.favorite;

import com.qd.smreader.util.CompressFileOpener;

final class ClearCallback extends CompressFileOpener.OpenCallback {

	final BookNotePage owner;

	ClearCallback(BookNotePage bookNotePage) {
		owner = bookNotePage;
	}

	@Override
	public final void onOpened() {

	}
}
