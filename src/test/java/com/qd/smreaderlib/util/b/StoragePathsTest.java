package com.qd.smreaderlib.util.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qd.smreader.base.app.AppContext;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoragePathsTest {

    @Test
    public void resolvesRelativePathsUnderTheRootAndFindsStoredFiles() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // books go to the (test's) external storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(StoragePaths.externalDir + StoragePaths.getSubDir()).mkdirs();
        String name = "/temp/paths/" + System.nanoTime() + ".txt";
        String path = StoragePaths.resolvePath(name);
        assertEquals(StoragePaths.getOrCreateRootDir() + name, path);
        assertEquals(name, StoragePaths.stripSubDir(path));
        assertEquals(path, StoragePaths.resolvePath(path));
        assertFalse(StoragePaths.isStored(name));

        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(1);
        }
        assertTrue(StoragePaths.isStored(name.substring(1)));
        assertEquals(path, StoragePaths.resolveExistingPath(name));
    }
}
