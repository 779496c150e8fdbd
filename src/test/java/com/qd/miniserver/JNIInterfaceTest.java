package com.qd.miniserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JNIInterfaceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aBookUploadedFromTheBrowserPageLandsInTheBooksFolder() throws Exception {
        File books = folder.newFolder("books");
        assertTrue(JNIInterface.startServer(books.getPath(), books.getPath(), null));
        try {
            String body = "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"C:\\\\dir\\\\a.txt\"\r\n"
                    + "Content-Type: text/plain\r\n\r\nline one\r\n--X not the end\r\n--XyZ--\r\n";
            URL url = new URL("http://localhost:" + JNIInterface.getListeningPort() + "/upload");
            HttpURLConnection post = (HttpURLConnection) url.openConnection();
            post.setDoOutput(true);
            post.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
            try (OutputStream out = post.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            String page;
            try (InputStream in = post.getInputStream()) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            assertTrue(page.contains("1 file(s) uploaded") && page.contains("<li>a.txt</li>"));
            assertEquals("line one\r\n--X not the end",
                    new String(Files.readAllBytes(new File(books, "a.txt").toPath()), StandardCharsets.UTF_8));
        } finally {
            JNIInterface.httpStop(false);
        }
    }
}
