package com.qd.smreader.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.favorite.data.BookNoteData;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class CompressFileOpenerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anImageOpenedFromANoteIsExtractedForTheViewer() throws Exception {
        AppStartForTests.init();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(StoragePaths.externalDir, 1000, 1000, 1000);
        new File(StoragePaths.externalDir + StoragePaths.getSubDir()).mkdirs();
        File zip = folder.newFile("album.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("page1.png"));
            out.write("picture".getBytes());
        }
        BookNoteData note = new BookNoteData();
        note.setPath(zip.getPath());
        note.setChapterName("page1.png");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CompressFileOpener.openCompressFileFromNote(activity, note, new CompressFileOpener.OpenCallback() {
        });

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("picture", new String(Files.readAllBytes(new File(opened.getStringExtra("absolutePath")).toPath())));
    }
}
