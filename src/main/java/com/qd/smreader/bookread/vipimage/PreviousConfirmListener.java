/*
 * Confirm button for the dialog that PreviousChapterLoadThread builds. It dismisses the dialog,
 * then calls VipImage.nextChapterByJump on the thread's screen, after the thread has already moved
 * chapterIndex back.
 */
package com.qd.smreader.bookread.vipimage;

import android.content.DialogInterface;

final class PreviousConfirmListener
	implements android.content.DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.dismiss();
		VipImage.nextChapterByJump(parentTask.vipImage);
	}

	final PreviousChapterLoadThread parentTask;

	 PreviousConfirmListener(PreviousChapterLoadThread previouschapterloadthread)
	{
		parentTask = previouschapterloadthread;
	}
}
