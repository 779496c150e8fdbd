/*
 * Main-thread message handler for the bookshelf screen: codes 0, 2 and 5 refresh the shelf, and
 * code 6 finishes a delete by hiding the progress view, leaving edit mode and refreshing.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.os.Handler;
import android.os.Message;

final class BookshelfHandler extends Handler {
	final NewBookshelf bookshelf;

	BookshelfHandler(NewBookshelf newBookshelf) {
		bookshelf = newBookshelf;
	}

	@Override
	public void handleMessage(final Message msg) {
		// While the adapter is animating, code 0 is resent as code 5 after 50 ms, and code 5
		// refreshes without checking again.
		if (msg.what == 0) {
			// 忙时延后刷新
			if (this.bookshelf.adapter != null && this.bookshelf.adapter.animating) {
				this.bookshelf.handler.sendEmptyMessageDelayed(5, 50);
			} else {
				this.bookshelf.refreshBookshelf();
			}
		}
		else if (msg.what == 5) {
			this.bookshelf.refreshBookshelf();
		}
		else if (msg.what == 2) {
			this.bookshelf.refreshBookshelf();
		}
		// 删除完成
		else if (msg.what == 6) {
			this.bookshelf.hideWaiting();
			this.bookshelf.exitEditMode();
			this.bookshelf.refreshBookshelf();
		}
	}
}
