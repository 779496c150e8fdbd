package com.qd.smreader.newreader.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CharsetDetectorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String file(byte[] bytes) throws IOException {
        File f = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f.getPath();
    }

    @Test
    public void byteOrderMarksAndUtf8SequencesPickTheEncoding() throws IOException {
        assertEquals(Charset.UTF16LE, CharsetDetector.detectCharset(file(new byte[]{(byte) 0xFF, (byte) 0xFE, 0x41, 0})));
        assertEquals(Charset.UTF16BE, CharsetDetector.detectCharset(file(new byte[]{(byte) 0xFE, (byte) 0xFF, 0, 0x41})));
        assertEquals(Charset.UTF8, CharsetDetector.detectCharset(file(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 0x41})));
        assertEquals(Charset.UTF8, CharsetDetector.detectCharset(file("abc第一章".getBytes("UTF-8"))));
    }

    @Test
    public void gbkTextPlainAsciiAndEmptyFilesStayGbk() throws IOException {
        assertEquals(Charset.GBK, CharsetDetector.detectCharset(file("abc第一章".getBytes("GBK"))));
        assertEquals(Charset.GBK, CharsetDetector.detectCharset(file("plain text".getBytes("US-ASCII"))));
        assertEquals(Charset.GBK, CharsetDetector.detectCharset(file(new byte[0])));
    }
}
