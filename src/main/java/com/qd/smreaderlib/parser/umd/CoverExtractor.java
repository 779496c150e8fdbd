/*
 * Parses a UMD file and, unless its temp .txt file already exists, saves the cover picture into a
 * covers directory and exports the chapters. It returns the type code from
 * BookFileUtil.getFileType: 1 text, 2 other, 0 on failure.
 */
package com.qd.smreaderlib.parser.umd;

import com.qd.smreaderlib.util.b.StorageInfo;
import com.qd.smreaderlib.util.b.StoragePaths;
import java.io.File;
import java.io.IOException;

public final class CoverExtractor {
	private UmdBook book = new  UmdBook();
	private  String path = null;
	private final String coverDir = "/sdcard/SMReader/covers/";
	private  int result = 0; 
	

	public CoverExtractor(String path) {
		this.path = path;
	} 
	

	public final int extractCover() { 
		boolean txtExists = false; 
		String UMDTXT = "/temp/";
		// The base name is the text between the last "/" and the last ".", so the path needs both.
		int index = path.lastIndexOf("/");
		String filename = path.substring(index + 1, path.lastIndexOf(".")); 
		StorageInfo info = null;
		String str = UMDTXT + filename + ".txt";
		info = StoragePaths.findFile(str, 0);
		if (info.primaryExists || info.fallbackExists) { 
			txtExists = true;
		}
		// Parsing runs on every call, even when export is skipped, because its type code is the
		// return value.
		result = BookFileUtil.getFileType(path,book);
	
		if (txtExists == false) { 

			File covers = new File(coverDir);
			if (!covers.exists()) {
				covers.mkdir();
			}
			try {
				// Errors writing the cover are ignored so chapter export still runs.
				book.savePhoto(coverDir + filename);
			} catch (IOException e) {

			}
			BookFileUtil.exportChapters(path,book);
		}

		return result;
	}
	

}
