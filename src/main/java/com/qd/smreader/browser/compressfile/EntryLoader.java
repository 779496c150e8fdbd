/*
 * Background thread that extracts entries[index] into the activity's extractedPath, by name and id
 * for zip archives and by name otherwise, then sends message 0 so OpenFileHandler opens the result
 * on the main thread.
 */
package com.qd.smreader.browser.compressfile;

final class EntryLoader extends Thread
{

	final CompressFileActivity activity;
	final int index;

	EntryLoader(CompressFileActivity dialog, int index)
	{
		activity = dialog;
		this.index = index;
	}

	@Override
	public final void run()
	{
		// extract the entry to cache
		activity.entryName = activity.entries.get(index).getText();
		if (activity.compressFile instanceof ZipCompressFile)
		{
			activity.extractedPath = ((ZipCompressFile) activity.compressFile).extractEntryByIndex(activity.entryName,
					activity.entries.get(index).getId());
		}
		else
		{
			activity.extractedPath = activity.compressFile.extractEntryToTemp(activity.entryName, false);
		}
		activity.handler.sendEmptyMessage(0);
	}
}
