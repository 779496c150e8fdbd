package com.qd.smreader.newreader.widget.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.base.app.AppContext;
import com.qd.smreader.newreader.model.data.ChapterDownloader;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.lib.netreader.NovelChargeInfo;
import com.qd.smreader.newreader.model.manager.AutoBuyManager;
import com.qd.smreader.newreader.model.manager.ChargeInfoStore;
import com.qd.smreader.newreader.model.manager.ChapterFileManager;
import com.qd.smreader.zone.novelzone.ROBookChapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineChapterTest {

    @Before
    public void setUp() {
        ApplicationInit.appContext = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());
        ReaderSettings.init(RuntimeEnvironment.getApplication());
        ApplicationInit.serverHost = "http://127.0.0.1:9/";
        ApplicationInit.packageName = RuntimeEnvironment.getApplication().getPackageName();
    }

    /** Answers one HTTP request on this machine with the body; the address to ask. */
    public static String serveOnce(final byte[] body) throws IOException {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            try (ServerSocket s = server; Socket client = s.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
                String line;
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                    // request head
                }
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(body);
                out.flush();
            } catch (IOException ignored) {
                // the test fails on the missing chapter
            }
        });
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/chapter1.txt";
    }

    @Test
    public void chapterFetchedFromTheServerIsCachedAndReadOn() throws Exception {
        String text = "第一段文字。\n第二段文字。\n";
        ROBookChapter chapter = new ROBookChapter();
        chapter.setBookId("online1");
        chapter.setBookName("online1");
        chapter.setChapterKey("k1");
        chapter.setRawChapterName("chapter1");
        chapter.setChapterTitle("第一章 开始");
        chapter.setPaidByType(1);

        String path = ChapterDownloader.getInstance()
                .download(serveOnce(text.getBytes(StandardCharsets.UTF_8)), chapter, "k1").blockingGet();
        assertEquals(text, new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        assertNotNull(ChapterFileManager.getInstance().getExistingChapterPath(chapter));

        AutoBuyManager.getInstance().getCatalog().chapters.add(chapter);
        LocalPageLoader loader = new LocalPageLoader(new PageView(RuntimeEnvironment.getApplication()));
        List<TxtPage> pages = loader.loadChapterPage(0, false);
        assertFalse(pages.isEmpty());
        StringBuilder shown = new StringBuilder();
        for (TxtPage page : pages) {
            for (String l : page.lines) {
                shown.append(l);
            }
        }
        assertTrue(shown.toString().contains("第二段文字"));
    }

    @Test
    public void theChapterOfAnotherBookAtTheSameIndexIsNotShown() throws Exception {
        // book one's first chapter was fetched by the reader: its charge info names the text file
        File text = File.createTempFile("book1", ".txt");
        Files.write(text.toPath(), "第一本书的文字。\n".getBytes(StandardCharsets.UTF_8));
        ROBookChapter first = new ROBookChapter();
        first.setBookId("book1");
        NovelChargeInfo fetched = new NovelChargeInfo();
        fetched.setChapter(first);
        fetched.setPayInfo(text.getPath());
        ChargeInfoStore.getInstance().saveChargeInfo(fetched);

        // book two opens at its first chapter, not fetched yet
        ROBookChapter chapter = new ROBookChapter();
        chapter.setBookId("book2");
        chapter.setBookName("book2");
        chapter.setRawChapterName("chapter1");
        chapter.setChapterTitle("0001 第一章");
        AutoBuyManager.getInstance().reset();
        AutoBuyManager.getInstance().getCatalog().chapters.add(chapter);
        assertNull(new LocalPageLoader(new PageView(RuntimeEnvironment.getApplication())).loadChapterPage(0, true));
        text.delete();
    }
}
