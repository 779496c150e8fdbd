/*
 * Dialog click handler with an empty body: pressing a button it is attached to runs no bookshelf
 * code.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.content.DialogInterface;

final class NoopDialogClickListener implements DialogInterface.OnClickListener {
	final NewBookshelf bookshelf;

	NoopDialogClickListener(NewBookshelf newBookshelf) {
		bookshelf = newBookshelf;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int id) {
	}
}
