package com.qd.smreader.util.file;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.qd.smreader.common.AppStartForTests;
import com.qd.smreaderlib.util.b.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HelpFileUtilTest {

    @Test
    public void helpFileOfThisVersionIsMadeFromTheAssetAndOlderOnesGo() throws Exception {
        Context app = AppStartForTests.init();
        File old = new File(StoragePaths.getDataRootDir(), "readme_0.1_xx.txt");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        String path = HelpFileUtil.getHelpFilePath();
        new File(path).delete();

        assertTrue(HelpFileUtil.checkHelpFile(path, app));
        assertTrue(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).startsWith("使用帮助"));
        assertFalse(old.exists());
    }
}
