/*
 * Holds one storage lookup result: the chosen path, readable only through getPath and null when
 * none was found, two candidate paths with existence flags, and a flag for whether room was found.
 */
package com.qd.smreaderlib.util.b;

public final class StorageInfo
{
	private String path;

	public String primaryPath;

	public String fallbackPath;

	public boolean spaceAvailable = false;

	public boolean primaryExists = false;

	public boolean fallbackExists = false;

	public StorageInfo(final String path, final String primaryPath, final String fallbackPath, final boolean primaryExists, final boolean fallbackExists, final boolean hasSpace)
	{
		this.path = path;
		this.primaryPath = primaryPath;
		this.fallbackPath = fallbackPath;
		this.primaryExists = primaryExists;
		this.fallbackExists = fallbackExists;
		this.spaceAvailable = hasSpace;
	}

	public final String getPath()
	{
		return path;
	}
}
