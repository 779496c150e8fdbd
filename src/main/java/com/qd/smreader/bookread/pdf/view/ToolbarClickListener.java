/*
 * Click handler for the PDF reader toolbar. Back and forward walk the page history, the percent
 * view opens dialog 2100, and the other buttons add a bookmark, open the contents screen or close
 * the activity. Each history move updates the document view, the seek bar and onPageJump together.
 */
package com.qd.smreader.bookread.pdf.view;

import android.content.Intent;
import android.view.View;

import com.app.handyreader.R;

final class ToolbarClickListener implements View.OnClickListener {

	final PdfViewActivity activity;

	ToolbarClickListener(final PdfViewActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View view) {
		final int id = view.getId();
		switch (id) {
			case R.id.button_forware:
				if (activity.docView != null) {
					// A tap while the document view reports busy is dropped without touching the
					// history.
					if (activity.docView.isBusy()) {
						break;
					}
				}
				if (activity.pageHistory.canGoForward()) {
					// canGoForward's checks mean forward() returns a page here, so unboxing it
					// into currentPage never meets null.
					activity.currentPage = activity.pageHistory.forward();
					if (activity.docView != null) {
						activity.docView.setDisplayedViewIndex(activity.currentPage);
					}
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(activity.currentPage);
					}
					activity.onPageJump(activity.currentPage);
				}
				break;

			case R.id.button_backwark:
				if (activity.docView != null) {
					if (activity.docView.isBusy()) {
						break;
					}
				}
				if (activity.pageHistory.canGoBack()) {
					// As with forward, the canGoBack checks mean back() returns a non-null page
					// here.
					activity.currentPage = activity.pageHistory.back();
					if (activity.docView != null) {
						activity.docView.setDisplayedViewIndex(activity.currentPage);
					}
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(activity.currentPage);
					}
					activity.onPageJump(activity.currentPage);
				}
				break;

			case R.id.tv_percent:
				// These three views lose their click listeners here, and taps on them do nothing
				// while the listeners stay unset.
				activity.findViewById(R.id.txt_bookmark).setOnClickListener(null);
				activity.findViewById(R.id.txt_content).setOnClickListener(null);
				activity.findViewById(R.id.top_back).setOnClickListener(null);
				if (activity.viewHelper != null) {
					activity.viewHelper.setFullscreen(activity.settingContent.fullScreen);
				}
				activity.showDialog(2100);
				break;

			case R.id.txt_bookmark:
				activity.addBookMark();
				break;
			case R.id.txt_content:
				// Read state is saved and menus are dismissed before the contents screen opens.
				// Its result comes back under request code 5300. The intent carries the file path,
				// the section offset and a flag marking the launch as internal.
				activity.saveReadState();
				activity.dismissMenus();
				final Intent intent = new Intent(activity, PdfInfoActivity.class);
				intent.putExtra("absolutePath", activity.absolutePath);
				intent.putExtra("sectOffset", activity.getSectOffset());
				intent.putExtra("isFromExternal", false);
				activity.startActivityForResult(intent, 5300);
				break;
			case R.id.top_back:
				activity.finish();
				break;
			default:
				break;
		}
	}
}
