package com.qd.smreader.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.qd.smreader.base.app.AppContext;
import com.qd.smreader.favorite.BookNoteWriter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookShelfPathUtilsTest {

    private static File book(File dir, String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return file;
    }

    @Test
    public void dragOneBookOnAnotherMakesAFolderOfBothThenRemovingItDeletesThem() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BookShelfPathUtils.reset();
        File root = BookShelfPathUtils.getBookDir();
        root.mkdirs();
        File a = book(root, "a.txt");
        File b = book(root, "b.txt");
        String name = BookShelfPathUtils.createFolderName(root.getAbsolutePath());

        File folder = BookShelfPathUtils.mergeIntoFolder(a, b, name);
        assertEquals(new File(root, name), folder);
        assertFalse(a.exists());
        assertTrue(new File(folder, "a.txt").exists() && new File(folder, "b.txt").exists());
        assertEquals(folder.getAbsolutePath(), BookShelfPathUtils.getFolderKey(new File(folder, "a.txt").getAbsolutePath()));

        // a second book of the same name gets "1" before its extension
        File other = book(root, "b.txt");
        BookShelfPathUtils.mergeIntoFolder(folder, other, name);
        assertTrue(new File(folder, "b1.txt").exists());
        assertEquals(BookShelfPathUtils.RESULT_EXISTS,
                BookShelfPathUtils.moveFile(new File(folder, "b1.txt"), new File(folder, "b.txt").getAbsolutePath(), null));

        assertTrue(BookShelfPathUtils.removeBook(null, null, folder, new BookNoteWriter()));
        assertFalse(folder.exists());
    }

    @Test
    public void theShelfShowsFoldersAndListedBooksButNotTheAppsOwnOrHiddenFiles() throws Exception {
        File root = java.nio.file.Files.createTempDirectory("shelf").toFile();
        BookShelfFileFilter filter = new BookShelfFileFilter(new String[]{"/covers", ".tmp"},
                new String[]{"Books"}, new String[]{"/", ".txt", ".epub"});
        File covers = new File(root, "covers");
        covers.mkdirs();
        File folder = new File(root, "novels");
        folder.mkdirs();
        assertEquals(BookShelfFileFilter.BookShelfFilterTypes.Excluded, filter.getFilterType(covers));
        assertEquals(BookShelfFileFilter.BookShelfFilterTypes.NeedDisplay, filter.getFilterType(folder));
        assertTrue(filter.accept(book(root, "A.TXT")));
        assertFalse(filter.accept(book(root, "a.txt.tmp")));
        assertFalse(filter.accept(book(root, ".hidden.txt")));
        assertEquals(BookShelfFileFilter.BookShelfFilterTypes.NotListed, filter.getFilterType(book(root, "a.doc")));
    }
}
