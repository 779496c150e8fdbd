package com.qd.smreader.bookshelf.newbookshelf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewBookshelfTest {

    @Test
    public void theShelfListsTheBooksOfTheBooksFolderAndOpensOneInItsReader() throws Exception {
        AppStartForTests.init();
        ApplicationInit.serverHost = "http://localhost:9";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = new File(StoragePaths.getOrCreateRootDir());
        root.mkdirs();
        File book = new File(root, "story.txt");
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write("once upon a time".getBytes());
        }

        NewBookshelf shelf = Robolectric.buildActivity(NewBookshelf.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(book.getAbsolutePath(), shelf.adapter.itemAt(0).getFile().getAbsolutePath());
        BookshelfItemView item = (BookshelfItemView) shelf.adapter.getView(0, null, shelf.gridView);
        shelf.gridView.getOnItemClickListener().onItemClick(shelf.gridView, item, 0, 0);
        Intent opened = shadowOf(shelf).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(book.getAbsolutePath(), opened.getStringExtra("absolutePath"));
    }
}
