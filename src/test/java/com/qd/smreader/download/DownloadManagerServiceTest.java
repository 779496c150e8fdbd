package com.qd.smreader.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.FileObserver;
import android.os.Looper;
import android.util.SparseArray;

import com.qd.smreader.bookread.ndb.db.DownloadDatabase;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfFileObserver;
import com.qd.smreader.common.AppStartForTests;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final byte[] body = new byte[20000];
    private HttpServer server;
    private String base;
    private DownloadManagerService service;
    private DownloadServiceBinder binder;
    private final List<String> events = new ArrayList<>();
    private int lastProgress = -1;

    @Before
    public void setUp() throws Exception {
        AppStartForTests.init();
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean slow = exchange.getRequestURI().getPath().startsWith("/slow");
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, body.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = from; i < body.length; i += 1000) {
                    out.write(body, i, Math.min(1000, body.length - i));
                    out.flush();
                    if (slow) Thread.sleep(100);
                }
            } catch (Exception stopped) {
                // the client went away
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        service = Robolectric.buildService(DownloadManagerService.class).create().get();
        binder = DownloadServiceBinder.Stub.asInterface(service.onBind(new Intent()));
        binder.registerCallback(new DownloadClient.Stub() {
            public void onReady() {
            }

            public void onDownloadStopped(int type, String id) {
                events.add("stopped " + id);
            }

            public void onProgress(int type, String id, int value) {
                lastProgress = value;
            }

            public void onSizeKnown(int type, String id, long size) {
            }

            public void onBytesDownloaded(int type, String id, long amount, long total) {
            }

            public void onDownloadFailed(int type, String id) {
                events.add("failed " + id);
            }

            public void onDownloadWaiting(int type, String id) {
                events.add("waiting " + id);
            }

            public void onDownloadStarted(int type, String id) {
                events.add("started " + id);
            }

            public void onDownloadCompleted(int type, String id) {
                events.add("completed " + id);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private DownloadData book(String name) {
        DownloadData data = new DownloadData();
        data.setType(DownloadData.toType(".txt"));
        data.setId(name);
        data.setName(name);
        data.setUrl(base + "/" + name);
        data.setPath(new File(tmp.getRoot(), name).getPath());
        return data;
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 10000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aFinishedBookLandsOnTheShelf() throws Exception {
        DownloadData data = book("book.txt");
        binder.download(data);
        await(() -> events.contains("completed book.txt"));

        assertTrue(events.contains("started book.txt"));
        assertEquals(1000, lastProgress);
        assertEquals(2, data.getState());
        assertArrayEquals(body, Files.readAllBytes(new File(data.getPath()).toPath()));
        SparseArray<String> created = BookshelfFileObserver.getInstance().getPendingPaths().get(FileObserver.CREATE);
        assertTrue(created.indexOfValue(data.getPath()) >= 0);
        assertFalse(binder.isTaskRunning("book.txt"));
    }

    @Test
    public void aPausedDownloadResumesFromItsPart() throws Exception {
        DownloadData first = book("slow.txt");
        binder.download(first);
        await(() -> events.contains("started slow.txt") && lastProgress > 0);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("slow.txt", shadowOf(notifications).getAllNotifications().get(0).tickerText.toString());
        binder.pauseTask(first.getType(), "slow.txt");
        await(() -> events.contains("stopped slow.txt"));
        assertEquals(1, first.getState());
        long part = new File(first.getPath() + ".temp").length();
        assertTrue(part > 0 && part < body.length);

        binder.download(first);
        await(() -> events.contains("completed slow.txt"));
        assertArrayEquals(body, Files.readAllBytes(new File(first.getPath()).toPath()));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aNewDownloadGoesFirstAndTheRunningOneWaitsThenFinishes() throws Exception {
        DownloadData running = book("slow3.txt");
        binder.download(running);
        await(() -> events.contains("started slow3.txt") && lastProgress > 0);
        DownloadData next = book("next.txt");
        binder.download(next);
        await(() -> events.contains("waiting slow3.txt"));
        assertTrue(binder.isTaskRunning("slow3.txt"));

        await(() -> events.contains("completed slow3.txt"));
        assertTrue(events.indexOf("completed next.txt") >= 0);
        assertTrue(events.indexOf("completed next.txt") < events.indexOf("completed slow3.txt"));
        assertArrayEquals(body, Files.readAllBytes(new File(running.getPath()).toPath()));
    }

    @Test
    public void aMissingFileFailsItsDownloadAndTheWaitingOneGoesOn() throws Exception {
        DownloadData running = book("slow4.txt");
        binder.download(running);
        await(() -> events.contains("started slow4.txt") && lastProgress > 0);
        DownloadData missing = book("missing.txt");
        missing.setUrl(base + "/missing.txt?none");
        server.createContext("/missing.txt", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        binder.download(missing);
        await(() -> events.contains("completed slow4.txt"));

        assertEquals(5, missing.getState());
        assertTrue(events.contains("failed missing.txt"));
        assertFalse(new File(missing.getPath()).exists());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("missing.txt:"));
        assertArrayEquals(body, Files.readAllBytes(new File(running.getPath()).toPath()));
        // the service's next start keeps the failed state
        DownloadManagerService next = Robolectric.buildService(DownloadManagerService.class).create().get();
        assertEquals(5, DownloadManagerService.findById("missing.txt", next.downloadList).getState());
    }

    @Test
    public void aDownloadRecordedAsDoneKeepsItsState() throws Exception {
        DownloadData data = book("done.txt");
        tmp.newFile("done.txt");
        data.setState(2);
        DownloadDatabase.addDownload(RuntimeEnvironment.getApplication(), data);
        assertEquals(2, DownloadDatabase.checkDownloadState(RuntimeEnvironment.getApplication(), data.getType(),
                "done.txt", data.getPath()));
    }

    @Test
    public void aBookFileMovedToAnotherFolderKeepsItsNameInTheBookTable() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("E-ZINE", Context.MODE_PRIVATE, null);
        DownloadDatabase.createBookTable(db);
        db.execSQL("insert into T_BOOK(ID, FILEPATH) values('moved', '/sdcard/a/book.ndb')");
        DownloadDatabase.updateBookFilePath("/sdcard/a/book.ndb", "/sdcard/b/book.ndb");
        assertEquals("/sdcard/b/book.ndb", DatabaseUtils.stringForQuery(db, "select FILEPATH from T_BOOK where ID = 'moved'", null));
        db.close();
    }

    @Test
    public void aCancelledDownloadLeavesNoFileAndNoTask() throws Exception {
        DownloadData data = book("slow2.txt");
        binder.download(data);
        await(() -> events.contains("started slow2.txt") && lastProgress > 0);
        binder.cancelTask(data.getType(), "slow2.txt");
        await(() -> events.contains("stopped slow2.txt"));

        assertFalse(binder.isTaskRunning("slow2.txt"));
        assertFalse(new File(data.getPath() + ".temp").exists());
        assertFalse(events.contains("completed slow2.txt"));
    }
}
