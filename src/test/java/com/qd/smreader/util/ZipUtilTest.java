package com.qd.smreader.util;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

public class ZipUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void filesGoInUnderTheirNamesSkippingEmptySlots() throws Exception {
        File a = tmp.newFile("a.txt");
        Files.write(a.toPath(), "first".getBytes(StandardCharsets.UTF_8));
        File b = new File(tmp.newFolder("sub"), "b.log");
        Files.write(b.toPath(), "second".getBytes(StandardCharsets.UTF_8));
        String zip = new File(tmp.getRoot(), "out.zip").getPath();
        ZipUtil.zipFiles(new String[]{a.getPath(), null, b.getPath()}, zip, "report");
        try (ZipFile file = new ZipFile(zip)) {
            assertEquals(2, file.size());
            assertEquals("report", file.getComment());
            assertEquals("second", new String(file.getInputStream(file.getEntry("b.log")).readAllBytes(),
                    StandardCharsets.UTF_8));
        }
    }
}
