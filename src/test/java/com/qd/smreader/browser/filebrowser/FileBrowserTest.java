package com.qd.smreader.browser.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.browser.iconifiedText.IconifiedText;
import com.qd.smreader.common.AppStartForTests;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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
}
