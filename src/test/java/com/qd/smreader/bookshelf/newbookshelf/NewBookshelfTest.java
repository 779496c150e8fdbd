package com.qd.smreader.bookshelf.newbookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewBookshelfTest {

    private static File book(String name) throws Exception {
        File book = new File(StoragePaths.getOrCreateRootDir(), name);
        book.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write("once upon a time".getBytes());
        }
        return book;
    }

    private ActivityController<NewBookshelf> controller;

    private NewBookshelf startShelf() {
        controller = Robolectric.buildActivity(NewBookshelf.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @After
    public void closeShelf() {
        controller.destroy();
    }

    private static int positionOf(NewBookshelf shelf, File book) {
        for (int i = 0; shelf.adapter.itemAt(i) != null; i++) {
            if (book.equals(shelf.adapter.itemAt(i).getFile())) {
                return i;
            }
        }
        return -1;
    }

    @Before
    public void appStart() {
        AppStartForTests.init();
        ApplicationInit.serverHost = "http://localhost:9";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void theShelfListsTheBooksOfTheBooksFolderAndOpensOneInItsReader() throws Exception {
        File book = book("story.txt");
        NewBookshelf shelf = startShelf();

        int position = positionOf(shelf, book);
        BookshelfItemView item = (BookshelfItemView) shelf.adapter.getView(position, null, shelf.gridView);
        shelf.gridView.getOnItemClickListener().onItemClick(shelf.gridView, item, position, 0);
        Intent opened = shadowOf(shelf).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(book.getAbsolutePath(), opened.getStringExtra("absolutePath"));
    }

    @Test
    public void theBatchDeleteRemovesOnlyTheBooksChosenInEditMode() throws Exception {
        File chosen = book("a.txt");
        File kept = book("b.txt");
        NewBookshelf shelf = startShelf();
        shelf.refreshGrid();
        BookshelfItemStatusManager.getInstance().updateItem(chosen.getAbsolutePath(), true, "a");

        new DeleteConfirmListener(shelf).onClick(null, 0);
        // the deletion ends by leaving edit mode
        for (int i = 0; i < 1000 && BookshelfItemStatusManager.getInstance().isSelectMode(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(chosen.exists());
        assertTrue(kept.exists());
        assertEquals(-1, positionOf(shelf, chosen));
        assertTrue(positionOf(shelf, kept) >= 0);
    }

    @Test
    public void renamingAnOpenFolderMovesItAndItsBooks() throws Exception {
        File book = book("novels/a.txt");
        // an earlier run leaves the new name's folder behind, and a folder is not renamed onto another
        FileUtil.deleteFile(new File(book.getParentFile().getParentFile(), "classics"));
        NewBookshelf shelf = startShelf();
        int position = positionOf(shelf, book.getParentFile());
        BookshelfItemView folder = (BookshelfItemView) shelf.adapter.getView(position, null, shelf.gridView);
        shelf.gridView.getOnItemClickListener().onItemClick(shelf.gridView, folder, position, 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(shelf.folderBrowser.getOpened());

        shelf.folderBrowser.mEditText.setText("classics");
        shelf.folderBrowser.finishEditing(false);
        File renamed = new File(book.getParentFile().getParentFile(), "classics/a.txt");
        for (int i = 0; i < 1000 && !renamed.exists(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(renamed.exists());
        assertFalse(book.getParentFile().exists());
    }
}
