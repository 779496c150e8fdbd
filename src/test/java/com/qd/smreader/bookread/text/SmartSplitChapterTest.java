package com.qd.smreader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.bookread.text.readfile.ChapterIdentify;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.db.ChapterDatabase;
import com.qd.smreader.favorite.data.BookMarkData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SmartSplitChapterTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Binds the split service to the book as the reader does and waits for the split to end. */
    private static void split(String path) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartSplitChapter.class);
        intent.putExtra("absolutePath", path);
        intent.putExtra("chapterName", "");
        intent.putExtra("code", 1); // GBK
        SmartSplitChapter service = Robolectric.buildService(SmartSplitChapter.class, intent).create().get();
        IBinder binder = service.onBind(intent);

        final CountDownLatch done = new CountDownLatch(1);
        ReaderAidl split = ReaderAidl.ServiceStub.asInterface(binder);
        split.registerCallback(new ReadCallback.ClientStub() {
            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            public void onProgress(int readProgress) throws RemoteException {
            }

            @Override
            public void onComplete(int completeState) throws RemoteException {
                done.countDown();
            }
        });
        split.startIdentify();
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void theSplitServiceStoresTheBooksChaptersWhichTheChapterListShows() throws Exception {
        AppStartForTests.init();
        File book = dir.newFile("book.txt");
        FileOutputStream out = new FileOutputStream(book);
        out.write("序\n第一章 风起\n正文一\n第二章 云涌\n正文二\n".getBytes("GBK"));
        out.close();
        split(book.getPath());

        ChapterDatabase db = new ChapterDatabase();
        db.openDatabase(RuntimeEnvironment.getApplication());
        try {
            assertEquals(2, db.getSplitState(book.getPath(), ""));
            Cursor c = db.queryChapters(book.getPath(), "");
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("第一章 风起", c.getString(1));
            assertEquals("序\n".getBytes("GBK").length, c.getLong(2));
            c.moveToNext();
            assertEquals("第二章 云涌", c.getString(1));
            c.close();
        } finally {
            db.close();
        }

        // the reader's chapter list shows the stored chapters
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterIdentify.class)
                .putExtra("absolutePath", book.getPath()).putExtra("chapterName", "").putExtra("from", "TextViewer");
        ChapterIdentify list = Robolectric.buildActivity(ChapterIdentify.class, intent).setup().get();
        for (int i = 0; i < 1000 && (list.listView.getAdapter() == null || list.listView.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.listView.getAdapter().getCount());
        assertEquals("第二章 云涌", ((BookMarkData) list.listView.getAdapter().getItem(1)).getLabel());
        // the tabs sit in one row above the list; the empty text and the paging row stay hidden
        View contents = list.findViewById(R.id.content_1);
        assertEquals(contents.getTop(), list.findViewById(R.id.bookmark_1).getTop());
        assertTrue(contents.getRight() <= list.findViewById(R.id.bookmark_1).getLeft());
        int[] tab = new int[2];
        int[] rows = new int[2];
        contents.getLocationInWindow(tab);
        list.listView.getLocationInWindow(rows);
        assertTrue(tab[1] + contents.getHeight() <= rows[1]);
        assertFalse(list.findViewById(R.id.text).isShown());
        assertFalse(list.findViewById(R.id.layout_floor).isShown());
    }

    @Test
    public void renamingAFolderMovesTheChaptersOfItsBooksOnly() throws Exception {
        AppStartForTests.init();
        ChapterDatabase db = new ChapterDatabase();
        db.openDatabase(RuntimeEnvironment.getApplication());
        try {
            db.insertChapter("/a/b/x.txt", "", 0, "第一章", 0);
            db.insertSplitState("/a/b/x.txt", "");
            db.insertSplitState("/a/bc/y.txt", "");
            assertTrue(db.renamePath("/a/b", "/a/c", false));
            Cursor c = db.queryChapters("/a/c/x.txt", null);
            assertEquals(1, c.getCount());
            c.close();
            assertEquals(0, db.getSplitState("/a/c/x.txt", ""));
            assertEquals(0, db.getSplitState("/a/bc/y.txt", ""));
        } finally {
            db.close();
        }
    }

    @Test
    public void aSplitThatCannotReadTheBookIsNotTakenAsDone() throws Exception {
        AppStartForTests.init();
        String path = new File(dir.getRoot(), "gone.txt").getPath();
        split(path);
        ChapterDatabase db = new ChapterDatabase();
        db.openDatabase(RuntimeEnvironment.getApplication());
        try {
            // state 1: stopped early, so the reader splits it again next time
            assertEquals(1, db.getSplitState(path, ""));
        } finally {
            db.close();
        }
    }
}
