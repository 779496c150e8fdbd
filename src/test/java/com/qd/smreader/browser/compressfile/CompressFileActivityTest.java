package com.qd.smreader.browser.compressfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.app.handyreader.R;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.browser.iconifiedText.IconifiedText;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class CompressFileActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aZipListsItsBookAndImageEntriesAndOpensATextEntryInTheReader() throws Exception {
        AppStartForTests.init();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(StoragePaths.externalDir, 1000, 1000, 1000);
        new File(StoragePaths.externalDir + StoragePaths.getSubDir()).mkdirs();
        File zip = folder.newFile("pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"data.bin", "story.txt", "cover.png"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(("content of " + name).getBytes());
                out.closeEntry();
            }
        }
        Intent start = new Intent().putExtra("compressfilepath", zip.getPath());
        CompressFileActivity activity = Robolectric.buildActivity(CompressFileActivity.class, start).setup().get();

        ListView list = (ListView) activity.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("cover.png", ((IconifiedText) adapter.getItem(0)).getText());
        assertEquals("story.txt", ((IconifiedText) adapter.getItem(1)).getText());
        // the empty list's message stays hidden under the entries
        assertFalse(activity.findViewById(R.id.text).isShown());

        list.getOnItemClickListener().onItemClick(list, null, 1, 0);
        ShadowActivity shadow = shadowOf(activity);
        Intent opened = null;
        for (int i = 0; i < 1000 && (opened = shadow.getNextStartedActivity()) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(TextViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(zip.getPath(), opened.getStringExtra("absolutePath"));
        assertEquals("story.txt", opened.getStringExtra("chapterName"));
    }
}
