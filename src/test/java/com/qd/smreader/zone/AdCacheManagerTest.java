package com.qd.smreader.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.qd.smreader.bookread.ndb.view.AdView;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class AdCacheManagerTest {

    @Test
    public void aDownloadedAdBundleIsUnpackedAndItsVersionKept() throws Exception {
        Application app = AppStartForTests.init();
        new File(StoragePaths.externalDir + StoragePaths.getSubDir()).mkdirs();
        ShadowStatFs.registerStats(StoragePaths.externalDir, 1000, 1000, 1000);
        File zip = new File(StoragePaths.findFile(AdView.adZipPath, 0).getPath());
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("ad.html"));
            out.write("<html>ad</html>".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        AdCacheManager.adVersion = "7";

        new DownloadCallback().onSuccess(0, "http://ads.example/ad.zip");

        File page = new File(StoragePaths.findFile(AdView.contentDirPath + "ad.html", 0).getPath());
        assertTrue(page.isFile());
        assertFalse(zip.exists());
        assertEquals("7", app.getSharedPreferences("magazine_ad", 0).getString("ad_version", null));
        AdCacheManager.updating = true;
        new DownloadCallback().onFailure(new Exception("offline"));
        assertFalse(AdCacheManager.updating);
    }
}
