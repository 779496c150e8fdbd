package com.qd.smreader.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreaderlib.util.b.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClearCacheActivityTest {

    private static File write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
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

    @Test
    public void cacheSizeLeavesOutTheImagesSettingsFiles() throws IOException {
        AppStartForTests.init();
        File images = new File(StoragePaths.resolvePath("/Images"), "t" + System.nanoTime());
        ClearCacheActivity.clearCache("", "");
        long before = ClearCacheActivity.cacheSize;
        write(new File(images, "comic.cfg"), 100);
        write(new File(images, "page.jpg"), 10);
        ClearCacheActivity.clearCache("", "");
        try {
            assertEquals(10, ClearCacheActivity.cacheSize - before);
        } finally {
            delete(images);
        }
    }

    @Test
    public void fromTheSettingsTheQuestionShowsAloneUntilClearDeletesTheCacheAndKeepsTheBooks() throws Exception {
        AppStartForTests.init();
        ShuCheng shell = AppStartForTests.startShell().get();
        shell.getCurrentActivity().findViewById(R.id.bookshelf_person_btn).performClick();
        shell.findViewById(R.id.recommend_list).findViewById(R.id.btn_setting).performClick();
        View settings = ContentServerForTests.open(SettingEx.class).getWindow().getDecorView();
        String own = "t" + System.nanoTime();
        File book = write(new File(StoragePaths.getOrCreateRootDir(), own + ".txt"), 10);
        List<File> cached = new ArrayList<File>();
        for (String folder : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.cachePath)) {
            // earlier tests may have left a cache folder on each volume; the app clears the one that it finds
            // first, so all are removed here and 暂无缓存 at the end reads this test's own files
            String dir;
            while ((dir = StoragePaths.resolveExistingPath(folder)) != null && delete(new File(dir))) {
            }
            cached.add(write(new File(StoragePaths.resolvePath(folder), own + "/page.tmp"), 10));
        }
        try {
            for (boolean clear : new boolean[] {false, true}) {
                ContentServerForTests.tap(settings, "清除缓存");
                ClearCacheActivity page = ContentServerForTests.open(ClearCacheActivity.class);
                View window = page.getWindow().getDecorView();
                // only the question shows until 清除 is tapped
                assertTrue(page.findViewById(R.id.layout_clear_notice).isShown());
                assertFalse(page.findViewById(R.id.layout_clear_pg).isShown());
                assertNotNull(ContentServerForTests.shown(window, "确定清除缓存吗？"));
                ContentServerForTests.tap(window, clear ? "清除" : "取消");
                if (clear) {
                    assertFalse(page.findViewById(R.id.layout_clear_notice).isShown());
                    assertTrue(page.findViewById(R.id.layout_clear_pg).isShown());
                }
                ContentServerForTests.waitFor(page::isFinishing);
                shadowOf(Looper.getMainLooper()).idle();
                for (File file : cached) {
                    assertEquals(!clear, file.exists());
                }
            }
            assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
            assertTrue(book.exists());
            ContentServerForTests.tap(settings, "清除缓存");
            assertEquals("暂无缓存", ShadowToast.getTextOfLatestToast());
        } finally {
            book.delete();
            for (File file : cached) {
                delete(file.getParentFile());
            }
        }
    }
}
