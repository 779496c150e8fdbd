/*
 * Picks and resolves where reader files live: a sub directory (default "/smreader") on primary
 * external storage, on a detected secondary volume, or in the app's data folder. Call
 * detectSecondaryStorage first, because the secondary branches are skipped until it sets
 * secondaryExternalDir. findFileIn is the core lookup and tries external, then secondary, then
 * data. The resolve methods strip known root prefixes down to a relative path before calling it.
 * The root, alternate, data and relative caches are filled on first use and never reset, so
 * setSubDir must run before them to take full effect.
 */
package com.qd.smreaderlib.util.b;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.qd.smreader.base.app.AppContext;
import com.qd.smreaderlib.util.Logger;

import java.io.File;
import java.lang.reflect.Method;

public final class StoragePaths
{
	public static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();

	public static final String dataDir = Environment.getDataDirectory().getAbsolutePath();

	/**
	 * Null until detectSecondaryStorage sets it. It is public, so any caller may overwrite it.
	 */
	public static String secondaryExternalDir = null;

	public static String defaultSubDir = "/smreader";

	private static String subDir = "/smreader";

	/**
	 * This cache and the three below keep whatever subDir and volumes were seen at their first
	 * use.
	 */
	private static String cachedRootDir;

	private static String cachedAltDir;

	private static String cachedDataDir;

	private static String cachedRelativeDir;

	/**
	 * Order: mounted and writable primary, then writable secondary. If neither qualifies it still
	 * returns the primary path.
	 */
	public static String getStorageRoot()
	{
		if (isExternalMounted() && isWritableDir(externalDir))
		{
			return externalDir;
		}
		else if (!TextUtils.isEmpty(secondaryExternalDir) && isWritableDir(secondaryExternalDir))
		{
			return secondaryExternalDir;
		}
		else
		{
			return externalDir;
		}
	}

	public static String getDataPath()
	{
		if (TextUtils.isEmpty(cachedDataDir))
		{
			// Package a.b gives "/data/a.b/smreader". Callers prefix dataDir, giving
			// "/data/data/a.b/smreader" when dataDir is "/data".
			cachedDataDir = "/data/" + AppContext.getContext().getPackageName() + subDir;
		}

		return cachedDataDir;
	}

	private static String getRelativeSubDir()
	{
		// Drops one leading separator, so "/smreader" becomes "smreader", the form searched for
		// inside full paths.
		if (TextUtils.isEmpty(cachedRelativeDir))
		{
			if (subDir.startsWith(File.separator))
			{
				cachedRelativeDir = subDir.substring(1);
			}
			else
			{
				cachedRelativeDir = subDir;
			}
		}

		return cachedRelativeDir;
	}

	public static String getSubDir()
	{
		return subDir;
	}

	public static void setSubDir(final String sub)
	{
		// Empty input is ignored, and "books" becomes "/books". Caches that are already filled
		// keep the old value.
		if (!TextUtils.isEmpty(sub))
		{
			if (!sub.startsWith(File.separator))
			{
				subDir = File.separator + sub;
			}
			else
			{
				subDir = sub;
			}
		}
	}

	public static StorageInfo findFile(final String file, final long expectedSize)
	{
		return findFileIn(file, expectedSize, subDir);
	}

