/*
 * Click handler for the empty-shelf buttons: one id starts Wi-Fi import, the other starts local
 * import, and other ids are ignored.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.view.View;

import com.app.handyreader.R;

final class NoBookClickListener implements View.OnClickListener {
	final NewBookshelf bookshelf;

	NoBookClickListener(NewBookshelf newBookshelf) {
		bookshelf = newBookshelf;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bookshelf_nobook_wifi:
			bookshelf.dataProcessor.startWifiImport();
			break;
		case R.id.bookshelf_nobook_native:
			bookshelf.dataProcessor.startLocalImport();
			break;
		}
	}

}
