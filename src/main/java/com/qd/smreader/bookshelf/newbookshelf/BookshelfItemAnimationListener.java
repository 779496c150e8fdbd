/*
 * Animator callback for one shelf item. When the animation ends, it inserts the given cover bitmap
 * as the item's first cover, passing the current cover child count. It then stops the folder
 * cover's animation and notifies the item's merge listener.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.animation.Animator;
import android.graphics.Bitmap;

final class BookshelfItemAnimationListener implements Animator.AnimatorListener {
	final BookshelfItemView itemView;
	final Bitmap coverBitmap;

	BookshelfItemAnimationListener(BookshelfItemView itemview, Bitmap bitmap) {
		itemView = itemview;
		coverBitmap = bitmap;
	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		if (coverBitmap != null) {
			BookshelfItemView.addFirstCoverBitmap(itemView, coverBitmap, itemView.coverLayout.getChildCount());
			if (itemView.folderCoverView != null) {
				itemView.folderCoverView.clearAnimation();
			}
		}
		// Runs whether or not a cover bitmap was given.
		if (itemView.adapterMergeListener != null) {
			itemView.adapterMergeListener.onMerge();
		}
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
	}
}