	/**
	 * 依次在外部存储、第二存储、数据目录中查找剩余空间足够的位置
	 */
	public static synchronized StorageInfo findFileIn(final String file, final long expectedSize, final String sub)
	{
		String relativeFile = file;
		if (!relativeFile.startsWith("/"))
		{
			relativeFile = "/" + relativeFile;
		}

		// sub is used only for the two external paths. The data path always uses subDir through
		// getDataPath.
		String primaryPath = externalDir + sub + relativeFile;

		String fallbackPath = secondaryExternalDir + sub + relativeFile;

		String statPath = dataDir + getDataPath() + relativeFile;

		File primaryFile = new File(primaryPath);

		File fallbackFile = new File(fallbackPath);

		File statFile = new File(statPath);

		boolean primaryExists = primaryFile.exists();
		boolean fallbackExists = fallbackFile.exists();
		boolean statExists = statFile.exists();

		long freeSpace = 0;

		StatFs fs = new StatFs(externalDir);
		// The product is computed in long because getAvailableBlocks is an int: 2,000,000 blocks
		// of 4096 bytes is 8,192,000,000, which is beyond int range.
		freeSpace = new Long(fs.getAvailableBlocks()) * fs.getBlockSize();
		// The length of an existing copy counts as reusable space. With 10 MB expected, 8 MB free
		// and a 3 MB copy, 11 > 10 picks this volume. The test is strict, so with nothing free and
		// no copy even 0 fails. The write check looks under subDir whatever sub is.
		if (freeSpace + primaryFile.length() > expectedSize && canWriteExternal())
		{
			// In every result, primaryPath and its flag describe the copy on the chosen external
			// volume and fallbackPath describes the data-folder copy. path is where to write.
			StorageInfo sf = new StorageInfo(primaryPath, primaryExists ? primaryPath : null, statExists ? statPath : null, primaryExists, statExists, true);

			return sf;
		}

		if (!TextUtils.isEmpty(secondaryExternalDir))
		{
			freeSpace = 0;
			if (!TextUtils.isEmpty(secondaryExternalDir))
			{
				fs = new StatFs(secondaryExternalDir);
				freeSpace = new Long(fs.getAvailableBlocks()).longValue() * fs.getBlockSize();
			}

			if (freeSpace + fallbackFile.length() > expectedSize && canWriteSecondary())
			{
				StorageInfo sf = new StorageInfo(fallbackPath, fallbackExists ? fallbackPath : null, statExists ? statPath : null, fallbackExists, statExists, true);

				return sf;
			}
		}

		freeSpace = 0;

		fs = new StatFs(dataDir);
		freeSpace = new Long(fs.getAvailableBlocks()).longValue() * fs.getBlockSize();
		// The data folder needs room only; there is no write check.
		if (freeSpace + statFile.length() > expectedSize)
		{
			StorageInfo fi = new StorageInfo(statPath, primaryExists ? primaryPath : null, statExists ? statPath : null, primaryExists, statExists, true);
			return fi;
		}

		// No place had room, so path is null and spaceAvailable is false. The existence fields are
		// still filled.
		StorageInfo fi = new StorageInfo(null, primaryExists ? primaryPath : null, statExists ? statPath : null, primaryExists, statExists, false);
		return fi;
	}

	private static String getLargestVolumePath(final Context ctx)
	{
		String largestVolumePath = null;
		try
		{
			// getVolumePaths is looked up by name and invoked by reflection. Any failure leaves
			// the result null.
			if (Build.VERSION.SDK_INT >= 9)
			{
				Class<?> storageManagerClass = null;
				storageManagerClass = Class.forName("android.os.storage.StorageManager");
				Method getVolumePathsMethod = storageManagerClass.getMethod("getVolumePaths");
				getVolumePathsMethod.setAccessible(true);
				final Object result = getVolumePathsMethod.invoke(ctx.getSystemService(Context.STORAGE_SERVICE));
				if (result != null && result instanceof String[])
				{
					long largestSize = 0;

					final String[] paths = (String[]) result;
					for (String p : paths)
					{
						long s = 0;
						if (!TextUtils.isEmpty(p))
						{
							try
							{
								final StatFs fs = new StatFs(p);

								final long blocksCount = fs.getBlockCount();
								// Ranks volumes by total size, not free space. blocksCount is a
								// long, so the product stays in long.
								s = blocksCount * fs.getBlockSize();

								if (s > largestSize)
								{
									largestSize = s;
									largestVolumePath = p;
								}
							}
							catch (Exception volumeEx)
							{
								Logger.debug("$$$ Volume unavailable: " + p);
							}
						}
					}

					// A winner of zero total size is dropped, so null means no usable volume.
					if (TextUtils.isEmpty(largestVolumePath) || largestSize == 0)
					{
						largestVolumePath = null;
					}
				}
			}
		}
		catch (NoSuchMethodException e)
		{
			Logger.debug("$$$ No Such Method.");
		}
		catch (Exception ex)
		{
			Logger.debug("$$$ Volume scan failed: " + ex);
		}

		return largestVolumePath;
	}

