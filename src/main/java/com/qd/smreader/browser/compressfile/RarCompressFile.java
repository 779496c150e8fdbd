/*
 * Reads a RAR archive through the RARFile instance looked up by path on each call. Listing returns
 * either every archived name or only names with image, text or HTML suffixes, and gives null when
 * the lookup throws FileNotFoundException or finds no names. Extraction writes either to a path
 * given by the caller or to a temp path chosen by StoragePaths; extractEntryToTemp first rejects
 * names that contain a ".." segment.
 */
package com.qd.smreader.browser.compressfile;

import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StorageInfo;
import com.qd.smreaderlib.util.b.StoragePaths;
import com.qd.unrar.RARFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * RAR格式的压缩文件.
 */
public final class RarCompressFile extends CompressFile
{

	public RarCompressFile(String name)
	{
		super(name);
	}

	@Override
	public final ArrayList<String> getImageEntries()
	{
		ArrayList<String> images = null;
		try
		{
			ArrayList<String> fileList = RARFile.getInstance(filePath).getArchivedFiles();
			if (fileList != null && fileList.size() > 0)
			{
				images = new ArrayList<String>();
				for (int i = 0; i < fileList.size(); i++)
				{
					if (AppUtils.hasSuffixInArray(fileList.get(i), R.array.fileEndingImage)
							|| AppUtils.hasSuffixInArray(fileList.get(i), R.array.fileEndingText)
							|| AppUtils.hasSuffixInArray(fileList.get(i), R.array.fileEndingHTML))
					{
						images.add(fileList.get(i));
					}
				}
			}
		}
		catch (FileNotFoundException e)
		{
			Logger.error(e);
		}
		return images;
	}

	@Override
	public final ArrayList<String> getAllEntryNames()
	{
		ArrayList<String> al = null;
		try
		{
			al = RARFile.getInstance(filePath).getArchivedFiles();
		}
		catch (FileNotFoundException e)
		{
			Logger.error(e);
		}
		return al;
	}

	/**
	 * Returns false for an empty name or target, or when any exception is caught. When the target
	 * already exists, nothing is extracted and the method still returns true.
	 */
	public final synchronized boolean extractEntryTo(String srcname, String targetPath)
	{
		boolean success = true;

		try
		{
			if (TextUtils.isEmpty(srcname) || TextUtils.isEmpty(targetPath))
			{
				success = false;
			}
			else
			{
				final File target = new File(targetPath);
				if (!target.exists())
				{
					final File parent = target.getParentFile();
					parent.mkdirs();
					RARFile.getInstance(filePath).extractFile(srcname, targetPath);
				}
			}
		}
		catch (Exception e)
		{
			Logger.error(e);
			success = false;
		}
		return success;
	}

	@Override
	public final synchronized String extractEntryToTemp(String srcname, boolean isvip)
	{
		String realPath = null;
		try
		{
			// Backslashes become the platform separator so the temp path repeats the entry's
			// folders.
			String entryPath = srcname.replace("\\", File.separator);
			if (!staysInsideBase(entryPath))
			{
				return null;
			}
			RARFile archive = RARFile.getInstance(filePath);
			StorageInfo storageInfo = StoragePaths.findFile("/temp/"
					+ entryPath, 10L);
			// When storage reports no space the path is null, nothing is extracted and null is
			// returned.
			String path = storageInfo.spaceAvailable ? storageInfo.getPath() : null;
			if (path != null)
			{
				File image = new File(path);
				final File parent = image.getParentFile();
				if (!parent.exists())
				{
					parent.mkdirs();
				}
				// The archive is read by the original srcname; the converted name only builds the
				// target path.
				archive.extractFile(srcname, path);
				realPath = path;
			}
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
		return realPath;
	}

	/**
	 * Splits on both slash and backslash and rejects any segment that is exactly "..": "a/../b"
	 * gives false, while "a..b/c" gives true.
	 */
	private static boolean staysInsideBase(String relativePath)
	{
		for (String part : relativePath.split("[/\\\\]"))
		{
			if (part.equals(".."))
			{
				return false;
			}
		}
		return true;
	}
}
