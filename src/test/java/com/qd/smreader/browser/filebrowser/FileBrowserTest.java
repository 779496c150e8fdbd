package com.qd.smreader.browser.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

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