	public static synchronized String getOrCreateRootDir()
	{
		if (TextUtils.isEmpty(cachedRootDir))
		{
			if (isExternalMounted() && isWritableDir(externalDir))
			{
				cachedRootDir = externalDir + subDir;
			}
			else if (!TextUtils.isEmpty(secondaryExternalDir) && isWritableDir(secondaryExternalDir))
			{
				cachedRootDir = secondaryExternalDir + subDir;
			}
			else
			{
				cachedRootDir = dataDir + getDataPath();
			}
		}

		File rootDir = new File(cachedRootDir);
		if (!rootDir.exists())
		{
			// mkdir creates only the last element and its result is ignored, so the parent must
			// exist. This runs on every call.
			rootDir.mkdir();
		}

		return cachedRootDir;
	}

	public static String getAltRootDir()
	{
		// Prefers secondary over primary, the reverse of getOrCreateRootDir, and never creates the
		// folder.
		if (TextUtils.isEmpty(cachedAltDir))
		{
			if (!TextUtils.isEmpty(secondaryExternalDir) && isWritableDir(secondaryExternalDir))
			{
				cachedAltDir = secondaryExternalDir + subDir;
			}
			else
			{
				cachedAltDir = externalDir + subDir;
			}
		}

		return cachedAltDir;
	}

	public static String getDataRootDir()
	{
		return dataDir + getDataPath();
	}

	public static String getSystemSubDir()
	{
		return "/.system";
	}

	public static String stripSubDir(final String path)
	{
		String p = stripRootPrefix(path, getRelativeSubDir());
		return p;
	}

	/**
	 * Makes a full path relative to the sub directory. Empty input gives "", and a path under no
	 * known root comes back unchanged. This may create the root folder through getOrCreateRootDir.
	 */
	private static synchronized String stripRootPrefix(final String path, final String relativeSubDir)
	{
		String p = path;

		if (TextUtils.isEmpty(p))
		{
			p = "";
		}
		else if (p.startsWith(getOrCreateRootDir() + "/"))
		{
			// A path under the root itself: its sub dir's name may also stand earlier in the root
			// (the app's data folder bears the package name, the default sub dir's name too).
			p = p.substring(getOrCreateRootDir().length());
		}
		else if ((p.toLowerCase().startsWith(externalDir.toLowerCase() + "/")
				|| p.toLowerCase().startsWith("/sdcard".toLowerCase() + "/") || (!TextUtils.isEmpty(secondaryExternalDir) && p
				.toLowerCase().startsWith(secondaryExternalDir.toLowerCase() + "/")) || p.toLowerCase().startsWith(
					dataDir.toLowerCase() + "/")))
		{
			// 去掉存储根目录和子目录前缀
			if (p.toLowerCase().indexOf("/" + relativeSubDir.toLowerCase() + "/") >= 0)
			{
				// Cuts at the first "/smreader/" and keeps the slash after it. With secondary
				// "/mnt/ext", "/mnt/ext/smreader/x/a.txt" becomes "/x/a.txt".
				final int rootLen = ("/" + relativeSubDir).length();
				final int iSubDir = p.toLowerCase().indexOf("/" + relativeSubDir.toLowerCase() + "/");
				p = p.subSequence(iSubDir + rootLen, p.length()).toString();
			}
		}

		return p;
	}

	/**
	 * A full path that names a storage root and the sub dir is kept as is. Otherwise it looks up
	 * the path with no size need and prefers an existing external copy, then a data-folder copy.
	 */
	public static synchronized String resolveExistingPath(final String path)
	{
		String p = path;

		if (TextUtils.isEmpty(p))
		{
			p = "";
		}
		else if ((p.toLowerCase().startsWith(externalDir.toLowerCase() + "/")
				|| (!TextUtils.isEmpty(secondaryExternalDir) && p.toLowerCase().startsWith(
						secondaryExternalDir.toLowerCase() + "/")) || p.toLowerCase().startsWith(dataDir.toLowerCase() + "/"))
				&& p.toLowerCase().indexOf(getRelativeSubDir().toLowerCase() + "/") >= 0)
		{
			// 完整路径，不做处理
		}
		else
		{
			final StorageInfo fi = findFile(p, 0);
			if (fi.primaryExists)
			{
				p = fi.primaryPath;
			}
			else if (fi.fallbackExists)
			{
				p = fi.fallbackPath;
			}
			else if (p.toLowerCase().startsWith(externalDir.toLowerCase() + "/")
					|| (!TextUtils.isEmpty(secondaryExternalDir) && p.toLowerCase().startsWith(
							secondaryExternalDir.toLowerCase() + "/")) || p.toLowerCase().startsWith(dataDir.toLowerCase() + "/"))
			{
				// 完整路径，不做处理
			}
			else
			{
				// A relative path with no existing copy yields null, which resolvePath turns into
				// a path under the root.
				p = null;
			}
		}

		return p;
	}

