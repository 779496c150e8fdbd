package com.qd.smreader.bookread.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qd.smreader.base.app.AppContext;
import com.qd.smreaderlib.util.b.StoragePaths;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EpubHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
    }

    private static String navPoint(String title, String src, String children) {
        return "<navPoint><navLabel><text>" + title + "</text></navLabel><content src=\"" + src + "\"/>" + children + "</navPoint>";
    }

    @After
    public void tearDown() {
        EpubHelper.clear();
    }

    @Test
    public void readsContentsAndUnpacksTheChapters() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // books go to the (test's) external storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(StoragePaths.externalDir + StoragePaths.getSubDir()).mkdirs();
        File book = folder.newFile("novel.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(book))) {
            put(zip, "META-INF/container.xml", "<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                    + "<rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>");
            put(zip, "OEBPS/content.opf", "<package xmlns=\"http://www.idpf.org/2007/opf\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                    + "<metadata><dc:title>夜航</dc:title><dc:creator>某人</dc:creator></metadata>"
                    + "<manifest><item id=\"ncx\" href=\"toc.ncx\"/><item id=\"c1\" href=\"c1.html\"/><item id=\"c2\" href=\"c2.html\"/></manifest>"
                    + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
            put(zip, "OEBPS/toc.ncx", "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"><navMap>"
                    + navPoint("第一章", "c1.html", navPoint("第一节", "c1.html#s1", ""))
                    + navPoint("第二章", "c2.html", "") + "</navMap></ncx>");
            put(zip, "OEBPS/c1.html", "<p>一</p>");
            put(zip, "OEBPS/c2.html", "<p>二</p>");
        }

        EpubHelper helper = EpubHelper.open(book.getPath());
        assertEquals(3, helper.getChapterCount());
        EpubChapter section = helper.getChapter(1);
        assertEquals("第一节", section.getTitle());
        assertEquals("OEBPS/c1.html", section.getHref());
        assertEquals(2, section.getDepth());
        assertTrue(helper.getChapter(0).hasChildren());
        // the section shares the first chapter's file, so the next page is the second chapter
        assertEquals(2, helper.getNextIndex(0));
        assertEquals(0, helper.getPrevIndex(2));

        File page = new File(StoragePaths.resolvePath("/temp/" + helper.getTempDirName() + helper.getChapter(2).getHref()));
        assertTrue(page.exists());
        helper.setStartChapter(1);
        assertTrue(helper.load().getChapters().get(0).isExpanded());
    }
}
