/*
 * Runs on the main thread after a loader thread finishes and chooses a viewer by the suffix of the
 * extracted file: text, HTML, image or PDF. Each branch records history through BookNoteWriter.
 * The text, HTML and image branches also pass the archive path, filePathList, fileList, entryIds
 * and currentIndex so the viewer can step between entries. Each branch then finishes the activity.
 * When extractedPath is null or has none of these suffixes, nothing opens and the waiting view is
 * only hidden.
 */
package com.qd.smreader.browser.compressfile;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.app.handyreader.R;
import com.qd.smreader.bookread.pdf.view.PdfViewActivity;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.bookread.vipimage.VipImage;
import com.qd.smreader.common.db.SqlUtils;
import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

final class OpenFileHandler extends Handler
{

	final CompressFileActivity activity;

	OpenFileHandler(CompressFileActivity a)
	{
		activity = a;
	}

	@Override
	public final void handleMessage(Message msg)
	{

		if (activity.extractedPath != null)
		{
			if (AppUtils.hasSuffixInArray(activity.extractedPath, R.array.fileEndingText))
			{
				Intent intent = new Intent(activity, TextViewerActivity.class);
				Bundle data = new Bundle();
				data.putString("from", "RARBrowser");
				data.putString("absolutePath", activity.compressFilePath);
				data.putString("chapterName", activity.entryName);
				if (null != activity.entryName)
				{
					BookNoteWriter writer = new BookNoteWriter();
					writer.open();
					// Reads the saved position for this archive and entry; columns 2, 3 and 15 of
					// the first row go to the viewer, and with no row no location extras are sent.
					Cursor cursor = writer.queryChapterHistory(activity.compressFilePath, activity.entryName);
					if (null != cursor && cursor.getCount() > 0)
					{
						cursor.moveToFirst();
						data.putLong("location", cursor.getLong(2));
						data.putInt("sectOffset", cursor.getInt(3));
						data.putInt("actualOffset", cursor.getInt(15));
						cursor.close();
					}
					else
					{
						if (null != cursor)
						{
							cursor.close();
						}
					}
					writer.close();
				}
				data.putStringArrayList("filePathList", activity.filePathList);
				data.putInt("filePosition", activity.currentIndex);
				data.putString("compressFileAbsolutePath", activity.compressFilePath);
				data.putStringArrayList("fileList", activity.fileList);
				data.putStringArrayList("compressEntryIdList", activity.entryIds);
				// chapterIndex is the entry's id, its position in the full name list, which
				// onContentShow matches when restoring zip history.
				data.putInt("chapterIndex", activity.entries.get(activity.currentIndex).getId());
				data.putString("chapterName", activity.entries.get(activity.currentIndex).getText());
				intent.putExtras(data);
				activity.startActivityForResult(intent, 1000);
				activity.finish();
			}
			else if (AppUtils.hasSuffixInArray(activity.extractedPath, R.array.fileEndingHTML))
			{
				Intent intent = new Intent(activity, TextViewerActivity.class);
				Bundle data = new Bundle();
				data.putString("from", "RARBrowser");
				data.putString("absolutePath", activity.compressFilePath);
				data.putString("chapterName", activity.entryName);
				if (null != activity.entryName)
				{
					BookNoteWriter writer = new BookNoteWriter();
					try
					{
						// Saves history for this entry with a reading percentage of 0 before the
						// text viewer opens.
						writer.open();
						// 阅读百分比写成0
						writer.saveHistory(activity.compressFilePath, "", 0, activity.entryName);
					}
					catch (Exception e)
					{
						Logger.error(e);
					}
					finally
					{
						writer.close();
					}
				}
				data.putStringArrayList("filePathList", activity.filePathList);
				data.putInt("filePosition", activity.currentIndex);
				data.putString("compressFileAbsolutePath", activity.compressFilePath);
				data.putStringArrayList("fileList", activity.fileList);
				data.putStringArrayList("compressEntryIdList", activity.entryIds);
				data.putInt("chapterIndex", activity.entries.get(activity.currentIndex).getId());
				data.putString("chapterName", activity.entries.get(activity.currentIndex).getText());
				intent.putExtras(data);
				activity.startActivityForResult(intent, 1000);
				activity.finish();
			}
			else if (AppUtils.hasSuffixInArray(activity.extractedPath, R.array.fileEndingImage))
			{
				BookNoteWriter writer = new BookNoteWriter();
				writer.open();
				// Replaces the archive's history record: percent is 100 when the entry is the last
				// in filePathList, otherwise 0; with 10 entries, currentIndex 9 gives 100.
				writer.deleteHistory(activity.compressFilePath);
				boolean isLastedChapter = true;
				if (activity.currentIndex < activity.filePathList.size() - 1)
				{
					isLastedChapter = false;
				}
				writer.saveHistory(activity.compressFilePath, activity.entryName, System.currentTimeMillis(),
						isLastedChapter ? 100 : 0, activity.entries.get(activity.currentIndex).getId(),
						activity.entries.get(activity.currentIndex).getText());
				writer.close();
				Intent intent = new Intent(activity.getBaseContext(), VipImage.class);
				Bundle extras = new Bundle();
				// The image viewer gets the extracted temp file, not the archive path, as
				// absolutePath.
				extras.putString("absolutePath", activity.extractedPath);
				extras.putString("from", "compressFile");
				extras.putStringArrayList("filePathList", activity.filePathList);
				extras.putInt("filePosition", activity.currentIndex);
				extras.putString("compressFileAbsolutePath", activity.compressFilePath);
				extras.putStringArrayList("compressEntryIdList", activity.entryIds);
				extras.putStringArrayList("fileList", activity.fileList);
				intent.putExtras(extras);
				activity.startActivityForResult(intent, 1000);
				activity.finish();
			}
			// PDF文档
			else if (AppUtils.hasSuffixInArray(activity.extractedPath, R.array.fileEndingPDF))
			{
				BookNoteWriter writer = null;
				int progress = 0;
				try
				{
					writer = new BookNoteWriter();
					writer.open();
					// Progress is column 9 of the first non-deleted history row whose file name
					// equals the extracted path after stripSubDir; it stays 0 when there is no row
					// or the query throws.
					String temp = StoragePaths.stripSubDir(activity.extractedPath);
					Cursor cursor = writer.database.rawQuery("select * from histroy where deleteFlag = 0 And AbsoluteFileName='"
							+ SqlUtils.escape(temp) + "';", null);
					if (null != cursor)
					{
						if (cursor.moveToFirst())
						{
							progress = cursor.getInt(9);
						}
						cursor.close();
					}
				}
				catch (Exception e)
				{
					Logger.error(e);
				}
				finally
				{
					if (writer != null)
					{
						writer.close();
					}
				}
				PdfViewActivity.open(activity, activity.extractedPath, progress);
				activity.finish();
			}
		}
		// Runs in every case, so the waiting view shown by loadEntry or onActivityResult is always
		// hidden.
		activity.hideWaiting();
	}
}
