/*
 * Runs off the UI thread. It looks up the note row for bookId and chapterIndex; when that row
 * names an existing file, it posts code 1 with the path. Otherwise VipImage.loadChapterList
 * supplies charge info, and its status picks the message code. Every outcome adds one to
 * chapterIndex, except the file on disk and status 6.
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
 * Loads the chapter at chapterIndex, preferring a copy on disk, otherwise asking for charge info,
 * and reports through dismissHandler. It runs after a step back (goToPrevious).
 */
final class NextChapterLoadThread extends Thread
{
	NextChapterLoadThread(VipImage vipimage, boolean flag)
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
		// An empty cursor or a missing file falls through to the charge-info path below.
		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			String path = cursor.getString(0);
			// A chapter already stored on disk is opened directly
			if(new File(path).exists())
			{
				// Columns 10 and 12 fill siteId and siteFlag before the message is posted. The
				// handler that opens the reader then reads the updated siteId.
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
		if(novelchargeinfo != null)
		{
			switch(novelchargeinfo.getStatus())
			{
			case 6: // '\006'
				Message openMessage = new Message();
				openMessage.obj = novelchargeinfo.getPayInfo();
				openMessage.what = 1;
				vipImage.dismissHandler.sendMessage(openMessage);
				break;

			case 13: // '\r'
				// Status 13 restores the index, for example 4 back to 5, and posts code 4 with
				// "-1" as its argument.
				vipImage.chapterIndex = 1 + vipImage.chapterIndex;
				Message checkMessage = new Message();
				checkMessage.obj = "-1";
				checkMessage.what = 4;
				vipImage.dismissHandler.sendMessage(checkMessage);
				break;

			case 1: // '\001'
				BaseAlertDialog.Builder builder = novelchargeinfo.getDialogBuilder();
				if(builder != null)
				{
					// Confirm retries through previousChapterByJump, and cancel only closes the
					// dialog. The buttons are attached only when the info carries a builder, but
					// code 2 is posted either way.
					builder.setPositiveButton(R.string.common_btn_confirm, new NextConfirmListener(this));
					builder.setNegativeButton(R.string.cancel, new NextCancelListener(this));
				}
				Message confirmMessage = new Message();
				confirmMessage.obj = novelchargeinfo;
				confirmMessage.what = 2;
				// The index is restored before posting. If the step back moved 8 to 7, the index
				// is 8 again before the user can press confirm.
				vipImage.chapterIndex = 1 + vipImage.chapterIndex;
				vipImage.dismissHandler.sendMessage(confirmMessage);
				break;

			// Statuses 2, 3 and 4 post the charge info for its dialog, with no extra buttons
			// added.
			case 2: // '\002'
			case 3: // '\003'
			case 4: // '\004'
				Message dialogMessage = new Message();
				dialogMessage.obj = novelchargeinfo;
				dialogMessage.what = 2;
				vipImage.chapterIndex = 1 + vipImage.chapterIndex;
				vipImage.dismissHandler.sendMessage(dialogMessage);
				break;

			// Status 14 maps to code 6; any other status, like a null result, maps to code 3.
			case 14: // '\016'
				vipImage.chapterIndex = 1 + vipImage.chapterIndex;
				vipImage.dismissHandler.sendEmptyMessage(6);
				break;

			default:
				vipImage.chapterIndex = 1 + vipImage.chapterIndex;
				vipImage.dismissHandler.sendEmptyMessage(3);
				break;
			}
		} else
		{
			vipImage.chapterIndex = 1 + vipImage.chapterIndex;
			vipImage.dismissHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * Passed to loadChapterList on the charge-info path.
	 */
	final boolean forceReload;
	final VipImage vipImage;
}
