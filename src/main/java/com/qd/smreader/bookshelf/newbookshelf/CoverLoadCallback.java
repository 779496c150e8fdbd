/*
 * Receives loaded covers for book cells and draws them onto the matching BookshelfItemView.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.graphics.Bitmap;
import android.view.View;

import com.qd.smreader.bookshelf.processor.BookshelfCoverLoader;
import com.qd.smreader.bookshelf.processor.BookshelfFolder;
import com.qd.smreader.bookshelf.processor.HeadBackgroundProcessor;
import com.qd.smreader.common.ImageUtils;

final class CoverLoadCallback implements BookshelfCoverLoader.CoverCallback {
	final BookshelfAdapter adapter;

	CoverLoadCallback(BookshelfAdapter data) {
		adapter = data;
	}

	@Override
	public void onCoverLoaded(BookshelfFolder folder, View item,
			Bitmap coverImage) {
		if (item instanceof BookshelfItemView) {
			BookshelfItemView itemView = (BookshelfItemView) item;
			// This is an identity check: a cover is dropped if the view now holds another folder
			// object, and a recycled bitmap is replaced by the default cover.
			if (itemView.getBookshelfItem() == folder) {
				if (!ImageUtils.isRecycled(coverImage)) {
					itemView.setCoverImageView(coverImage);
				} else {
					itemView.setCoverImageView(HeadBackgroundProcessor
							.getDefaultCover());
				}
			}
		}
	}
}
