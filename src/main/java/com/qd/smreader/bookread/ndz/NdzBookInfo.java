/*
 * Reads an NDZ or QDZ book's metadata and chapter names from an info XML that must already sit in
 * a temp directory named after the file's base name and byte size; load() does not extract
 * anything. load() first pull-parses the metadata, stopping at the summary, then scans the same
 * file as raw text for ChapterName elements. The getters expose the results, and getChapterName
 * numbers chapters from 1.
 */
package com.qd.smreader.bookread.ndz;

import android.util.Xml;

import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.XmlUtils;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public final class NdzBookInfo {

    private String bookId = null;
    private String bookName = null;
    private String author = null;
    private String updateDate = null;
    private String updateTime = null;
    private int totalChapters = 0;
    private String summary = null;
    private String fileName = null;
    /**
     * Filled by parseChapters; parseXml only clears it.
     */
    private ArrayList<String> chapterNames = new ArrayList<String>();

    private String filePath = null;

    public NdzBookInfo(String filePath) {
        this.filePath = filePath;
        // Takes the text between the last "/" and the last ".", so "/books/a.ndz" gives "a"; a
        // path with no "." after its last "/" makes substring throw.
        this.fileName = filePath.substring(filePath.lastIndexOf("/") + 1,
                filePath.lastIndexOf("."));
    }

    public final boolean load() {
        boolean flag = false;
        File dook = new File(filePath);
        if (dook.exists()) {
            // The temp directory is keyed by base name plus byte length, e.g. "a" and 12345 give
            // "a12345".
            String dirName = fileName + dook.length();
            String xmlPath = StoragePaths
                    .resolvePath("/temp/QDZ/" + dirName + "/BookInfo.xml");
            // QDZ books keep their info in QDBInfo.xml instead of BookInfo.xml.
            if (dook.getName().toLowerCase(Locale.getDefault()).endsWith(".qdz")) {
                xmlPath = StoragePaths.resolvePath("/temp/QDZ/" + dirName
                        + "/QDBInfo.xml");
            }
            try {
                Logger.info("NDZ_Parser Begin........................................");

                FileInputStream inputStream = new FileInputStream(new File(xmlPath));
                BufferedInputStream bufiStream = new BufferedInputStream(inputStream,
                        80960);
                parseXml(bufiStream, chapterNames);
                bufiStream.close();
                inputStream.close();
                // Parses the same file again for chapter names; flag is set whatever this returns,
                // so only a failure to open or close the XML file makes load() return false.
                parseChapters(xmlPath);

                Logger.info("NDZ_Parser End........................................");
                flag = true;
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return flag;
    }

    private boolean parseChapters(String path) {
        BufferedReader in = null;
        try {
            chapterNames.clear();
            in = new BufferedReader(new FileReader(path));
            // Holds the unread text between reads; it is unescaped before tag searches, so names
            // come out with entities decoded.
            StringBuffer buffer = new StringBuffer(4128);
            char chars[] = new char[2056];
            final String chapterNameStart = "<ChapterName>";
            final String chapterNameEnd = "</ChapterName>";
            final int chapterNameStartLength = chapterNameStart.length();
            final int chapterNameEndLength = chapterNameEnd.length();
            int start = -1;
            int end = -1;
            r:
            while (true) {
                int rc = in.read(chars);
                if (rc != -1) {
                    buffer.append(chars, 0, rc);
                    // Runs over the whole buffer after each append, including text carried over
                    // from the previous read.
                    XmlUtils.unescapeXml(buffer);
                    while (true) {
                        if (start == -1) {
                            start = buffer.indexOf(chapterNameStart);
                            if (start == -1) {
                                // With no opening tag, the buffer is cut to its last 20 characters
                                // once it passes 200, which keeps a "<ChapterName>" (13
                                // characters) split across two reads.
                                if (buffer.length() > 200) {
                                    buffer.delete(0, buffer.length() - 20);
                                }
                                break;
                            }
                        }
                        // The end tag is searched for from the start tag. If it is not there yet,
                        // start keeps its value for the next read, which stays valid because
                        // nothing is deleted on that path.
                        end = buffer.indexOf(chapterNameEnd, start);
                        if (end == -1) {
                            // An opening tag with no closing tag within 1024 characters stops the
                            // whole scan, and the method returns false with the names found so
                            // far.
                            if (buffer.length() - start > 1024) {
                                break r;
                            }
                            break;
                        }
                        chapterNames.add(buffer.substring(start + chapterNameStartLength, end));
                        // Deletes through the end tag, so the next search begins after this
                        // element, and resets start.
                        buffer.delete(0, end + chapterNameEndLength);
                        start = -1;
                    }
                } else {
                    // Reaching end of file is the only path that returns true.
                    in.close();
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
        return false;
    }

    public final String getBookId() {
        return bookId;
    }

    public final String getBookName() {
        return bookName;
    }

    public final String getAuthor() {
        return author;
    }

    public final String getUpdateDate() {
        return updateDate;
    }

    public final String getUpdateTime() {
        return updateTime;
    }

    public final int getTotalChapters() {
        return totalChapters;
    }

    public final String getSummary() {
        return summary;
    }

    public final String getChapterName(int index) {
        // Numbered from 1: an index past the end gives "", while 0 or a negative index throws.
        if (index > chapterNames.size()) {
            return "";
        }
        if (index > chapterNames.size()) {
            return "";
        }
        return chapterNames.get(index - 1);
    }

    private void parseXml(BufferedInputStream inputStream, ArrayList<String> list) {
        XmlPullParser pullParser;

        pullParser = Xml.newPullParser();
        try {
            // The stream is decoded as UTF-8, whatever the file declares.
            pullParser.setInput(inputStream, "UTF-8");
            int eventCode = pullParser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        list.clear();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("name".equals(pullParser.getName())) {
                            this.bookName = pullParser.nextText();
                        }
                        if ("author".equals(pullParser.getName())) {
                            this.author = pullParser.nextText();
                        }
                        if ("updatetime".equals(pullParser.getName())) {
                            String updtTime = pullParser.nextText();
                            // Expects at least 19 characters, as in "yyyy-MM-dd HH:mm:ss":
                            // characters 0-9 become the date and 11-18 the time. A shorter value
                            // throws, which ends parsing through the catch below.
                            this.updateDate = updtTime.substring(0, 10);
                            this.updateTime = updtTime.substring(11, 19);
                        }
                        if ("totalchapter".equals(pullParser.getName())) {
                            // A non-numeric count throws and ends parsing, with earlier fields
                            // kept.
                            this.totalChapters = Integer.parseInt(pullParser.nextText());
                        }
                        // 读到简介后即结束解析
                        if ("summary".equals(pullParser.getName())) {
                            this.summary = pullParser.nextText();
                            // Because parsing returns here, a bookid element placed after the
                            // summary is never read.
                            return;
                        }
                        if ("bookid".equals(pullParser.getName())) {
                            this.bookId = pullParser.nextText();
                        }
                        break;
                    default:
                        break;
                }
                eventCode = pullParser.next();
            }
        } catch (Exception e) {
            // Errors are logged and swallowed, so load() cannot tell a partial parse from a full
            // one.
            Logger.error(e);
        }
    }
}
