/*
 * Runs on the thread that created the activity and, on any message, installs a PageAdapter over
 * the activity's chapter list, moves to the caller's chapter, focuses the list and shows page
 * information.
 */
package com.qd.smreader.bookread.chm;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.qd.smreader.util.AppUtils;

final class IndexHandler extends Handler {

	final CHMIndex2Activity activity;

	IndexHandler(CHMIndex2Activity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		// Above 20 entries the list is paged and jumpText shows current/total; at 20 or fewer, the
		// row height is set to 60dp and floorLayout is hidden.
		if (this.activity.chapterList.getCount() > 20) {
			this.activity.pageAdapter = new CHMIndex2Activity.PageAdapter(this.activity.chapterList);
			this.activity.pageAdapter.setPosition(this.activity.chapterIndex);
			this.activity.listView.setAdapter(this.activity.pageAdapter);
			this.activity.listView.setSelection(this.activity.pageAdapter.getSelection());
			this.activity.listView.requestFocus();
			this.activity.selectTopTabInternal(0);
			this.activity.setEmptyStateInternal(0);
			this.activity.jumpText.setText((this.activity.pageAdapter.getPageNumber() + 1) + "/"
					+ this.activity.pageAdapter.getPageCount());
		} else {
			this.activity.chapterList.itemHeight = AppUtils.dpToPxRound(60.0F);
			this.activity.pageAdapter = new CHMIndex2Activity.PageAdapter(this.activity.chapterList);
			this.activity.pageAdapter.setPosition(this.activity.chapterIndex);
			this.activity.listView.setAdapter(this.activity.pageAdapter);
			this.activity.listView.setSelection(this.activity.pageAdapter.getSelection());
			this.activity.listView.requestFocus();
			this.activity.selectTopTabInternal(0);
			this.activity.setEmptyStateInternal(0);
			this.activity.floorLayout.setVisibility(View.GONE);
		}

		activity.showPageInfo(this.activity.pageAdapter.getPageNumber() + 1, this.activity.pageAdapter.getPageCount());
	}
}
