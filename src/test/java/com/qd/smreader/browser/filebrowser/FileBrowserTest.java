package com.qd.smreader.browser.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.bookread.picture.ViewImage;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.bookread.vipimage.VipImage;
import com.qd.smreader.bookshelf.newbookshelf.NewBookshelf;
import com.qd.smreader.browser.iconifiedText.IconifiedText;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FileBrowserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A folder of books in the app's books folder, which outlives the run. */
    private final File books = new File(StoragePaths.getOrCreateRootDir(), "search shelf");

    @After
    public void deleteTheBooks() {
        FileUtil.deleteFile(books);
    }

    static ListAdapter waitForList(android.app.Activity activity) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.list);
        for (int i = 0; i < 1000 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getAdapter();
    }

    static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((IconifiedText) adapter.getItem(i)).getText());
        }
        return names;
    }

    /** The path label once it shows dir (a folder is listed on another thread). */
    static String waitForPath(FileBrowser browser, File dir) throws InterruptedException {
        TextView path = (TextView) browser.findViewById(R.id.right_text);
        for (int i = 0; i < 1000 && !dir.getAbsolutePath().equals(path.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return path.getText().toString();
    }

    @Test
    public void thePathFollowsTheFolderShownWhoseFirstRowGoesUpAndWhoseFilesHaveTheirMenu() throws Exception {
        AppStartForTests.init();
        File dir = folder.newFolder("books");
        File novels = new File(dir, "novels");
        novels.mkdirs();
        new File(novels, "c.txt").createNewFile();
        FileBrowser browser = Robolectric.buildActivity(FileBrowser.class, new Intent().putExtra("Path", dir.getPath()))
                .setup().get();
        ListView list = (ListView) browser.findViewById(R.id.list);
        assertEquals(dir.getAbsolutePath(), waitForPath(browser, dir));

        list.performItemClick(null, names(waitForList(browser)).indexOf("novels"), 0);
        assertEquals(novels.getAbsolutePath(), waitForPath(browser, novels));
        assertEquals("[" + browser.getString(R.string.menu_up_level) + ", c.txt]", names(list.getAdapter()).toString());
        // the first book of the folder has its operations (copy to the library first)
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        list.performItemClick(null, 0, 0);
        assertEquals(dir.getAbsolutePath(), waitForPath(browser, dir));
    }

    @Test
    public void browsingAFolderListsItsSubfoldersAndBooksAndATapOpensTheBook() throws Exception {
        AppStartForTests.init();
        File dir = folder.newFolder("books");
        new File(dir, "novels").mkdirs();
        File book = new File(dir, "a.txt");
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write("text".getBytes());
        }
        new File(dir, "notes.xyz").createNewFile();

        Intent start = new Intent().putExtra("Path", dir.getPath());
        FileBrowser browser = Robolectric.buildActivity(FileBrowser.class, start).setup().get();
        ListAdapter adapter = waitForList(browser);

        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((IconifiedText) adapter.getItem(i)).getText());
        }
        assertTrue(names.toString(), names.contains("novels") && names.contains("a.txt") && !names.contains("notes.xyz"));

        ListView list = (ListView) browser.findViewById(R.id.list);
        list.getOnItemClickListener().onItemClick(list, null, names.indexOf("a.txt"), 0);
        Intent opened = shadowOf(browser).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(book.getAbsolutePath(), opened.getStringExtra("absolutePath"));
    }

    /** The shelf's ＋ → 导入本地书籍 opens the browser on the books folder, where the user opens the folder of the books. */
    private ActivityController<FileBrowser> openTheBooksFromTheShelf() throws Exception {
        AppStartForTests.init();
        for (String name : new String[] {"gamma rays.txt", "tales/old gamma.txt", "beta.txt"}) {
            new File(books, name).getParentFile().mkdirs();
            Files.write(new File(books, name).toPath(), "text".getBytes());
        }
        NewBookshelf shelf = Robolectric.buildActivity(NewBookshelf.class).setup().get();
        shelf.findViewById(R.id.bookshelf_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View row = ContentServerForTests.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "WiFi传书");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView options = (ListView) row.getParent();
        assertEquals("导入本地书籍", options.getAdapter().getItem(0).toString());
        options.performItemClick(options.getChildAt(0), 0, 0);
        ActivityController<FileBrowser> controller = Robolectric.buildActivity(FileBrowser.class,
                shadowOf(shelf).getNextStartedActivity()).setup();
        FileBrowser browser = controller.get();
        assertEquals(StoragePaths.getOrCreateRootDir(), waitForPath(browser, new File(StoragePaths.getOrCreateRootDir())));
        ((ListView) browser.findViewById(R.id.list)).performItemClick(null, names(waitForList(browser)).indexOf("search shelf"), 0);
        waitForPath(browser, books);
        return controller;
    }

    /** Searches the shown folder for the word from the title bar's 搜索; the result list's title row. */
    private static String search(FileBrowser browser, String word) throws InterruptedException {
        ContentServerForTests.tap(browser.getWindow().getDecorView(), "搜索");
        EditText keyword = (EditText) browser.findViewById(R.id.keyword_text);
        assertTrue(keyword.isShown() && keyword.getHeight() > 0);
        keyword.setText(word);
        ListView list = (ListView) browser.findViewById(R.id.list);
        ListAdapter shown = list.getAdapter();
        browser.findViewById(R.id.btn_search_start).performClick();
        ContentServerForTests.waitFor(() -> list.getAdapter() != shown && names(list.getAdapter()).get(0).startsWith("共找到"));
        return names(list.getAdapter()).get(0);
    }

    @Test
    public void theTitleBarsSearchFindsTheShownFoldersBooksByAWord() throws Exception {
        FileBrowser browser = openTheBooksFromTheShelf().get();
        assertEquals("共找到2个", search(browser, "gamma"));
        List<String> found = names(((ListView) browser.findViewById(R.id.list)).getAdapter());
        assertTrue(found.toString(), found.contains("gamma rays.txt") && found.contains("old gamma.txt"));
        assertEquals("共找到0个", search(browser, "qqqzzz"));
    }

    @Test
    public void backAfterABookOpenedFromTheSearchReturnsToTheFolderTheSearchBeganIn() throws Exception {
        ActivityController<FileBrowser> controller = openTheBooksFromTheShelf();
        FileBrowser browser = controller.get();
        search(browser, "rays");
        ListView list = (ListView) browser.findViewById(R.id.list);
        list.performItemClick(null, names(list.getAdapter()).indexOf("gamma rays.txt"), 0);
        assertEquals(TextViewerActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        // back from the reader
        controller.pause().stop().restart().resume();
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ContentServerForTests.waitFor(() -> names(list.getAdapter()).contains("beta.txt"));
        assertEquals(books.getAbsolutePath(), waitForPath(browser, books));
        assertEquals("[" + browser.getString(R.string.menu_up_level) + ", tales, beta.txt, gamma rays.txt]",
                names(list.getAdapter()).toString());
        assertNull(shadowOf(browser).getNextStartedActivity());
    }

    /** Long-presses the row of the name, picks 重命名 in its menu and confirms the new name. */
    private static void rename(FileBrowser browser, String name, String newName) {
        ListView list = (ListView) browser.findViewById(R.id.list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, names(list.getAdapter()).indexOf(name), 0);
        shadowOf(Looper.getMainLooper()).idle();
        View row = ContentServerForTests.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重命名");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView operations = (ListView) row.getParent();
        operations.performItemClick(row, operations.getPositionForView(row), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.newfilename)).setText(newName);
        ContentServerForTests.tap(dialog.getWindow().getDecorView(), browser.getString(R.string.common_btn_confirm));
    }

    @Test
    public void aRenameOntoATakenNameSaysSoAndOneToAFreeNameRenames() throws Exception {
        FileBrowser browser = openTheBooksFromTheShelf().get();
        File beta = new File(books, "beta.txt");
        rename(browser, "beta.txt", "gamma rays");
        assertEquals("重命名失败，该名称已存在", ShadowToast.getTextOfLatestToast());
        assertTrue(beta.exists());

        rename(browser, "beta.txt", "delta");
        ContentServerForTests.waitFor(() -> new File(books, "delta.txt").exists());
        assertTrue(new File(books, "delta.txt").exists());
        assertFalse(beta.exists());
    }

    @Test
    public void aPictureThatCannotBeDecodedSaysSo() throws Exception {
        // the host decodes what is no picture as one, unless told not to, as the platform does not
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        books.mkdirs();
        Files.write(new File(books, "broken.png").toPath(), "not a picture".getBytes());
        FileBrowser browser = openTheBooksFromTheShelf().get();
        ListView list = (ListView) browser.findViewById(R.id.list);
        list.performItemClick(null, names(list.getAdapter()).indexOf("broken.png"), 0);
        // the picture reader hands a picture of the screen's size on to the picture viewer
        ContentServerForTests.open(VipImage.class);
        ViewImage viewer = ContentServerForTests.open(ViewImage.class);
        assertTrue(viewer.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("图片无法解码", ShadowToast.getTextOfLatestToast());
    }
}
