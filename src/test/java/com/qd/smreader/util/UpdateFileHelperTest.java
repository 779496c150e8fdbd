package com.qd.smreader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qd.smreader.common.AppStartForTests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateFileHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void updateFileIsCopiedToItsPlaceUnderTheCacheFolder() throws Exception {
        AppStartForTests.init();
        UpdateFileHelper helper = new UpdateFileHelper();
        assertTrue(helper.getDirectory().endsWith("/download/update_cache"));
        File from = tmp.newFile("update.apk");
        Files.write(from.toPath(), "apk".getBytes(StandardCharsets.UTF_8));
        File to = new File(tmp.getRoot(), "installed.apk");
        assertTrue(helper.moveFile(from.getPath(), to.getPath()));
        assertEquals("apk", new String(Files.readAllBytes(to.toPath()), StandardCharsets.UTF_8));
    }
}
