/*
 * Background thread that extracts the entry at currentIndex, which onActivityResult has already
 * moved forward by one, into extractedPath, then sends message 0 to the activity's handler.
 */
package com.qd.smreader.browser.compressfile;

final class NextEntryLoader extends Thread
{

	final CompressFileActivity activity;

	NextEntryLoader(CompressFileActivity dialog)
	{
		activity = dialog;
	}

	@Override
	public final void run()
	{
		// extract the entry to cache
		activity.entryName = activity.entries.get(activity.currentIndex).getText();
		if (activity.compressFile instanceof ZipCompressFile)
		{
			activity.extractedPath = ((ZipCompressFile) activity.compressFile).extractEntryByIndex(activity.entryName,
					activity.entries.get(activity.currentIndex).getId());
		}
		else
		{
			activity.extractedPath = activity.compressFile.extractEntryToTemp(activity.entryName, false);
		}
		activity.handler.sendEmptyMessage(0);
	}
}
