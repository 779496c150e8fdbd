package com.qd.smreader.setting;

import static org.junit.Assert.assertEquals;

import com.qd.smreader.common.AppStartForTests;
import com.qd.smreaderlib.util.b.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ClearCacheActivityTest {

    private static File write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @Test
    public void cacheSizeLeavesOutTheOpenBookAndTheAppsOwnFiles() throws IOException {
        AppStartForTests.init();
        // the cache folders may hold other files already: only what this test adds is counted.
        // A folder is found as the scan finds it (an earlier run may have left one on another volume)
        String own = "t" + System.nanoTime();
        File temp = new File(StoragePaths.resolvePath("/temp"), own);
        File downloads = new File(StoragePaths.resolvePath("/download/cache"), own);
        File web = new File(StoragePaths.resolvePath("/webcache"), own);
        File book = new File(temp, "book.txt");
        ClearCacheActivity.clearCache(book.getAbsolutePath(), "");
        long before = ClearCacheActivity.cacheSize;

        write(book, 100);
        write(new File(temp, "page.tmp"), 10);
        write(new File(temp, "plugin.apk"), 200);
        write(new File(temp, "colorscheme/scheme.ini"), 300);
        write(new File(downloads, "default.jpg"), 400);
        write(new File(downloads, "cover.jpg"), 20);
        write(new File(web, "page.html"), 5);
        ClearCacheActivity.clearCache(book.getAbsolutePath(), "");
        try {
            assertEquals(35, ClearCacheActivity.cacheSize - before);
        } finally {
            delete(temp);
            delete(downloads);
            delete(web);
        }
    }
}
