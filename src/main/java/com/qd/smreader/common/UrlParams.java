/*
 * Static helpers that turn an ndaction-style query string into model objects (Magazine,
 * CollectedBookBean, Book) and pull text out of parentheses. Each parser splits the whole string
 * on "&", matches each piece by key prefix and takes the value at a fixed offset, URL-decoding
 * most of them; unknown keys are ignored and a later duplicate key overwrites an earlier one.
 * Because the whole string is split, the first piece still carries whatever precedes the first
 * key, and a key placed there will not match a prefix test.
 */
package com.qd.smreader.common;

import android.text.TextUtils;

import com.qd.smreader.bookread.book.Book;
import com.qd.smreader.bookread.ndb.zone.Magazine;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreaderlib.util.Logger;

import java.net.URLDecoder;
import java.util.Locale;

/**
 * 用户描述:  提供解析动作url中使用到的工具方法, 常用的参数放在这里.
 */
public final class UrlParams {

    /**
     * Keys: name (case-insensitive), id and restype (case-sensitive). Example:
     * "id=42&name=A%20B&restype=5" gives id "42", type 3, name "A B" and resType 5. A non-numeric
     * restype throws NumberFormatException from Integer.valueOf.
     */
    public static Magazine parseMagazineUrl(String url) {
        String[] params = url.split("&");
        int length = params.length;
        Magazine book = new Magazine();
        for (int i = 0; i < length; i++) {
            if (params[i].toLowerCase(Locale.getDefault()).startsWith("name=")) {
                book.setName(URLDecoder.decode(params[i].substring(5)));
            } else if (params[i].startsWith("id=")) {
                book.setType(3);
                book.setId(params[i].substring(3));
            } else if (params[i].startsWith("xmlpath=")) {
                URLDecoder.decode(params[i].substring(8));
            } else if (params[i].startsWith("restype=")) {
                String type = params[i].substring(8);
                book.setResType(Integer.valueOf(type).intValue());
            }
        }
        return book;
    }

    /**
     * Unlike parseMagazineUrl, this sets no type or resType and matches name anywhere in a piece.
     */
    public static Magazine parseMagazineParams(String params) {
        String[] paramArray = params.split("&");
        int length = paramArray.length;
        Magazine book = new Magazine();
        for (int i = 0; i < length; i++) {
            // contains() also matches "bookname=" or "siteid=x&name=" fragments; the value is
            // taken from just after the first "name=" in the piece.
            if (paramArray[i].contains("name=")) {
                book.setName(URLDecoder.decode(paramArray[i].substring(paramArray[i].indexOf("name=") + 5)));
            } else if (paramArray[i].startsWith("id=")) {
                book.setId(paramArray[i].substring(3));
            } else if (paramArray[i].contains("xmlpath=")) {
                book.setXmlPath(URLDecoder.decode(paramArray[i].substring(8)));
            }
        }
        return book;
    }

    /**
     * Fills the given bean, or a new one when null, with name, bookid, siteid and restype, all
     * matched case-insensitively. The full url is stored as both the read URL and the alternate
     * read URL, which buildBookPageUrl later uses as its base.
     */
    public static CollectedBookBean parseCollectedBook(CollectedBookBean collectedBook, String url) {
        if (null == collectedBook) {
            collectedBook = new CollectedBookBean();
        }
        String[] params = url.split("&");
        int length = params.length;
        for (int i = 0; i < length; i++) {
            if (params[i].toLowerCase(Locale.getDefault()).startsWith("name=")) {
                collectedBook.setBookName(URLDecoder.decode(params[i].substring(5)));
            } else if (params[i].toLowerCase(Locale.getDefault()).startsWith("bookid=")) {
                collectedBook.setBookId(URLDecoder.decode(params[i].substring(7)));
            } else if (params[i].toLowerCase(Locale.getDefault()).startsWith("siteid=")) {
                String siteId = URLDecoder.decode(params[i].substring(7));
                collectedBook.setSiteId(siteId);
                Logger.info("siteId:" + siteId);
            } else if (params[i].toLowerCase(Locale.getDefault()).startsWith("restype=")) {
                String type = params[i].substring(8);
                // A non-numeric restype throws NumberFormatException and leaves the bean partly
                // filled.
                collectedBook.setResType(Integer.valueOf(type).intValue());
            }
        }

        collectedBook.setReadUrl(url);
        collectedBook.setAltReadUrl(url);
        return collectedBook;
    }

    /**
     * Builds a Book from the query string; both bookname= and name= set the name, so whichever
     * comes last in the string wins.
     */
    public static Book parseBook(String url) {
        Book book = new Book();
        Logger.info("split" + url);
        String[] params = url.split("&");
        int length = params.length;
        for (int i = 0; i < length; i++) {
            if (params[i].toLowerCase(Locale.getDefault()).startsWith("bookname=")) {
                String name = URLDecoder.decode(params[i].substring(9));
                book.setBookName(name);
                Logger.info("bookName:" + name);
            } else if (params[i].toLowerCase(Locale.getDefault()).startsWith("name=")) {
                String name = URLDecoder.decode(params[i].substring(5));
                book.setBookName(name);
                Logger.info("bookName:" + name);
            } else if (params[i].toLowerCase(Locale.getDefault()).startsWith("bookid=")) {
                String id = URLDecoder.decode(params[i].substring(7));
                book.setId(id);
                Logger.info("bookId:" + id);
            } else if (params[i].toLowerCase(Locale.getDefault()).startsWith("siteid=")) {
                String siteId = URLDecoder.decode(params[i].substring(7));
                book.setSiteId(siteId);
                Logger.info("siteId:" + siteId);
            } else if (params[i].toLowerCase(Locale.getDefault()).startsWith("restype=")) {
                String type = params[i].substring(8);
                book.setPageSize(Integer.valueOf(type));
            }
        }
        // With no name in the string the book id becomes the display name; if both are missing the
        // name stays empty or null.
        if (TextUtils.isEmpty(book.getBookName())) {
            book.setBookName(book.getId());
        }
        // The full url is kept as the book's absolute path.
        book.setAbsolutePath(url);
        return book;
    }

    /**
     * 提取指定字符串中的括号中的内容
     * 
     * @param originalText
     *            原字符串
     * @return 返回括号中的内容，若无左右括号，则原样返回
     */
    public static String extractParenthesized(String originalText) {
        // Uses the first "(" and the first ")". Example: "Vol(12)x" gives start 3 and end 6, so
        // the result is "12"; ")a(b" has end before start and is returned unchanged, as are null
        // and empty input.
        if (!TextUtils.isEmpty(originalText)) {
            int startIndex = originalText.indexOf("(");
            int endIndex = originalText.indexOf(")");
            if (startIndex >= 0 && endIndex > 0 && endIndex > startIndex) {
                originalText = originalText.substring(startIndex + 1, endIndex);
            }
        }
        return originalText;
    }
}
