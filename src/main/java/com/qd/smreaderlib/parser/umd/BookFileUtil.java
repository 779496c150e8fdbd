/*
 * Turns a parsed UMD book into output files. getFileType parses a path and reports 1 for a text
 * book, 2 for any other type, and 0 when parsing fails or throws. exportChapters writes either one
 * text file or one image per section into a temp directory chosen by StoragePaths, naming each by
 * a zero-padded index and a title. Both methods log IOExceptions instead of passing them on.
 */
package com.qd.smreaderlib.parser.umd;

import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StorageInfo;
import com.qd.smreaderlib.util.b.StoragePaths;
import java.io.File;
import java.io.IOException;
import java.util.zip.DataFormatException;

public final class BookFileUtil {
	
	/**
	 * Replaces both kinds of path separator so a title can serve as a single file-name part, e.g.
	 * "a/b" becomes "a_b".
	 */
	private static String fileNamePart(String text) {
		if (text == null) {
			return null;
		}
		return text.replace('/', '_').replace('\\', '_');
	}

	public static int getFileType(String path,UmdBook book) {
		try {
			if(book.parse(path))
			{
				if (book.getBookType() == BookFile.BookType.BookType_Text) { //文本			
					return 1; 				
				} else {
					return 2;
				}
			}
		} catch (IOException e) {
			Logger.debug(e);
		} 	
		return 0;
	}

	public static void exportChapters(String path,UmdBook book) { 
		try {  			
			String preIndex = null, pagePath = null, filePath;  			
			int pageNumber; 			
			int index = path.lastIndexOf("/"); 			
			StorageInfo info = null;
			String fileName = "/temp/";
			// Uses the primary location when it exists, otherwise the fallback; file names are
			// appended directly to this prefix.
			info = StoragePaths.findFile(fileName, 0); 			
			if (info.primaryExists) { 				
				filePath = info.primaryPath; 			
			} else { 				
				filePath = info.fallbackPath; 			
			} 			
			if (book.getBookType() == BookFile.BookType.BookType_Text) { 				
				// A text book goes into one file named after the source without directory or
				// extension, e.g. "/x/novel.umd" gives "novel"; exportText adds ".txt".
				book.exportText(filePath + path.substring(index + 1, path.lastIndexOf(".")), 0); 			
			} else { 				
				File fold = new File(filePath); 				
				if (!fold.exists()) { //判断在SD上是否存在这样文件夹 					
					fold.mkdir(); 				
				}
				// Creates an empty .txt named like the source; CoverExtractor looks for a file of
				// this name under the temp location to decide whether to export again.
				File fileCreate = new File(filePath + path.substring(index + 1, path.lastIndexOf(".")) + ".txt"); 				
				fileCreate.createNewFile(); 				
				int numSections = book.getSectionCount();
				int numChapters = book.getChapterCount();
				
				// Without chapter titles each section becomes its own image, the 1-based index
				// padded to three digits: 7 gives "d007", 42 gives "d042", 123 gives "d123", then
				// the title and "(i)"; exportText gets index i-1.
				if (numChapters == 0) { 					
					for (int i = 1; i < numSections + 1; i++) { 						
						if (i / 10 > 0 && i / 100 == 0) { 							
							book.exportText(filePath + "d0" + i + fileNamePart(book.getTitle()) + "(" + i + ")", i - 1); 						
						} 						
						if (i / 10 == 0) { 							
							book.exportText(filePath + "d00" + i + fileNamePart(book.getTitle()) + "(" + i + ")", i - 1);	 						
						} 						
						if (i / 100 > 0) { 							
							book.exportText(filePath + "d" + i + fileNamePart(book.getTitle()) + "(" + i + ")", i - 1);		
						} 					
					} 				
				} else {
					// Counts sections across all chapters so each chapter continues where the
					// previous one ended.
					int sectionIndex = 0;
					for (int i = 0; i < numChapters; i++) {
						int numPages = 0; 						
						// A chapter's page count is the gap between consecutive offsets entries,
						// read from index i+1 on; the last chapter takes the sections left up to
						// numSections.
						if (i == numChapters - 1) { 							
							numPages = numSections - book.getOffset(i + 1);
						} else { 							
							numPages = book.getOffset(i + 2) - book.getOffset(i + 1);
						} 						
						// Same three-digit padding as above, applied to the 0-based chapter index
						// and the chapter's title.
						if (i / 10 > 0 && i / 100 == 0) { 							
							 preIndex = "d0" + i + book.getChapters().get(i).getText(); 						
						} 						
						if (i / 10 == 0) { 							
							 preIndex = "d00" + i + book.getChapters().get(i).getText(); 						
						} 						
						if (i / 100 > 0) { 							
							 preIndex = "d" + i + book.getChapters().get(i).getText(); 						
						} 						
						preIndex = fileNamePart(preIndex);
						// A one-page chapter is written under its bare prefix; longer ones get a
						// page suffix padded to two digits only when the chapter has fewer than
						// ten pages, e.g. "(03)" with 5 pages but "(3)" with 12.
						if (numPages == 1) { 							
							book.exportText(filePath + preIndex, sectionIndex); 							
							sectionIndex++; 						
						} else { 							
							for (int j = 1; j < numPages + 1; j++) { 								
								if (numPages / 10 > 0 && numPages / 100 == 0) { 									
									 pageNumber = j;
									 pagePath = filePath + preIndex + "(" + pageNumber + ")"; 								
								} 								
								if (numPages / 10 == 0) { 									
									 pageNumber = j; 									
									 pagePath = filePath + preIndex + "(0" + pageNumber + ")"; 								
								} 								
								if (numPages / 100 > 0) {
									 pageNumber = j;
									 pagePath = filePath + preIndex + "(" + pageNumber + ")";
								}
								book.exportText(pagePath, sectionIndex); 								
								sectionIndex++; 							
							} 						
						} 						
					} 					
				} 				
			} 		
		} catch (IOException | DataFormatException e) {
			Logger.debug(e);
		} 	
	}
}
