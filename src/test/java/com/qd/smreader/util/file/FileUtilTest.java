package com.qd.smreader.util.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileFilter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void filesAreWrittenListedThroughFoldersSizedAndDeletedByFilter() {
        File root = tmp.getRoot();
        FileUtil.appendToFile("old text", new File(root, "a.txt").getPath());
        FileUtil.appendToFile("book", new File(root, "a.txt").getPath());
        FileUtil.appendToFile("nested", new File(root, "sub/deep/b.txt").getPath());
        FileUtil.appendToFile("x", new File(root, "sub/c.log").getPath());
        assertArrayEquals("book".getBytes(StandardCharsets.UTF_8), FileUtil.readBytes(new File(root, "a.txt")));

        FileFilter txtAndFolders = f -> f.isDirectory() || f.getName().endsWith(".txt");
        File[] found = FileUtil.listFiles(root, txtAndFolders, true);
        String[] names = new String[found.length];
        for (int i = 0; i < found.length; i++) {
            names[i] = found[i].getName();
        }
        Arrays.sort(names);
        assertArrayEquals(new String[]{"a.txt", "b.txt"}, names);
        assertEquals(10, FileUtil.calculateSize(root, txtAndFolders));

        FileUtil.deleteFiltered(new File(root, "sub"), f -> f.getName().endsWith(".log"));
        assertFalse(new File(root, "sub/c.log").exists());
        assertTrue(new File(root, "sub/deep/b.txt").exists());
    }
}
