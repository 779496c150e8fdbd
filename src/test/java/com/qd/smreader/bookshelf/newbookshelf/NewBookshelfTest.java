package com.qd.smreader.bookshelf.newbookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.browser.filebrowser.FileBrowser;
import com.qd.smreader.browser.iconifiedText.IconifiedText;
import com.qd.netprotocol.NdStyleFormDataTest.Packet;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.view.TimerPagerLayout;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The shelf as a phone shows it: its cells are found in the laid out grid and tapped there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewBookshelfTest {
    @Rule
    public TemporaryFolder sdCard = new TemporaryFolder();

    /** What the tests put in the app's storage, which outlives the run. */
    private final List<File> written = new ArrayList<>();

    private File book(String name) throws Exception {
        File book = new File(StoragePaths.getOrCreateRootDir(), name);
        written.add(new File(StoragePaths.getOrCreateRootDir(), name.split("/")[0]));
        book.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write("once upon a time".getBytes());
        }
        return book;
    }

    private ActivityController<NewBookshelf> controller;

    private NewBookshelf startShelf() {
        controller = Robolectric.buildActivity(NewBookshelf.class).setup();
        idle();
        return controller.get();
    }

    @Before
    public void appStart() {
        AppStartForTests.init();
        ApplicationInit.serverHost = "http://localhost:9";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void closeShelfAndCleanUp() {
        if (controller != null) {
            controller.destroy();
        }
        for (File file : written) {
            FileUtil.deleteFile(file);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The grid's cell of the file, the grid scrolled to it; null unless a user sees it on the screen. */
    private static BookshelfItemView cell(BookshelfGridView grid, File file) {
        BookshelfBaseAdapter adapter = (BookshelfBaseAdapter) grid.getOriginalAdapter();
        for (int i = 0; adapter.getFolder(i) != null; i++) {
            if (file.equals(adapter.getFolder(i).getFile())) {
                int position = grid.getHeaderViewCount() * grid.getNumColumns() + i;
                grid.setSelection(position);
                idle();
                View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
                return cell != null && cell.getGlobalVisibleRect(new Rect()) ? (BookshelfItemView) cell : null;
            }
        }
        return null;
    }

    private static void tap(BookshelfGridView grid, View cell) {
        grid.performItemClick(cell, grid.getPositionForView(cell), 0);
        idle();
    }

    /** A long press on a shelf cell, which chooses its book. */
    public static void longPress(BookshelfGridView grid, View cell) {
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 3f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void waitForEditModeEnd() throws InterruptedException {
        for (int i = 0; i < 1000 && BookshelfItemStatusManager.getInstance().isSelectMode(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Long press on the name's row of the file browser, then its menu's first operation: copy to the library. */
    private void copyToLibrary(FileBrowser browser, String name, String... copies) throws Exception {
        written.add(new File(StoragePaths.getOrCreateRootDir(), name));
        ListView list = (ListView) browser.findViewById(R.id.list);
        int row = -1;
        for (int i = 0; i < 1000 && row < 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (int r = 0; list.getAdapter() != null && r < list.getAdapter().getCount(); r++) {
                row = name.equals(((IconifiedText) list.getAdapter().getItem(r)).getText()) ? r : row;
            }
        }
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView operations = find(menu, ListView.class);
        assertEquals(browser.getResources().getStringArray(R.array.fileoperations_not_lib_folder)[0],
                operations.getAdapter().getItem(0).toString());
        operations.performItemClick(operations.getChildAt(0), 0, 0);
        for (String copy : copies) {
            File copied = new File(StoragePaths.getOrCreateRootDir(), copy);
            for (int i = 0; i < 1000 && copied.length() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        idle();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = type.isInstance(child) ? child
                    : child instanceof ViewGroup ? find((ViewGroup) child, type) : null;
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }

    private FileBrowser startFileBrowser(File dir, String... books) throws Exception {
        for (String name : books) {
            File book = new File(dir, name);
            book.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(book)) {
                out.write("once upon a time".getBytes());
            }
        }
        return Robolectric.buildActivity(FileBrowser.class, new Intent().putExtra("Path", dir.getPath())).setup().get();
    }

    @Test
    public void booksCopiedToTheLibraryFromTheFileBrowserShowAsCellsOnTheShelf() throws Exception {
        // ＋ → 导入本地书籍 opens the file browser, where the user goes to the books' folder
        NewBookshelf shelf = startShelf();
        shelf.findViewById(R.id.bookshelf_add).performClick();
        find((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class)
                .performItemClick(null, 0, 0);
        assertEquals(FileBrowser.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop();
        FileBrowser browser = startFileBrowser(sdCard.getRoot(), "harbour lights.txt", "river song.txt");
        copyToLibrary(browser, "harbour lights.txt", "harbour lights.txt");
        copyToLibrary(browser, "river song.txt", "river song.txt");

        controller.restart().resume();
        idle();
        String root = StoragePaths.getOrCreateRootDir();
        assertEquals("harbour lights", cell(shelf.gridView, new File(root, "harbour lights.txt")).nameView.getText());
        assertEquals("river song", cell(shelf.gridView, new File(root, "river song.txt")).nameView.getText());
    }

    @Test
    public void aFolderCopiedToTheLibraryShowsAsAFolderOfItsBooks() throws Exception {
        FileBrowser browser = startFileBrowser(sdCard.getRoot(), "sea tales/coast.txt", "sea tales/tide.txt");
        copyToLibrary(browser, "sea tales", "sea tales/coast.txt", "sea tales/tide.txt");

        NewBookshelf shelf = startShelf();
        BookshelfItemView folder = cell(shelf.gridView, new File(StoragePaths.getOrCreateRootDir(), "sea tales"));
        assertTrue(folder.isFolder());
        assertEquals(2, folder.getBookshelfItem().getChildren().size());
    }

    @Test
    public void theShelfListsTheBooksOfTheBooksFolderAndOpensOneInItsReaderOnATap() throws Exception {
        File book = book("story.txt");
        NewBookshelf shelf = startShelf();

        tap(shelf.gridView, cell(shelf.gridView, book));
        Intent opened = shadowOf(shelf).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(book.getAbsolutePath(), opened.getStringExtra("absolutePath"));
    }

    @Test
    public void aLongPressEntersEditModeWithTheBookChosenAndTheBatchDeleteRemovesOnlyIt() throws Exception {
        File chosen = book("a.txt");
        File kept = book("b.txt");
        NewBookshelf shelf = startShelf();
        longPress(shelf.gridView, cell(shelf.gridView, chosen));
        assertTrue(BookshelfItemStatusManager.getInstance().isSelectMode());
        assertEquals(View.VISIBLE, shelf.editLayout.getVisibility());

        shelf.findViewById(R.id.bookshelf_batch_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        waitForEditModeEnd();
        assertFalse(chosen.exists());
        assertTrue(kept.exists());
        assertNull(cell(shelf.gridView, chosen));
        assertNotNull(cell(shelf.gridView, kept));
    }

    @Test
    public void theHeaderAdStopsTurningInEditModeAndTurnsAgainAfterIt() throws Exception {
        // the shelf's cached header reply: one bookshelf ad form of two pages, fresh for an hour
        File reply = new File(StoragePaths.resolvePath("/download/bookshelf_toppanel/data.dat"));
        written.add(reply);
        reply.getParentFile().mkdirs();
        Packet page = new Packet().s("").s("").s("").s("Ad").s("").s("").i(0).s("").i(1);
        Packet form = new Packet().i(28).s("").s("").i(0).s("").s("").s("").i(2).i(0).i(0).i(0).s("").s("ad").s("")
                .s("").s("").i(0).i(0).s("").i(0).s("").i(1).i(20).i(2).record(page).record(page);
        try (FileOutputStream out = new FileOutputStream(reply)) {
            out.write(Packet.reply(new Packet().s("").s("").i(3600).s("").i(0).s("").i(1).record(form).s("")));
        }
        File book = book("a.txt");
        NewBookshelf shelf = startShelf();
        TimerPagerLayout ad = null;
        for (int i = 0; i < 1000 && ad == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            ad = find((ViewGroup) shelf.getWindow().getDecorView(), TimerPagerLayout.class);
        }
        longPress(shelf.gridView, cell(shelf.gridView, book));
        int shown = ad.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(shown, ad.getCurrentItem());

        shelf.findViewById(R.id.finish_edit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1 - shown, ad.getCurrentItem());
    }

    @Test
    public void aBookChosenInEditModeMovesIntoTheFolderTappedInTheMoveMenu() throws Exception {
        File chosen = book("harbour.txt");
        File folder = book("sea tales/coast.txt").getParentFile();
        NewBookshelf shelf = startShelf();
        longPress(shelf.gridView, cell(shelf.gridView, chosen));

        shelf.findViewById(R.id.bookshelf_batch_move_btn).performClick();
        idle();
        BookshelfGridView groups = (BookshelfGridView) shelf.findViewById(R.id.bookshelf_classifier)
                .findViewById(R.id.bookshelf_folder_browser_gridview);
        tap(groups, cell(groups, folder));
        waitForEditModeEnd();
        assertFalse(chosen.exists());
        assertTrue(new File(folder, "harbour.txt").exists());
        assertNull(cell(shelf.gridView, chosen));
        assertEquals(2, cell(shelf.gridView, folder).getBookshelfItem().getChildren().size());
    }

    @Test
    public void aFolderOpensOnATapShowingItsBooksAndRenamesWithItsBooks() throws Exception {
        File book = book("novels/a.txt");
        // an earlier run leaves the new name's folder behind, and a folder is not renamed onto another
        File renamedFolder = new File(book.getParentFile().getParentFile(), "classics");
        FileUtil.deleteFile(renamedFolder);
        written.add(renamedFolder);
        NewBookshelf shelf = startShelf();
        tap(shelf.gridView, cell(shelf.gridView, book.getParentFile()));
        assertTrue(shelf.folderBrowser.getOpened());
        assertEquals("a", cell(shelf.folderBrowser.fullview, book).nameView.getText());

        shelf.folderBrowser.mEditText.setText("classics");
        shelf.folderBrowser.finishEditing(false);
        File renamed = new File(renamedFolder, "a.txt");
        for (int i = 0; i < 1000 && !renamed.exists(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(renamed.exists());
        assertFalse(book.getParentFile().exists());
    }
}
