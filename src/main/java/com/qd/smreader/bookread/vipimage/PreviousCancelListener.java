/*
 * Negative button for the charge dialog that PreviousChapterLoadThread builds. It only cancels the
 * dialog and leaves chapterIndex where the thread set it.
 */
package com.qd.smreader.bookread.vipimage;

import android.content.DialogInterface;

final class PreviousCancelListener
	implements android.content.DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.cancel();
	}

	final PreviousChapterLoadThread parentTask;

	 PreviousCancelListener(PreviousChapterLoadThread previouschapterloadthread)
	{
		parentTask = previouschapterloadthread;
	}
}
