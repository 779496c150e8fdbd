package com.qd.smreader.bookread.ndl;

import static org.junit.Assert.assertEquals;

import com.qd.smreader.common.AppStartForTests;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NdlFileParserTest {

    @Test
    public void readsTheBookInfoOfAnNdlFile() throws Exception {
        AppStartForTests.init();
        File ndl = File.createTempFile("book", ".ndl");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(ndl))) {
            out.putNextEntry(new ZipEntry("BookInfo.xml"));
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><book><bookName>Sea</bookName><bookId>42</bookId>"
                    + "<readUrl>http://localhost/read?id=42</readUrl><chapterNum>7</chapterNum>"
                    + "<updatetime>2020/01/02 03:04:05</updatetime></book>").getBytes("UTF-8"));
        }
        NdlFile book = NdlFileParser.parse(ndl.getPath());
        assertEquals("Sea", book.getBookName());
        assertEquals("42", book.getBookId());
        assertEquals("http://localhost/read?id=42", book.getReadUrl());
    }
}
