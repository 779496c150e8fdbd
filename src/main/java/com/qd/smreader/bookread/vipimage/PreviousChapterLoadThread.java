/*
 * Follows the same path as NextChapterLoadThread but for forward steps. A note row whose file
 * exists posts code 1 with its path, after copying the site id and flag. Otherwise
 * VipImage.loadChapterList supplies charge info, and its status picks the message code. Before the
 * status is read, an index past the loader's last chapter posts code 5 instead.
 */
package com.qd.smreader.bookread.vipimage;

import android.database.Cursor;
import android.os.Message;

import com.app.handyreader.R;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreader.lib.netreader.NovelChargeInfo;

import java.io.File;

/**
 * Loads the chapter after a step forward (goToNext); outcomes step chapterIndex back by
 * one instead of forward.
 */
final class PreviousChapterLoadThread extends Thread
{
	PreviousChapterLoadThread(VipImage vipimage, boolean flag)
	{
		vipImage = vipimage;
		forceReload = flag;
	}

	@Override
	public final void run()
	{
		BookNoteWriter booknotewriter = new BookNoteWriter();
		booknotewriter.open();
		Cursor cursor = booknotewriter.query(vipImage.bookId, vipImage.chapterIndex);
		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			String path = cursor.getString(0);
			// A chapter already stored on disk is opened directly
			if(new File(path).exists())
			{
				vipImage.siteId = cursor.getString(10);
				vipImage.siteFlag = cursor.getInt(12);
				Message message = new Message();
				message.obj = path;
				message.what = 1;
				vipImage.dismissHandler.sendMessage(message);
				if(cursor != null)
					cursor.close();
				booknotewriter.close();
				return;
			}
		}
		if(cursor != null)
			cursor.close();
		booknotewriter.close();
		NovelChargeInfo novelchargeinfo = VipImage.loadChapterList(vipImage, forceReload);
		// With 10 chapters the last valid index is 9: a step to 10 is undone to 9 and code 5 is
		// posted, even when charge info came back. A null chapterLoader skips this check.
		if(vipImage.chapterLoader != null && vipImage.chapterIndex > -1 + vipImage.chapterLoader.getTotalCount())
		{
			vipImage.chapterIndex = -1 + vipImage.chapterIndex;
			vipImage.dismissHandler.sendEmptyMessage(5);
		} else
		if(novelchargeinfo == null)
		{
			// No charge info undoes the step and posts code 3.
			vipImage.chapterIndex = -1 + vipImage.chapterIndex;
			vipImage.dismissHandler.sendEmptyMessage(3);
		} else
		{
			switch(novelchargeinfo.getStatus())
			{
			case 1: // '\001'
				BaseAlertDialog.Builder builder = novelchargeinfo.getDialogBuilder();
				if(builder != null)
				{
					// Confirm retries through nextChapterByJump, and cancel only closes the
					// dialog. The buttons are attached only when a builder exists, but code 2 is
					// posted regardless.
					builder.setPositiveButton(R.string.common_btn_confirm, new PreviousConfirmListener(this));
					builder.setNegativeButton(R.string.cancel, new PreviousCancelListener(this));
				}
				Message confirmMessage = new Message();
				confirmMessage.obj = novelchargeinfo;
				confirmMessage.what = 2;
				// The step is undone before posting, for example 8 back to 7, so confirm sees the
				// earlier index.
				vipImage.chapterIndex = -1 + vipImage.chapterIndex;
				vipImage.dismissHandler.sendMessage(confirmMessage);
				break;

			case 2: // '\002'
			case 3: // '\003'
			case 4: // '\004'
				Message dialogMessage = new Message();
				dialogMessage.obj = novelchargeinfo;
				dialogMessage.what = 2;
				vipImage.chapterIndex = -1 + vipImage.chapterIndex;
				vipImage.dismissHandler.sendMessage(dialogMessage);
				break;

			// Status 14 undoes the step and posts code 6.
			case 14: // '\016'
				vipImage.chapterIndex = -1 + vipImage.chapterIndex;
				vipImage.dismissHandler.sendEmptyMessage(6);
				break;

			// Status 6 posts the pay info as code 1 and keeps the stepped index, unlike the other
			// statuses.
			case 6: // '\006'
				Message openMessage = new Message();
				openMessage.obj = novelchargeinfo.getPayInfo();
				openMessage.what = 1;
				vipImage.dismissHandler.sendMessage(openMessage);
				break;

			// Status 13 undoes the step and posts code 4 with "1", where NextChapterLoadThread
			// sends "-1".
			case 13: // '\r'
				vipImage.chapterIndex = -1 + vipImage.chapterIndex;
				Message message = new Message();
				message.obj = "1";
				message.what = 4;
				vipImage.dismissHandler.sendMessage(message);
				break;

			// Any other status undoes the step and posts code 3.
			default:
				vipImage.chapterIndex = -1 + vipImage.chapterIndex;
				vipImage.dismissHandler.sendEmptyMessage(3);
				break;
			}
		}
	}

	/**
	 * Passed to loadChapterList on the charge-info path.
	 */
	final boolean forceReload;
	final VipImage vipImage;
}
