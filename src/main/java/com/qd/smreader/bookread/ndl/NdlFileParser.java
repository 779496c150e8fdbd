/*
 * Extracts the BookInfo.xml entry from an archive into a temp file through the native unzip
 * library, parses it with DOM, and copies the root element's child texts into a new NdlFile. The
 * update time is turned from a date string into epoch seconds, and the chapter count falls back to
 * 0. Any failure is logged rather than thrown, so callers get either null or an object that may be
 * only partly filled.
 */
package com.qd.smreader.bookread.ndl;

import android.text.TextUtils;

import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.ParseUtil;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.StringUtil;
import com.qd.smreaderlib.util.XmlUtils;
import com.qd.smreaderlib.util.b.StoragePaths;
import com.qd.zip.ZipJNIInterface;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class NdlFileParser {

    static {
        // Runs once when the class loads, so the native UnZip call below has its library before
        // any parse.
        AppUtils.loadNativeLibrary("unzip");
    }

    public static NdlFile parse(String filePath) {
        if (StringUtil.isEmpty(filePath)) {
            return null;
        }

        // All parses share this one temp path, so each call overwrites the XML extracted by the
        // one before it.
        String xmlPath = StoragePaths.resolveFilePath("/temp/BookInfo.xml", 20971520L);
        File xmltByte = new File(xmlPath);
        if (!xmltByte.exists()) {
            // The unzip writes into this directory, so it must exist before extraction.
            xmltByte.getParentFile().mkdirs();
        }

        NdlFile ndlFile = null;
        try {
            // The XML is parsed only when extracting the BookInfo.xml entry succeeds; otherwise
            // null is returned.
            if (ZipJNIInterface.UnZip(filePath, "BookInfo.xml", xmlPath, "GBK")) {
                Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmltByte);
                if (document != null) {
                    Element rootElement = document.getDocumentElement();
                    if (rootElement != null) {
                        // The NdlFile is created only once a root element exists, so an empty or
                        // rootless document also yields null.
                        ndlFile = new NdlFile();
                        ndlFile.setBookName(XmlUtils.getChildText(rootElement, "bookName"));
                        ndlFile.setAuthor(XmlUtils.getChildText(rootElement, "author"));
                        ndlFile.setBookId(XmlUtils.getChildText(rootElement, "bookId"));
                        ndlFile.setResType(XmlUtils.getChildText(rootElement, "resType"));
                        ndlFile.setImgUrl(XmlUtils.getChildText(rootElement, "imgUrl"));
                        ndlFile.setReadUrl(XmlUtils.getChildText(rootElement, "readUrl"));
                        ndlFile.setIntroduction(XmlUtils.getChildText(rootElement, "introduction"));

                        String updatetime = XmlUtils.getChildText(rootElement, "updatetime");
                        if (!TextUtils.isEmpty(updatetime)) {
                            // Slashes become dashes, so "yyyy/MM/dd HH:mm:ss" text matches the
                            // dash pattern below as well as dash text does.
                            updatetime = updatetime.replace('/', '-');
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            try {
                                Date updateDate = dateFormat.parse(updatetime);
                                if (updateDate != null) {
                                    // Milliseconds are divided by 1000, so the stored value is in
                                    // seconds.
                                    ndlFile.setUpdateTime(updateDate.getTime() / 1000);
                                }
                            } catch (ParseException e) {
                                // A bad date only leaves updateTime at 0; the other fields already
                                // set are kept and parsing goes on.
                                Logger.error(e);
                            }
                        }

                        String totalChapter = XmlUtils.getChildText(rootElement, "chapterNum");
                        ndlFile.setChapterNum(ParseUtil.parseIntOrDefault(totalChapter, 0));
                    }
                }
            }
        } catch (Throwable e) {
            // Catches Throwable so that native or XML errors never escape; an error after the
            // object exists returns it partly filled.
            Logger.error(e);
        }
        return ndlFile;
    }
}
