package com.qd.smreader.bookread.ndz;

import com.qd.smreaderlib.util.b.StoragePaths;
import com.qd.zip.ZipJNIInterface;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unpacks what an NDZ/QDZ book (a zip archive) needs for reading: its info file into
 * temp/QDZ/&lt;name&gt;&lt;size&gt;/, where NdzBookInfo reads it, and the chapter into temp/.
 */
public final class NdzChapterResolver {

    /** Which book each chapter file under temp/ was last unpacked from. */
    private static final Map<String, String> chapterSources = new ConcurrentHashMap<String, String>();

    private NdzChapterResolver() {
    }

    /**
     * The chapter's kind as NdzLauncher counts it: 1 text, 2 picture, 0 when the book or the chapter
     * cannot be unpacked. Without a chapter name only the info file is unpacked: 1 on success.
     */
    public static int resolve(String ndzPath, String chapterName) {
        File book = new File(ndzPath);
        if (!book.exists()) {
            return 0;
        }
        String fileName = book.getName();
        int dot = fileName.lastIndexOf('.');
        String dirName = (dot > 0 ? fileName.substring(0, dot) : fileName) + book.length();
        String infoName = fileName.toLowerCase(Locale.getDefault()).endsWith(".qdz") ? "QDBInfo.xml" : "BookInfo.xml";
        String infoPath = StoragePaths.resolvePath("/temp/QDZ/" + dirName + "/" + infoName);
        if (!new File(infoPath).exists() && !ZipJNIInterface.UnZip(ndzPath, infoName, infoPath, "GBK")) {
            return 0;
        }
        if (chapterName == null || chapterName.length() == 0) {
            return 1;
        }
        String chapterPath = StoragePaths.resolvePath("/temp/" + chapterName);
        String source = ndzPath + "|" + book.length();
        if (!source.equals(chapterSources.get(chapterPath)) || !new File(chapterPath).exists()) {
            if (!ZipJNIInterface.UnZip(ndzPath, chapterName, chapterPath, "GBK")) {
                chapterSources.remove(chapterPath);
                return 0;
            }
            chapterSources.put(chapterPath, source);
        }
        String lower = chapterName.toLowerCase(Locale.getDefault());
        return lower.endsWith(".txt") || lower.endsWith(".htm") || lower.endsWith(".html") ? 1 : 2;
    }
}
