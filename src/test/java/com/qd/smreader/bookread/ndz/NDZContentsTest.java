package com.qd.smreader.bookread.ndz;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;

import com.qd.smreader.browser.iconifiedText.IconifiedText;
import com.qd.smreader.common.AppStartForTests;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class NDZContentsTest {

    @Test
    public void listsTwentyChaptersAPageAndTurnsToTheNext() throws Exception {
        AppStartForTests.init();
        ArrayList<String> chapters = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            chapters.add(String.format("%04dChapter %d.txt", i, i));
        }
        Intent intent = new Intent().putExtra("absolutePath", "/sdcard/book.ndz")
                .putStringArrayListExtra("chaptersList", chapters).putExtra("totalChapters", 25);
        NDZContents contents = Robolectric.buildActivity(NDZContents.class, intent).setup().get();
        for (int i = 0; i < 1000 && contents.listView.getAdapter() == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(20, contents.listView.getAdapter().getCount());
        assertEquals("Chapter 1", ((IconifiedText) contents.listView.getAdapter().getItem(0)).getText());
        contents.onNextPage(null);
        assertEquals(5, contents.listView.getAdapter().getCount());
        assertEquals("Chapter 21", ((IconifiedText) contents.listView.getAdapter().getItem(0)).getText());
    }

    @Test
    public void anNdzBookOpensOnItsContentsWithTheChaptersOfItsInfoFile() throws Exception {
        AppStartForTests.init();
        java.io.File ndz = java.io.File.createTempFile("book", ".ndz");
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(ndz))) {
            out.putNextEntry(new java.util.zip.ZipEntry("BookInfo.xml"));
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><book><name>Sea</name><totalchapter>2</totalchapter>"
                    + "<ChapterName>0001One.txt</ChapterName><ChapterName>0002Two.txt</ChapterName>"
                    + "<summary>s</summary></book>").getBytes("UTF-8"));
        }
        android.app.Activity shelf = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        NDZContents.isOpen = false;
        NdzLauncher.openContent(shelf, ndz.getPath());
        Intent started = null;
        for (int i = 0; i < 2000 && started == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            started = Shadows.shadowOf(shelf).getNextStartedActivity();
        }
        assertEquals(NDZContents.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("totalChapters", 0));
        assertEquals("0002Two.txt", started.getStringArrayListExtra("chaptersList").get(1));
    }

    @Test
    public void choosingATextChapterOpensItInTheTextReader() throws Exception {
        AppStartForTests.init();
        java.io.File ndz = java.io.File.createTempFile("book", ".ndz");
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(ndz))) {
            out.putNextEntry(new java.util.zip.ZipEntry("BookInfo.xml"));
            out.write("<book><totalchapter>1</totalchapter><ChapterName>0001One.txt</ChapterName></book>".getBytes("UTF-8"));
            out.putNextEntry(new java.util.zip.ZipEntry("0001One.txt"));
            out.write("text".getBytes("GBK"));
        }
        ArrayList<String> chapters = new ArrayList<>();
        chapters.add("0001One.txt");
        Intent intent = new Intent().putExtra("absolutePath", ndz.getPath())
                .putStringArrayListExtra("chaptersList", chapters).putExtra("totalChapters", 1);
        NDZContents contents = Robolectric.buildActivity(NDZContents.class, intent).setup().get();
        Intent started = null;
        for (int i = 0; i < 2000 && started == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (i == 10) {
                contents.onListItemClick(contents.listView, null, 0, 0);
            }
            started = Shadows.shadowOf(contents).getNextStartedActivity();
        }
        assertEquals(com.qd.smreader.bookread.text.TextViewerActivity.class.getName(),
                started.getComponent().getClassName());
        assertEquals("0001One.txt", started.getStringExtra("chapterName"));
    }
}
