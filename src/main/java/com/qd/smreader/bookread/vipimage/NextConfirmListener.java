package com.qd.smreader.bookread.vipimage;

import android.content.DialogInterface;

/**
 * Confirm button for the charge dialog that NextChapterLoadThread builds. It dismisses the dialog,
 * then calls VipImage.previousChapterByJump on the thread's screen.
 */
final class NextConfirmListener
	implements android.content.DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.dismiss();
		VipImage.previousChapterByJump(parentTask.vipImage);
	}

	final NextChapterLoadThread parentTask;

	 NextConfirmListener(NextChapterLoadThread nextchapterloadthread)
	{
		parentTask = nextchapterloadthread;
	}
}
