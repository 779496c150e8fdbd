/*
 * Drives a shelf item's folder look during a merge. The folder scale animation plays with true
 * when a merge starts and with false when it finishes. When an item is merged in, the view turns
 * into a folder and its covers are reset to an empty array before the false animation plays.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.graphics.Bitmap;

import com.qd.smreader.bookshelf.processor.BookshelfFolder;
import com.qd.smreader.common.view.AbstractGridItemView;

final class BookshelfItemImageListener implements AbstractGridItemView.MergeItemsListener {
	final BookshelfItemView itemView;

	BookshelfItemImageListener(BookshelfItemView itemview) {
		itemView = itemview;
	}

	@Override
	public final void onItemMerged(BookshelfFolder item, Bitmap copyed) {
		BookshelfItemView.convertToFolder(itemView, item);
		itemView.setCoverBitmaps(false, new Bitmap[]{});
		BookshelfItemView.playFolderScaleAnimation(itemView, false, itemView.animDuration);
	}

	@Override
	public final void onMergeStarted() {
		BookshelfItemView.playFolderScaleAnimation(itemView, true, itemView.animDuration);
	}

	@Override
	public final void onMergeFinished() {
		BookshelfItemView.playFolderScaleAnimation(itemView, false, itemView.animDuration);
	}
}
