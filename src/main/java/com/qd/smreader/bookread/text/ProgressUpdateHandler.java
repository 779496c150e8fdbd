/*
 * Publishes the reading percent from textDraw to PageTextInfo, the state banner, the progress bar
 * and the open read menu. The percent is held below 100% unless the book has truly ended.
 */
package com.qd.smreader.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.qd.smreader.bookread.text.textpanel.PageTextInfo;

import java.util.ArrayList;

final class ProgressUpdateHandler extends Handler {
	final TextViewerActivity activity;

	ProgressUpdateHandler(TextViewerActivity access) {
		super();
		activity = access;
	}

	public final void handleMessage(Message message) {
		boolean flag = false;
		if (activity.textDraw != null) {
			float percent = activity.textDraw.getPercent();
			// The end of the book depends on the source. For entity mode it is the last chapter or
			// no loader. Some file types end when there is no nextFile. RAR browsing ends at the
			// last listed file. Otherwise the book ends when it is not ndb1-online or is marked
			// isLast.
			if (percent >= 1.0F) {
				if (activity.isEntityMode()) {
					if (activity.novelChapterLoader == null || activity.chapterIndex >= activity.novelChapterLoader.getTotalCount() - 1) {
						flag = true;
					}
				} else if (activity.isFileType("")
						|| activity.isFileType("")
						|| activity.isFileType("")
						|| activity.isFileType("")) {
					if (activity.nextFile == null) {
						flag = true;
					}
				} else if (activity.fromSource != null && activity.fromSource.equals("RARBrowser")) {
					if (activity.filePathList == null || activity.filePosition >= activity.filePathList.size() - 1) {
						flag = true;
					}
				} else if (!activity.ndb1Online || activity.getIntent().getBooleanExtra("isLast", true)) {
					flag = true;
				}
				// So a position at 100% shows as 99.9% while more chapters or files follow.
				if (!flag) {
					percent = 0.999F;
				}
			}
			PageTextInfo.getInstance().setLineSpacing(percent);
			if (activity.stateBanner != null) {
				// Chapter numbers are shown starting from 1: currentChapterIndex 0 shows as
				// chapter 1.
				int index = activity.currentChapterIndex + 1;
				int count = activity.textPanel.getChapterCount();
				// A local book's navigator holds one source: an EPUB's or a CHM's chapter shown counts over its list, an NDZ's over its chapter list
				if (activity.epubBook != null) {
					count = activity.epubBook.getChapterCount();
				} else if (activity.chmIndexList != null) {
					count = activity.chmIndexList.getCount();
				} else if (activity.isFileType(".ndz") || activity.isFileType(".qdz")) {
					ArrayList<String> chapters = activity.mBundle.getStringArrayList("chaptersList");
					// The position comes from the chapter name. A name missing from the list gives
					// indexOf -1, which shows as 0.
					index = chapters.indexOf(activity.chapterName) + 1;
					count = chapters.size();
				}
				activity.stateBanner.setChapterInfo(index, count);
				activity.stateBanner.setPercent(percent);
			}
			TextViewerActivity.refreshProgressBar();
			// Menu progress is refreshed only when the menu is showing and menuProgressEnabled is
			// set.
			if (activity.menuDialog != null && activity.menuDialog.isShowing() && activity.menuProgressEnabled) {
				TextViewerActivity.refreshMenuProgress(activity);
			}
		}
	}
}
