package com.qd.smreaderlib.chapter.split;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChapterSplitterTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private File write(String text, String charset, byte[] bom) throws Exception {
        File f = dir.newFile();
        FileOutputStream out = new FileOutputStream(f);
        out.write(bom);
        out.write(text.getBytes(charset));
        out.close();
        return f;
    }

    private static String textAt(File f, long offset, int bytes, String charset) throws Exception {
        RandomAccessFile raf = new RandomAccessFile(f, "r");
        byte[] b = new byte[bytes];
        raf.seek(offset);
        raf.readFully(b);
        raf.close();
        return new String(b, charset);
    }

    @Test
    public void headingsAreFoundWithTheByteOffsetsTheyStartAt() throws Exception {
        String text = "书名\r\n　　前言一段，第一章不在行首。\r\n第一章 开始\r\n正文。\n　　第12回：风云\n正文二\nChapter 3 End\n第三章节外的长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长一行\n";
        for (String charset : new String[] {"GBK", "UTF-8"}) {
            byte[] bom = "UTF-8".equals(charset) ? new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF} : new byte[0];
            File f = write(text, charset, bom);
            List<ChapterSplitter.Chapter> chapters = new ChapterSplitter(f.getPath(), charset).split();
            assertEquals(charset, 3, chapters.size());
            assertEquals("第一章 开始", chapters.get(0).title);
            assertEquals("第12回：风云", chapters.get(1).title);
            assertEquals("Chapter 3 End", chapters.get(2).title);
            assertEquals("第一章", textAt(f, chapters.get(0).offset, "第一章".getBytes(charset).length, charset));
            // the heading's line starts at its indent
            assertEquals("　　第12回", textAt(f, chapters.get(1).offset, "　　第12回".getBytes(charset).length, charset));
            assertTrue(chapters.get(2).percent > chapters.get(0).percent);
        }
    }

    @Test
    public void aCancelledSplitFindsNothingMore() throws Exception {
        File f = write("第一章\n第二章\n", "GBK", new byte[0]);
        ChapterSplitter splitter = new ChapterSplitter(f.getPath(), "GBK");
        splitter.onExit(false);
        assertTrue(splitter.isCancelled());
        assertEquals(0, splitter.split().size());
    }
}
