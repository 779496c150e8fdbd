package com.qd.smreader.setting;

import android.text.TextUtils;

import com.qd.smreader.bookread.record.ReadingRecordManager;
import com.qd.smreader.bookshelf.BookShelfPathUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * File filter used during cache deletion. Rejects:
 *   - The book file given by filePath / altFilePath
 *   - NDE files beside that book
 *   - Per cache folder, entries that must be kept (protected paths, default images, config files)
 */
final class CacheFileFilter implements FileFilter
{
	final String filePath;
	final String altFilePath;
	final String suffix;
	final String[] suffixes;

	CacheFileFilter(String filePath, String altFilePath, String suffix, String[] suffixes)
	{
		this.filePath = filePath;
		this.altFilePath = altFilePath;
		this.suffix = suffix;
		this.suffixes = suffixes;
	}

	@Override
	public final boolean accept(File file)
	{
		// The book file itself is never deleted; the alternate path has "//" collapsed to "/"
		// before comparing.
		if ((!TextUtils.isEmpty(filePath) && filePath.equals(file.getAbsolutePath()) ||
		 !TextUtils.isEmpty(altFilePath) && altFilePath.replace("//", "/").equals(file.getAbsolutePath())))
		{
			return false;
		}
		String parent = null;
		// Checks for companion files only for existing regular files when a book path is set.
		if (file.exists() && file.isFile() && (!TextUtils.isEmpty(filePath) || !TextUtils.isEmpty(altFilePath)))
		{
			if (!TextUtils.isEmpty(filePath))
			{
				// cacheDir is set only to read the parent folder, then cleared again.
				ClearCacheActivity.cacheDir = new File(filePath);
				parent = ClearCacheActivity.cacheDir.getParent();
				ClearCacheActivity.cacheDir = null;
			}
			else
			if (!TextUtils.isEmpty(altFilePath))
			{
				ClearCacheActivity.cacheDir = new File(altFilePath.replace("//", "/"));
				parent = ClearCacheActivity.cacheDir.getParent();
				ClearCacheActivity.cacheDir = null;
			}
			// In the book's folder, "NDE" and files whose path starts with a given book path with
			// ".txt" changed to ".NDE" are kept; an empty path keeps nothing. A null one throws.
			if (!TextUtils.isEmpty(parent) && parent.equals(file.getParent()) &&
			 (file.getName().equals("NDE") ||
			  !TextUtils.isEmpty(filePath) && file.getAbsolutePath().startsWith(filePath.replace(".txt", ".NDE")) ||
			  !TextUtils.isEmpty(altFilePath) && file.getAbsolutePath().startsWith(altFilePath.replace("//", "/").replace(".txt", ".NDE"))))
			{
				return false;
			}
		}
		// The rule is picked by which entry of suffixes the folder suffix ends with; the first
		// match in order 0 to 4 wins.
		if (suffix.endsWith(suffixes[0]))
		{
			// Keeps the named system folders, and .apk, .so and "__zone.cfg" files.
			return (!file.isDirectory() || !(file.getAbsolutePath().endsWith("/colorscheme") ||
			 file.getAbsolutePath().endsWith("/magazineAd") || file.getAbsolutePath().endsWith("/backup") ||
			 file.getAbsolutePath().endsWith("/adv") || file.getAbsolutePath().endsWith("/skin_base"))) 
			 && !(file.isFile() && file.getAbsolutePath().toLowerCase(Locale.getDefault()).endsWith(".apk")) 
			 && !(file.isFile() && file.getAbsolutePath().toLowerCase(Locale.getDefault()).endsWith(".so")) 
			 && !(file.isFile() && file.getName().toLowerCase(Locale.getDefault()).contains("__zone.cfg"));
		} 
		else if (suffix.endsWith(suffixes[1]))
		{
			String key = BookShelfPathUtils.toShelfKey(file.getName());
			// Deleted only if protectedPaths has neither the shelf key nor the full path.
			return null == ClearCacheActivity.protectedPaths.get(key) && null == ClearCacheActivity.protectedPaths.get(file.getAbsolutePath());
		} 
		else if (suffix.endsWith(suffixes[2]))
		{
			return !file.getAbsolutePath().endsWith("/default.jpg");
		} 
		else if (suffix.endsWith(suffixes[3]))
		{
			return true;
		} 
		else if (suffix.endsWith(suffixes[4]))
		{
			ReadingRecordManager rdManager = ReadingRecordManager.getInstance();
			// Keeps the book being read when its path equals the file's path, and never deletes
			// files whose path ends in ".cfg".
			return (!rdManager.isReading() || rdManager.getCurrentBook() == null || TextUtils.isEmpty(rdManager.getCurrentBook().getFilePath()) || 
			!rdManager.getCurrentBook().getFilePath().equals(file.getAbsolutePath())) && !file.getAbsolutePath().endsWith(".cfg");
		} 
		else 
		{
			// Suffixes matching no rule delete nothing.
			return false;
		}
	}

}