	public static synchronized String resolveSystemFile(final String p)
	{
		// Asks for 20 MB (20,971,520 bytes) under "/.system". If no place has that much, it falls
		// back to resolvePath under the normal sub dir.
		final StorageInfo fi = findFileIn(p, 20 * 1024 * 1024, "/.system");
		if (!TextUtils.isEmpty(fi.getPath()))
		{
			return fi.getPath();
		}

		return resolvePath(p);
	}

	public static synchronized boolean hasFreeSpace()
	{
		// "/" matches no root, so the lookup checks the sub dir itself. The result is true when
		// some place has more than 1,048,576 bytes plus that entry's length.
		final StorageInfo fi = findFile(stripRootPrefix("/", getRelativeSubDir()), 1024 * 1024);
		return !TextUtils.isEmpty(fi.getPath());
	}

	public static synchronized boolean isStored(final String p)
	{
		final StorageInfo fi = findFile(p, 0);
		return fi.primaryExists || fi.fallbackExists;
	}

	public static synchronized String resolveFilePath(final String p, final long fileSize)
	{
		// Stripping first lets full and relative paths share one lookup. If no place has fileSize
		// bytes, resolvePath supplies a fallback.
		final StorageInfo fi = findFile(stripRootPrefix(p, getRelativeSubDir()), fileSize);
		if (!TextUtils.isEmpty(fi.getPath()))
		{
			return fi.getPath();
		}

		return resolvePath(stripRootPrefix(p, getRelativeSubDir()));
	}

	/**
	 * Empty gives null and full paths are kept. Otherwise an existing copy wins, else the path is
	 * joined to the root: "books/a.txt" becomes "/sdcard/smreader/books/a.txt" when the root is
	 * "/sdcard/smreader".
	 */
	public static synchronized String resolvePath(final String path)
	{
		String p = path;

		if (TextUtils.isEmpty(p))
		{
			p = null;
		}
		else if ((p.toLowerCase().startsWith(externalDir.toLowerCase() + "/")
				|| (!TextUtils.isEmpty(secondaryExternalDir) && p.toLowerCase().startsWith(
						secondaryExternalDir.toLowerCase() + "/")) || p.toLowerCase().startsWith(dataDir.toLowerCase() + "/"))
				&& p.toLowerCase().indexOf(getRelativeSubDir().toLowerCase() + "/") >= 0)
		{
			// 完整路径，不做处理
		}
		else
		{
			p = resolveExistingPath(p);
			if (p == null)
			{
				// Uses the original path because p is null here, and adds the slash if it is
				// missing.
				p = getOrCreateRootDir() + (path.startsWith("/") ? path : (("/") + path));
			}
		}

		return p;
	}

	private static synchronized boolean canWriteExternal()
	{
		// canWrite is false for a missing folder, so the sub dir must already exist.
		return new File(externalDir + subDir).canWrite();
	}

	private static synchronized boolean canWriteSecondary()
	{
		return !TextUtils.isEmpty(secondaryExternalDir) && new File(secondaryExternalDir + subDir).canWrite();
	}

	public static synchronized boolean isExternalMounted()
	{
		// 检查外部存储是否已挂载
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			return true;
		}

