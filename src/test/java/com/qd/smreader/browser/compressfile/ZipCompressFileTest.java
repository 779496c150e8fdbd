package com.qd.smreader.browser.compressfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.qd.smreader.common.AppStartForTests;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipCompressFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void unzipFirstLeavesNoHandleOpenOnTheArchive() throws Exception {
        AppStartForTests.init();
        File zip = folder.newFile("book.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("book.txt"));
            out.write("text".getBytes());
        }
        String archive = zip.getCanonicalPath();

        assertEquals(0, ZipCompressFile.unzipFirst(zip.getPath(), null, null).getCode());

        for (File fd : new File("/proc/self/fd").listFiles()) {
            String link;
            try {
                link = Files.readSymbolicLink(fd.toPath()).toString();
            } catch (IOException closedMeanwhile) {
                continue;
            }
            assertFalse(link, link.startsWith(archive));
        }
    }
}
