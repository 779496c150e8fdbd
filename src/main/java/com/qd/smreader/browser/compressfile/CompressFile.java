/*
 * Abstract base for archive readers: it holds the archive path and a type code, which starts at 2
 * and is reset by the factory, and it leaves listing and extraction to subclasses.
 */
package com.qd.smreader.browser.compressfile;

import java.util.ArrayList;

public abstract class CompressFile
{

	protected int type = 2;
	protected String filePath = null;

	public CompressFile(String name)
	{
		this.filePath = name;
	}

	public abstract String extractEntryToTemp(String srcname, boolean isvip);

	public abstract ArrayList<String> getImageEntries();

	public final void setType(int type)
	{
		this.type = type;
	}

	public final int getType()
	{
		return type;
	}

	/**
	 * Returns null unless a subclass overrides it, and then the activity builds no list rows.
	 */
	public ArrayList<String> getAllEntryNames()
	{
		return null;
	}
}
