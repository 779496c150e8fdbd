/*
 * Accepts files whose names end in .gif, .bmp, .jpg or .png, in any letter case.
 */
package com.qd.smreader.bookread.vipimage;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

final class ImageFileFilter implements FileFilter
{
	ImageFileFilter(VipImage vipimage)
	{
		vipImage = vipimage;
	}

	@Override
	public final boolean accept(File file)
	{
		// Locale.ROOT keeps the lowercasing independent of the device language; the test looks
		// only at the name, so a directory named like an image also passes.
		return file.getName().toLowerCase(Locale.ROOT).endsWith(".gif") || file.getName().toLowerCase(Locale.ROOT).endsWith(".bmp") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png");
	}

	final VipImage vipImage;
}
