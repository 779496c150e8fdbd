package com.qd.smreader.lib.netreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qd.netprotocol.NdStyleFormDataTest.Packet;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.zone.novelzone.ChapterSource;
import com.qd.smreader.zone.novelzone.NovelReader;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.b.StoragePaths;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChargeInfoLoaderTest {
    @Test
    public void chapterWithStoredTextIsReadFromDiskAndMissingIndexIsStatus7() throws Exception {
        AppStartForTests.init();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ROBookChapter chapter = new ROBookChapter();
        chapter.setBookName("Novel");
        chapter.setBookId("42");
        chapter.setRawChapterName("c1");
        chapter.setChapterIndex(3);
        String txt = NovelReader.getChapterFilePath(chapter).replace(".zip", ".txt");
        File file = new File(StoragePaths.externalDir + StoragePaths.getSubDir() + "/" + txt);
        file.getParentFile().mkdirs();
        file.createNewFile();
        ROBookChapter[] chapters = {chapter};
        ChargeInfoLoader loader = new ChargeInfoLoader(activity, 0);

        NovelChargeInfo info = loader.loadChargeInfo(new ChapterSource(), chapters, 3, false, false);
        assertEquals(6, info.getStatus());
        assertEquals(file.getPath(), info.getPayInfo());
        assertEquals(7, loader.loadChargeInfo(new ChapterSource(), chapters, 4, false, false).getStatus());
    }

    @Test
    public void freeChapterDownloadedAsZipIsUnpackedAndRead() throws Exception {
        AppStartForTests.init();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("c1.txt"));
            out.write("Chapter one text".getBytes(StandardCharsets.UTF_8));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String catalogUrl = "http://localhost:" + server.getAddress().getPort() + "/zipbook/catalog";
        // the catalog names its own address, beside which each chapter's zip is served
        Packet catalog = new Packet().s("cat1").s(catalogUrl).i(1).i(0).i(1).i(1).record(new Packet()
                .s("k1").i(1).s("Chapter 1").s("c1").i(0).s("").s("").s("0").i(0).i(100).i(0).s(""));
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith("/catalog") ? Packet.reply(catalog) : zip.toByteArray();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            ChapterSource source = new ChapterSource();
            ROBookChapter[] chapters = source.loadChapters(catalogUrl, "zipbook", "ZipNovel");

            NovelChargeInfo info = new ChargeInfoLoader(activity, 0).loadChargeInfo(source, chapters, 1, false, false);
            assertEquals(6, info.getStatus());
            assertTrue(info.getPayInfo(), info.getPayInfo().endsWith("/download/ZipNovel/Chapter 1.txt"));
            assertTrue(new File(info.getPayInfo()).length() > 0);
        } finally {
            server.stop(0);
        }
    }
}