		return false;
	}

	private static synchronized boolean isWritableDir(final String path)
	{
		if (!TextUtils.isEmpty(path))
		{
			File file = new File(path);
			if (file.exists() && file.canWrite())
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Resets secondaryExternalDir, finds which environment variable names the primary storage, and
	 * takes the first writable one of the others in a fixed order, with the largest volume last.
	 * If no variable matches externalDir it stays null. Returns whether a secondary was set.
	 */
	public static synchronized boolean detectSecondaryStorage()
	{
		secondaryExternalDir = null;
		
		String internalStorage = System.getenv("INTERNAL_STORAGE");
		String externalStorage = System.getenv("EXTERNAL_STORAGE");
		String externalStorage2 = System.getenv("EXTERNAL_STORAGE2");
		String externalFlashStorage = System.getenv("EXTERNAL_FLASH_STORAGE");
		String secondaryStorage = System.getenv("SECONDARY_STORAGE");

		boolean ok = false;

		// 通过android.os.storage.StorageManager来得到当前所有的存储设备
		String largestVolume = getLargestVolumePath(AppContext.getContext());

		boolean canInternalWrite = isWritableDir(internalStorage);
		boolean canExternalWrite = isWritableDir(externalStorage);
		boolean canExternalWrite2 = isWritableDir(externalStorage2);
		boolean canExternalFlashWrite = isWritableDir(externalFlashStorage);
		boolean canSecondaryWrite = isWritableDir(secondaryStorage);
		boolean canLargestVolumeWrite = isWritableDir(largestVolume);

		// The match is case-insensitive and the first matching variable picks the branch. If
		// externalDir "/storage/sdcard0" equals EXTERNAL_STORAGE, INTERNAL_STORAGE is unset and
		// EXTERNAL_STORAGE2 "/storage/sdcard1" is writable, the secondary becomes
		// "/storage/sdcard1".
		if (externalDir.equalsIgnoreCase(internalStorage))
		{
			if (canExternalWrite)
			{
				secondaryExternalDir = externalStorage;
			}
			else if (canExternalWrite2)
			{
				secondaryExternalDir = externalStorage2;
			}
			else if (canExternalFlashWrite)
			{
				secondaryExternalDir = externalFlashStorage;
			}
			else if (canSecondaryWrite)
			{
				secondaryExternalDir = secondaryStorage;
			}
			else if (canLargestVolumeWrite)
			{
				secondaryExternalDir = largestVolume;
			}
		}

		else if (externalDir.equalsIgnoreCase(externalStorage))
		{
			if (canInternalWrite)
			{
				secondaryExternalDir = internalStorage;
			}
			else if (canExternalWrite2)
			{
				secondaryExternalDir = externalStorage2;
			}
			else if (canExternalFlashWrite)
			{
				secondaryExternalDir = externalFlashStorage;
			}
			else if (canSecondaryWrite)
			{
				secondaryExternalDir = secondaryStorage;
			}
			else if (canLargestVolumeWrite)
			{
				secondaryExternalDir = largestVolume;
			}
		}

		else if (externalDir.equalsIgnoreCase(externalStorage2))
		{
			if (canInternalWrite)
			{
				secondaryExternalDir = internalStorage;
			}
			else if (canExternalWrite)
			{
				secondaryExternalDir = externalStorage;
			}
			else if (canExternalFlashWrite)
			{
				secondaryExternalDir = externalFlashStorage;
			}
			else if (canSecondaryWrite)
			{
				secondaryExternalDir = secondaryStorage;
			}
			else if (canLargestVolumeWrite)
			{
				secondaryExternalDir = largestVolume;
			}

		}
		else if (externalDir.equalsIgnoreCase(externalFlashStorage))
		{
			if (canInternalWrite)
			{
				secondaryExternalDir = internalStorage;
			}
			else if (canExternalWrite)
			{
				secondaryExternalDir = externalStorage;
			}
			else if (canExternalWrite2)
			{
				secondaryExternalDir = externalStorage2;
			}
			else if (canSecondaryWrite)
			{
				secondaryExternalDir = secondaryStorage;
			}
			else if (canLargestVolumeWrite)
			{
				secondaryExternalDir = largestVolume;
			}
			
		}
		else if (externalDir.equalsIgnoreCase(secondaryStorage))
		{
			if (canInternalWrite)
			{
				secondaryExternalDir = internalStorage;
			}
			else if (canExternalWrite)
			{
				secondaryExternalDir = externalStorage;
			}
			else if (canExternalWrite2)
			{
				secondaryExternalDir = externalStorage2;
			}
			else if (canExternalFlashWrite)
			{
				secondaryExternalDir = externalFlashStorage;
			}
			else if (canLargestVolumeWrite)
			{
				secondaryExternalDir = largestVolume;
			}

		}
		
		if (!TextUtils.isEmpty(secondaryExternalDir))
			ok = true;
		
		return ok;
	}
}
