package com.qd.smreader.bookread.text;

import static com.qd.smreader.common.ContentServerForTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.test.platform.app.InstrumentationRegistry;

import com.app.handyreader.R;
import com.qd.smreader.bookread.chm.CHMIndex2Activity;
import com.qd.smreader.bookread.ndb.NdbType1Activity;
import com.qd.smreader.bookread.ndz.NDZContents;
import com.qd.smreader.bookread.pdf.view.PdfViewActivity;
import com.qd.smreader.bookread.text.readfile.ChapterIdentify;
import com.qd.smreader.bookread.text.textpanel.ReadMargins;
import com.qd.smreader.bookread.text.textpanel.page.PageDrawHelper;
import com.qd.smreader.bookread.text.textpanel.page.PageManager;
import com.qd.smreader.browser.filebrowser.FileListUtils;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.common.content.ContentActivity;
import com.qd.smreader.favorite.data.BookMarkData;
import com.qd.smreader.menu.AbsPopupMenu;
import com.qd.smreader.newreader.ui.activity.ReadActivityTest;
import com.qd.smreader.setting.SettingOtherEx;
import com.qd.smreader.setting.popup.colorpicker.ReadSettingPopup;
import com.qd.smreaderlib.parser.chm.CHMIndex;
import com.qd.smreaderlib.parser.chm.CHMLoaderTest;
import com.qd.smreaderlib.parser.umd.UmdBookTest;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Books of each format opened from the shelf as a user does, read in the text reader. */
@RunWith(RobolectricTestRunner.class)
public class BookFormatsTest {
    /** What the readers write into the app's storage, which outlives the run. */
    private final List<String> written = new ArrayList<>();

    @Before
    public void setUp() {
        AppStartForTests.init();
    }

    @After
    public void tearDown() throws Exception {
        for (String name : written) {
            String path = StoragePaths.resolveExistingPath(name);
            if (path != null) {
                Files.walk(new File(path).toPath()).map(java.nio.file.Path::toFile)
                        .sorted((a, b) -> b.getPath().length() - a.getPath().length()).forEach(File::delete);
            }
        }
    }

    private static File book(String prefix, String suffix, byte[] data) throws Exception {
        File file = File.createTempFile(prefix, suffix);
        file.deleteOnExit();
        Files.write(file.toPath(), data);
        return file;
    }

    private static String baseName(File file) {
        return file.getName().substring(0, file.getName().lastIndexOf('.'));
    }

    /** What the shelf starts for the book. */
    private static Intent openFromShelf(File book) {
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        FileListUtils.getInstance(shelf).openFile(book);
        return shadowOf(shelf).getNextStartedActivity();
    }

    /** Starts the reader and waits until it shows the book's first page or has closed. */
    private static TextViewerActivity read(Intent intent) throws Exception {
        assertEquals(TextViewerActivity.class.getName(), intent.getComponent().getClassName());
        return read(Robolectric.buildActivity(TextViewerActivity.class, intent).setup());
    }

    private static TextViewerActivity read(ActivityController<TextViewerActivity> reader) throws Exception {
        TextViewerActivity activity = reader.get();
        for (int i = 0; i < 3000 && activity.firstLoad && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String page(TextViewerActivity activity) {
        return activity.textDraw.getCurrentPage().getText();
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    File epub(String... chapters) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "META-INF/container.xml", ("<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/>"
                    + "</rootfiles></container>").getBytes("UTF-8"));
            StringBuilder manifest = new StringBuilder();
            StringBuilder spine = new StringBuilder();
            StringBuilder nav = new StringBuilder();
            for (int i = 0; i < chapters.length; i++) {
                manifest.append("<item id=\"c").append(i).append("\" href=\"c").append(i).append(".xhtml\"/>");
                spine.append("<itemref idref=\"c").append(i).append("\"/>");
                nav.append("<navPoint><navLabel><text>Chapter ").append(i + 1).append("</text></navLabel><content src=\"c")
                        .append(i).append(".xhtml\"/></navPoint>");
                put(zip, "OEBPS/c" + i + ".xhtml", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<html><head><title>Chapter "
                        + (i + 1) + "</title></head>\n<body><h1>Chapter " + (i + 1) + "</h1>\n<p>" + chapters[i]
                        + "</p></body></html>\n").getBytes("UTF-8"));
            }
            put(zip, "OEBPS/content.opf", ("<package><manifest><item id=\"ncx\" href=\"toc.ncx\"/>" + manifest
                    + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>").getBytes("UTF-8"));
            put(zip, "OEBPS/toc.ncx", ("<ncx><navMap>" + nav + "</navMap></ncx>").getBytes("UTF-8"));
        }
        File book = book("sea", ".epub", bytes.toByteArray());
        written.add("temp/" + baseName(book) + "_epub");
        return book;
    }

    @Test
    public void anEpubChapterShowsItsTextAndTheContentsJumpLandsOnTheChosenChapterWhereTheShelfReopensIt() throws Exception {
        File book = epub("The sea was calm.", "The wind rose.");
        TextViewerActivity reader = read(openFromShelf(book));
        assertTrue(page(reader).contains("The sea was calm."));
        assertFalse(page(reader).contains("<"));
        // 目录 answers with the chosen chapter, as the EPUB contents screen does
        reader.onActivityResult(10010, Activity.RESULT_OK,
                new Intent().putExtra("chapterIndex", 1).putExtra("absolutePath", book.getPath()));
        for (int i = 0; i < 3000 && !page(reader).contains("The wind rose."); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(page(reader).contains("The wind rose."));
        assertEquals(1, reader.chapterIndex);
        String text = TextViewerActivityTest.paragraphs(40).replace("\n", "</p>\n<p>");
        File three = epub(text, text.replace("段", "节"), text.replace("段", "行"));
        reopensWhereLeft(three, 10010, "Chapter ");
        sameSizedBooksWrittenOverItShowTheirOwnText(three, text);
        // written over by a book of one chapter
        aShorterBookWrittenOverItOpensAtItsStart(three, epub(text.replace("段", "页")), "Chapter 1");
        // a mark chosen in 目录's 书签 tab
        File marked = epub(text, text.replace("段", "节"), text.replace("段", "行"));
        marksOpen(read(openFromShelf(marked)), marked);
    }

    /**
     * 目录 → the second chapter, then the third, each with right taps; after each the reader is left and the
     * shelf's cell reopens that chapter's page.
     */
    private static void reopensWhereLeft(File book, int contents, String heading) throws Exception {
        for (int chapter = 1; chapter < 3; chapter++) {
            ActivityController<TextViewerActivity> left = Robolectric.buildActivity(TextViewerActivity.class, openFromShelf(book)).setup();
            TextViewerActivity reader = read(left);
            reader.onActivityResult(contents, Activity.RESULT_OK,
                    new Intent().putExtra("chapterIndex", chapter).putExtra("absolutePath", book.getPath()));
            int shown = chapter + 1;
            waitFor(() -> page(reader).contains(heading + shown));
            for (int tap = 0; tap < chapter; tap++) {
                TextViewerActivityTest.touch(reader, 0.9f, 0.5f, 0);
            }
            String page = page(reader);
            left.pause().stop().destroy();
            assertEquals(page, page(read(openFromShelf(book))));
        }
    }

    /**
     * The EPUB, read and left, is written over under its name by one whose chapter files are as long but whose paragraphs
     * read 第p页, keeping its own older file time (as cp -p does), then by one of 第p句 as a fresh copy: the cell and
     * 目录's first, second and third chapter show the new book's text.
     */
    private void sameSizedBooksWrittenOverItShowTheirOwnText(File book, String text) throws Exception {
        ActivityController<TextViewerActivity> left = Robolectric.buildActivity(TextViewerActivity.class, openFromShelf(book)).setup();
        read(left);
        back(left);
        for (String mark : new String[] {"页", "句"}) {
            File other = epub(text.replace("段", mark), text.replace("段", mark), text.replace("段", mark));
            if (mark.equals("页")) {
                assertTrue(other.setLastModified(book.lastModified() - 60000));
                Files.copy(other.toPath(), book.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            } else {
                Files.copy(other.toPath(), book.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            left = Robolectric.buildActivity(TextViewerActivity.class, openFromShelf(book)).setup();
            TextViewerActivity reader = read(left);
            assertTrue(page(reader), page(reader).contains(mark + "，"));
            for (int chapter = 0; chapter < 3; chapter++) {
                reader.onActivityResult(10010, Activity.RESULT_OK,
                        new Intent().putExtra("chapterIndex", chapter).putExtra("absolutePath", book.getPath()));
                String heading = "Chapter " + (chapter + 1);
                waitFor(() -> page(reader).contains(heading));
                assertTrue(page(reader), page(reader).contains("第0" + mark));
            }
            back(left);
        }
    }

    /**
     * The book, reopened in its third chapter and left by BACK, is written over under its name by a valid book of
     * fewer chapters: the shelf's cell opens the new book's first chapter at its first page; read on there, BACK
     * and the cell reopen the place left.
     */
    private static void aShorterBookWrittenOverItOpensAtItsStart(File book, File shorter, String heading) throws Exception {
        ActivityController<TextViewerActivity> left = Robolectric.buildActivity(TextViewerActivity.class, openFromShelf(book)).setup();
        assertEquals(2, read(left).chapterIndex);
        back(left);
        Files.copy(shorter.toPath(), book.toPath(), StandardCopyOption.REPLACE_EXISTING);
        left = Robolectric.buildActivity(TextViewerActivity.class, openFromShelf(book)).setup();
        TextViewerActivity reader = read(left);
        assertEquals(0, reader.chapterIndex);
        String first = page(reader);
        assertTrue(first, first.contains(heading) && first.contains("第0页"));
        TextViewerActivityTest.touch(reader, 0.9f, 0.5f, 0);
        String page = page(reader);
        assertFalse(page, page.contains("第0页"));
        back(left);
        assertEquals(page, page(read(openFromShelf(book))));
    }

    private static void back(ActivityController<TextViewerActivity> reader) {
        reader.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reader.get().isFinishing());
        reader.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void afterPagedBackTurnsTheSlideStylesTapsReachAnEpubChaptersEndShowingEachLineOnceAndStay() throws Exception {
        // the chapter ends with a paragraph of many rows
        StringBuilder chapter = new StringBuilder(TextViewerActivityTest.paragraphs(30).replace("\n", "</p>\n<p>") + "末段，");
        for (int i = 0; i < 300; i++) {
            chapter.append((char) ('\u4e00' + 900 + i));
        }
        TextViewerActivity reader = read(openFromShelf(epub(chapter + "。", "The wind rose.")));
        // in a paged style on to the next chapter, back to the chapter's last page and two pages before it
        for (int i = 0; i < 30 && reader.chapterIndex == 0; i++) {
            TextViewerActivityTest.touch(reader, 0.9f, 0.5f, 0);
        }
        for (int i = 0; i < 3; i++) {
            TextViewerActivityTest.touch(reader, 0.1f, 0.5f, 0);
        }
        new ReadSettingPopup(reader, reader.jumpInfo).findViewById(R.id.page_turn_updown_slide).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String text = "Chapter 1" + chapter.toString().replaceAll("<[^>]*>|\n", "") + "。";
        String before = TextViewerActivityTest.text(TextViewerActivityTest.shown(reader.textDraw)).replace("\u3000", "");
        // each screen starts where the one before ends; the chapter's last one stays
        for (int tap = 0; tap < 6; tap++) {
            TextViewerActivityTest.touch(reader, 0.9f, 0.5f, 0);
            String after = TextViewerActivityTest.text(TextViewerActivityTest.shown(reader.textDraw)).replace("\u3000", "");
            int end = text.indexOf(before) + before.length();
            assertEquals("tap " + tap, end < text.length() ? end : text.indexOf(before), text.indexOf(after));
            before = after;
        }
        assertTrue(text.endsWith(before));
        String paragraphs = TextViewerActivityTest.paragraphs(40).replace("\n", "</p>\n<p>");
        chapterEndsOnAFullPage(epub(paragraphs, paragraphs), 0.27f);
        chapterEndsOnAFullPage(chm(paragraphs, "Birds came."), 0.37f);
    }

    /**
     * In 3D翻页 and in 左右覆盖翻页 from the settings screen: the menu's progress bar moved to share, from where the
     * chapter's last page ends exactly at its end. Right taps stay on that page, a left tap goes back, and 听书 from
     * there speaks each paragraph once to the chapter's end and ends; a middle tap then opens the menu.
     */
    private static void chapterEndsOnAFullPage(File book, float share) throws Exception {
        ReadActivityTest.speechEngine();
        // the reader's menu's 3D翻页, then the settings screen's 翻页方式 list's third item, 左右覆盖翻页
        for (int style : new int[] {R.id.page_turn_3d, 2}) {
            if (style == 2) {
                SettingOtherEx screen = Robolectric.buildActivity(SettingOtherEx.class).setup().get();
                screen.findViewById(R.id.panel_paging_setting).performClick();
                ListView styles = TextViewerActivityTest.shownList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
                styles.performItemClick(styles.getChildAt(style), style, style);
            }
            TextViewerActivity reader = read(openFromShelf(book));
            if (style != 2) {
                new ReadSettingPopup(reader, reader.jumpInfo).findViewById(style).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            TextViewerActivityTest.touch(reader, 0.5f, 0.5f, 0);
            TextViewerActivityTest.drag((SeekBar) reader.menuDialog.findViewById(R.id.b_menu_percent_bar), share);
            shadowOf(Looper.getMainLooper()).idle();
            reader.menuDialog.dismiss();
            long before = 0;
            for (int i = 0; i < 20 && !reader.textDraw.getReadState().isPageEnd(); i++) {
                before = reader.textDraw.getPageLayout().getLocation();
                TextViewerActivityTest.touch(reader, 0.9f, 0.5f, 0);
            }
            // the chapter's last page, which its builder has not marked as the chapter's end: it is full
            assertFalse(reader.textDraw.getCurrentPage().isDrawReady());
            long last = reader.textDraw.getPageLayout().getLocation();
            String shown = TextViewerActivityTest.text(TextViewerActivityTest.shown(reader.textDraw));
            TextViewerActivityTest.touch(reader, 0.9f, 0.5f, 0);
            assertEquals(last, reader.textDraw.getPageLayout().getLocation());
            assertEquals(shown, TextViewerActivityTest.text(TextViewerActivityTest.shown(reader.textDraw)));
            TextViewerActivityTest.touch(reader, 0.1f, 0.5f, 0);
            assertEquals(before, reader.textDraw.getPageLayout().getLocation());
            String page = reader.textDraw.getPageLayout().getText().replace("\u3000", "");
            TextViewerActivityTest.touch(reader, 0.5f, 0.5f, 0);
            reader.menuDialog.findViewById(R.id.b_menu_play_btn).performClick();
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            for (int i = 0; i < 1500 && reader.textDraw.isPlayBookMode(); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            }
            assertFalse(reader.textDraw.isPlayBookMode());
            String said = String.join("", shadowOf(tts).getSpokenTextList()).replace("\u3000", "");
            assertTrue(said.startsWith(page) && TextViewerActivityTest.paragraphs(40).replace("\n", "").endsWith(said));
            Thread.sleep(1000); // the menu opens a second after it last did
            TextViewerActivityTest.touch(reader, 0.5f, 0.5f, 0);
            assertTrue(reader.menuDialog.isShowing());
            reader.finish();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inTheSlideStyleLeftTapsBackToAnEpubChaptersStartShowEachRowOnceOnEachScreen() throws Exception {
        // paragraphs of one to five rows
        StringBuilder chapter = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            chapter.append("第").append(i).append("段，");
            for (int k = 0; k < (i * 13 + 5) % 70 + 5; k++) {
                chapter.append((char) ('\u4e00' + (311 + i * 37 + k) % 2000));
            }
            chapter.append("。\n");
        }
        TextViewerActivity reader = read(openFromShelf(epub(chapter.toString().replace("\n", "</p>\n<p>"), "The wind rose.")));
        new ReadSettingPopup(reader, reader.jumpInfo).findViewById(R.id.page_turn_updown_slide).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextViewerActivityTest.slideScreens(reader, 0.9f);
        String text = "Chapter 1" + chapter.toString().replace("\n", "");
        // each screen shows a run of the chapter's rows, none twice, none left out; the last one starts the chapter
        List<String> back = TextViewerActivityTest.slideScreens(reader, 0.1f);
        for (String screen : back) {
            assertTrue(screen, text.contains(screen));
        }
        assertTrue(text.startsWith(back.get(back.size() - 1)));
    }

    /** An ENCINT: 7-bit groups, the highest first, each but the last with its high bit set. */
    private static void encInt(ByteArrayOutputStream out, int value) {
        for (int shift = 28; shift > 0; shift -= 7) {
            if (value >> shift != 0) {
                out.write(0x80 | value >> shift & 0x7F);
            }
        }
        out.write(value & 0x7F);
    }

    /** A CHM (ITSF) whose pages are plain entries of section 0. */
    static File chm(String... pages) throws Exception {
        return chm(null, pages);
    }

    /** The same, the pages under these titles, which its contents file (.hhc) lists. */
    private static File chm(String[] titles, String... pages) throws Exception {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        StringBuilder hhc = new StringBuilder("<html><body><ul>");
        for (int i = 0; i < pages.length; i++) {
            String title = titles == null ? "Page " + (i + 1) : titles[i];
            hhc.append("<li><object type=\"text/sitemap\"><param name=\"Name\" value=\"").append(title)
                    .append("\"><param name=\"Local\" value=\"p").append(i + 1).append(".htm\"></object>");
            chmEntry(entries, content, "/p" + (i + 1) + ".htm", "<html><body><h1>" + title + "</h1><p>" + pages[i] + "</p></body></html>");
        }
        if (titles != null) {
            chmEntry(entries, content, "/toc.hhc", hhc + "</ul></body></html>");
        }
        return book("lake", ".chm", CHMLoaderTest.itsf(entries, content));
    }

    private static void chmEntry(ByteArrayOutputStream entries, ByteArrayOutputStream content, String entry, String text) throws Exception {
        byte[] page = text.getBytes("UTF-8");
        byte[] name = entry.getBytes("UTF-8");
        encInt(entries, name.length);
        entries.write(name);
        encInt(entries, 0);
        encInt(entries, content.size());
        encInt(entries, page.length);
        content.write(page);
    }

    @Test
    public void aChmOpensOnItsFirstPageAsTextAnotherWrittenUnderItsNameShowsItsOwnPagesAndContentsAndTheShelfReopensTheChapterLeft() throws Exception {
        File book = chm(new String[] {"旧书一", "旧书二"}, "旧书的第一段。", "旧书的第二段。");
        TextViewerActivity reader = read(openFromShelf(book));
        assertTrue(page(reader).contains("旧书的第一段。"));
        assertFalse(page(reader).contains("<"));
        reader.finish();
        // another book written over it under the same name, as the file browser's import does on 覆盖
        File other = chm(new String[] {"New Book One", "New Book Two", "New Book Three"}, "The new book begins.", "It goes on.", "It ends.");
        Files.copy(other.toPath(), book.toPath(), StandardCopyOption.REPLACE_EXISTING);
        reader = read(openFromShelf(book));
        assertTrue(page(reader).contains("The new book begins."));
        // 目录 lists its chapters; the third opens at its text
        TextViewerActivity.showChapterCatalog(reader);
        ShadowActivity.IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
        CHMIndex2Activity contents = Robolectric.buildActivity(CHMIndex2Activity.class, started.intent).setup().get();
        waitFor(() -> contents.listView.getAdapter() != null);
        assertEquals(3, contents.listView.getAdapter().getCount());
        assertEquals("New Book Three", ((CHMIndex) contents.listView.getAdapter().getItem(2)).getName());
        contents.listView.performItemClick(null, 2, 2);
        shadowOf(reader).receiveResult(started.intent, shadowOf(contents).getResultCode(), shadowOf(contents).getResultIntent());
        TextViewerActivity jumped = reader;
        waitFor(() -> page(jumped).contains("It ends."));
        reader.finish();
        // opened again unchanged, it is still the new book
        String again = page(read(openFromShelf(book)));
        assertTrue(again, again.contains("New Book") && !again.contains("旧书"));
        String text = TextViewerActivityTest.paragraphs(40).replace("\n", "</p>\n<p>");
        File three = chm(text, text.replace("段", "节"), text.replace("段", "行"));
        reopensWhereLeft(three, 10000, "Page ");
        // written over by a book of two chapters
        aShorterBookWrittenOverItOpensAtItsStart(three, chm(text.replace("段", "页"), "It ends."), "Page 1");
        // a mark chosen in 目录's 书签 tab
        File marked = chm(text, text.replace("段", "节"), text.replace("段", "行"));
        marksOpen(read(openFromShelf(marked)), marked);
    }

    private static byte[] le(int value) {
        return new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /** The text in deflate's format, stored: the UMD and NDB readers inflate a block to four times its size at most. */
    private static byte[] deflate(String text) throws Exception {
        Deflater deflater = new Deflater(Deflater.NO_COMPRESSION);
        deflater.setInput(text.getBytes("UTF-16LE"));
        deflater.finish();
        byte[] buffer = new byte[text.length() * 3 + 64];
        return java.util.Arrays.copyOf(buffer, deflater.deflate(buffer));
    }

    @Test
    public void aUmdBookShowsItsTextAndTheContentsJumpLandsOnTheChosenChapter() throws Exception {
        ByteArrayOutputStream umd = new ByteArrayOutputStream();
        umd.write(new byte[] {(byte) 0x89, (byte) 0x9b, (byte) 0x9a, (byte) 0xde});
        UmdBookTest.header(umd, 1, new byte[] {1, 0, 1});
        UmdBookTest.header(umd, 2, "Frost".getBytes("UTF-16LE"));
        UmdBookTest.header(umd, 131, le(1));
        // the second chapter starts after the first's 22 characters
        UmdBookTest.block(umd, 1, new byte[] {0, 0, 0, 0, 44, 0, 0, 0});
        UmdBookTest.header(umd, 132, le(2));
        UmdBookTest.block(umd, 2, new byte[] {10, 'F', 0, 'r', 0, 'o', 0, 's', 0, 't', 0, 8, 'S', 0, 'n', 0, 'o', 0, 'w', 0});
        UmdBookTest.block(umd, 3, deflate("The frost came early.\u2029Nobody went out."));
        File book = book("frost", ".umd", umd.toByteArray());
        written.add("temp/" + baseName(book) + ".txt");
        TextViewerActivity reader = read(openFromShelf(book));
        assertTrue(page(reader).contains("The frost came early."));
        assertTrue(page(reader).contains("Nobody went out."));
        // 目录 lists the chapters of the book's chapter table; the second opens at its text
        TextViewerActivity.showChapterCatalog(reader);
        ShadowActivity.IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
        ChapterIdentify contents = Robolectric.buildActivity(ChapterIdentify.class, started.intent).setup().get();
        for (int i = 0; i < 3000 && contents.listView.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(contents.listView.isShown());
        assertEquals(2, contents.listView.getAdapter().getCount());
        assertEquals("Snow", ((BookMarkData) contents.listView.getAdapter().getItem(1)).getLabel());
        contents.listView.performItemClick(null, 1, 1);
        shadowOf(reader).receiveResult(started.intent, shadowOf(contents).getResultCode(), shadowOf(contents).getResultIntent());
        for (int i = 0; i < 3000 && page(reader).contains("The frost came early."); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("\u3000\u3000Nobody went out.", page(reader));
        File three = umd(chapter(1), chapter(2), chapter(3));
        written.add("temp/" + baseName(three) + ".txt");
        barJumpsShowTheBooksText(three);
    }

    /** Chapter c's 40 paragraphs, each marked 第c章第p段. */
    private static String chapter(int c) {
        return TextViewerActivityTest.paragraphs(40).replace("第", "第" + c + "章第");
    }

    /**
     * From the shelf, the menu's progress bar set at 600, then at 333, shows the book's own paragraphs, and so do right
     * and left taps from there; BACK and the shelf's cell reopen that page.
     */
    private static void barJumpsShowTheBooksText(File book) throws Exception {
        String text = (chapter(1) + chapter(2) + chapter(3)).replace("\n", "");
        for (int progress : new int[] {600, 333}) {
            ActivityController<TextViewerActivity> left = Robolectric.buildActivity(TextViewerActivity.class, openFromShelf(book)).setup();
            TextViewerActivity reader = read(left);
            String before = page(reader);
            TextViewerActivityTest.touch(reader, 0.5f, 0.5f, 0);
            SeekBar bar = (SeekBar) reader.menuDialog.findViewById(R.id.b_menu_percent_bar);
            bar.setProgress(progress);
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            reader.menuDialog.dismiss();
            waitFor(() -> !page(reader).equals(before));
            for (float x : new float[] {0.9f, 0.1f, 0.1f, 0.9f}) {
                String shown = page(reader).replaceAll("[\u3000\n]", "");
                assertTrue(progress + " " + shown, shown.contains("章第") && text.contains(shown));
                TextViewerActivityTest.touch(reader, x, 0.5f, 0);
            }
            String page = page(reader);
            back(left);
            assertEquals(page, page(read(openFromShelf(book))));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aUmdBooksPagesEndWithWholeLines() throws Exception {
        File book = umd(TextViewerActivityTest.paragraphs(60));
        written.add("temp/" + baseName(book) + ".txt");
        TextViewerActivity reader = read(openFromShelf(book));
        // each page's last line, drawn below the page's top padding (ReadMargins' left margin), has its glyphs' feet on it
        float foot = reader.textDraw.getHeight() - ReadMargins.marginLeft - PageManager.getInstance().getPaint().descent();
        for (int i = 0; i < 6; i++) {
            PageDrawHelper drawn = reader.textDraw.getCurrentPage().getDrawHelper();
            assertTrue("page " + i, drawn.getTextPositions()[drawn.getText().length() * 2 - 1] <= foot);
            reader.textDraw.turnNextPage();
        }
    }

    /** A UMD of chapters named Frost, of these texts' paragraphs; the reader writes it out as temp/NAME.txt. */
    static File umd(String... chapters) throws Exception {
        ByteArrayOutputStream starts = new ByteArrayOutputStream();
        ByteArrayOutputStream names = new ByteArrayOutputStream();
        StringBuilder text = new StringBuilder();
        for (String chapter : chapters) {
            starts.write(le(text.length() * 2));
            names.write(10);
            names.write("Frost".getBytes("UTF-16LE"));
            text.append(chapter.replace('\n', '\u2029'));
        }
        ByteArrayOutputStream umd = new ByteArrayOutputStream();
        umd.write(new byte[] {(byte) 0x89, (byte) 0x9b, (byte) 0x9a, (byte) 0xde});
        UmdBookTest.header(umd, 1, new byte[] {1, 0, 1});
        UmdBookTest.header(umd, 2, "Frost".getBytes("UTF-16LE"));
        UmdBookTest.header(umd, 131, le(1));
        UmdBookTest.block(umd, 1, starts.toByteArray());
        UmdBookTest.header(umd, 132, le(2));
        UmdBookTest.block(umd, 2, names.toByteArray());
        UmdBookTest.block(umd, 3, deflate(text.toString()));
        return book("whole", ".umd", umd.toByteArray());
    }

    private static void ndbField(ByteArrayOutputStream out, int id, int part, byte[] data) {
        out.write('#');
        out.write(le(id), 0, 2);
        out.write(le(part), 0, 2);
        out.write(le(data.length), 0, 4);
        out.write(le(0), 0, 4);
        out.write(data, 0, data.length);
    }

    @Test
    public void anNdbBookShowsItsTextAndTheContentsJumpLandsOnTheChosenChapter() throws Exception {
        ByteArrayOutputStream ndb = new ByteArrayOutputStream();
        ndb.write(le(0x4b42444e));
        ndb.write(le(0));
        ndb.write(le(1));
        ByteArrayOutputStream names = new ByteArrayOutputStream();
        for (String chapter : new String[] {"Rain", "River"}) {
            byte[] name = chapter.getBytes("UTF-16LE");
            names.write(le(name.length), 0, 2);
            names.write(le(0), 0, 2);
            names.write(name);
            names.write(le(0));
        }
        ndbField(ndb, 132, 0, names.toByteArray());
        // the second chapter starts after the first's 19 characters
        ndbField(ndb, 131, 0, new byte[] {0, 0, 0, 0, 38, 0, 0, 0});
        ndbField(ndb, 132, 1, deflate("It rained all day.\u2029The river rose."));
        File book = book("rain", ".ndb", ndb.toByteArray());
        written.add("temp/" + baseName(book) + ".txt");
        TextViewerActivity reader = read(openFromShelf(book));
        assertTrue(page(reader).contains("It rained all day."));
        assertTrue(page(reader).contains("The river rose."));
        // 目录 lists the chapters; the second opens the reader on its text, after the text's byte order mark
        TextViewerActivity.showChapterCatalog(reader);
        NdbType1Activity contents = Robolectric.buildActivity(NdbType1Activity.class,
                shadowOf(reader).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 3000 && contents.listView.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        contents.listView.performItemClick(null, 1, 1);
        String chapter = page(read(shadowOf(contents).getNextStartedActivity()));
        assertTrue(chapter.contains("The river rose.") && !chapter.contains("It rained all day."));
        // a mark chosen in 目录's 书签 tab, in a book of three chapters of 40
        // paragraphs (the third named as the second), each paragraph a part of its text
        ByteArrayOutputStream three = new ByteArrayOutputStream(), offsets = new ByteArrayOutputStream();
        three.write(ndb.toByteArray(), 0, 12);
        names.write(names.toByteArray(), 16, names.size() - 16);
        ndbField(three, 132, 0, names.toByteArray());
        String text = TextViewerActivityTest.paragraphs(40).replace('\n', '\u2029');
        for (String part : (text + text.replace("段", "节") + text.replace("段", "行")).split("(?<=\u2029)")) {
            ndbField(three, 132, 1, deflate(part));
        }
        for (int i = 0; i < 3; i++) {
            offsets.write(le(text.length() * 2 * i));
        }
        ndbField(three, 131, 0, offsets.toByteArray());
        book = book("rains", ".ndb", three.toByteArray());
        written.add("temp/" + baseName(book) + ".txt");
        marksOpen(read(openFromShelf(book)), book);
    }

    /** What the activity starts next, once it has. */
    private static Intent started(Activity activity) throws Exception {
        Intent intent = null;
        for (int i = 0; i < 2000 && intent == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /**
     * The reader's 目录 → the chapter's row, or with no row → 书签 → the first mark, by a tap or by its long press's option;
     * the reader that then shows the book: this one where the contents answer it, else the one they start.
     */
    private static TextViewerActivity choose(TextViewerActivity reader, int row, String option) throws Exception {
        ReflectionHelpers.setField(reader, "lastActionTime", 0L);
        shadowOf(reader).clearNextStartedActivities();
        TextViewerActivity.showChapterCatalog(reader);
        Intent started = started(reader);
        ContentActivity contents = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(ContentActivity.class), started).setup().get();
        waitFor(() -> contents.listView.getAdapter() != null);
        ListView list = contents.listView;
        if (row < 0) {
            contents.findViewById(R.id.bookmark_1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            list = TextViewerActivityTest.shownList(contents.getWindow().getDecorView());
        }
        if (option == null) {
            list.performItemClick(list.getChildAt(Math.max(row, 0)), Math.max(row, 0), 0);
        } else {
            TextViewerActivityTest.longPressFirst(list, option, false);
        }
        if (shadowOf(contents).getResultIntent() == null) {
            return read(started(contents));
        }
        shadowOf(reader).receiveResult(started, shadowOf(contents).getResultCode(), shadowOf(contents).getResultIntent());
        return reader;
    }

    /**
     * In 3D翻页, the menu's 添加书签 on the third page of the second of three chapters, 第N节; 目录 → the third, 第N行; then 目录 → 书签 →
     * the mark, by a tap and by its long press's 打开, shows the marked page; after BACK the shelf's cell reopens it there.
     */
    private static void marksOpen(TextViewerActivity first, File shelved) throws Exception {
        new ReadSettingPopup(first, first.jumpInfo).findViewById(R.id.page_turn_3d).performClick();
        TextViewerActivity second = choose(first, 1, null);
        waitFor(() -> page(second).contains("第0节"));
        TextViewerActivityTest.touch(second, 0.9f, 0.5f, 0);
        TextViewerActivityTest.touch(second, 0.9f, 0.5f, 0);
        String marked = page(second);
        TextViewerActivityTest.touch(second, 0.5f, 0.5f, 0);
        ContentServerForTests.tap(second.menuDialog.getWindow().getDecorView(), "菜单");
        ContentServerForTests.tap(((AbsPopupMenu) ReflectionHelpers.getField(second, "brightnessPanel")).findViewById(R.id.bottom_bar), "添加书签");
        TextViewerActivity reader = second;
        for (String option : new String[] {null, "打开"}) {
            TextViewerActivity third = choose(reader, 2, null);
            waitFor(() -> page(third).contains("第0行"));
            TextViewerActivity back = choose(third, -1, option);
            waitFor(() -> page(back).equals(marked));
            reader = back;
        }
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(reader.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(reader);
        if (shelved != null) {
            assertEquals(marked, page(read(openFromShelf(shelved))));
        }
    }

    /** An NDZ book of chapters of these texts, which the shelf opens on its contents, once they are listed. */
    NDZContents ndz(Activity shelf, String... texts) throws Exception {
        String[] chapters = new String[texts.length];
        StringBuilder info = new StringBuilder("<book><name>Hill</name><totalchapter>" + texts.length + "</totalchapter>");
        for (int i = 0; i < texts.length; i++) {
            chapters[i] = "000" + (i + 1) + "Hill" + System.nanoTime() % 1000000 + ".txt";
            info.append("<ChapterName>").append(chapters[i]).append("</ChapterName>");
            written.add("temp/" + chapters[i]);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "BookInfo.xml", (info + "</book>").getBytes("UTF-8"));
            for (int i = 0; i < texts.length; i++) {
                put(zip, chapters[i], texts[i].getBytes("GBK"));
            }
        }
        File book = book("hill", ".ndz", bytes.toByteArray());
        written.add("temp/QDZ/" + baseName(book) + book.length());
        NDZContents.isOpen = false;
        FileListUtils.getInstance(shelf).openFile(book);
        Intent contents = started(shelf);
        assertEquals(NDZContents.class.getName(), contents.getComponent().getClassName());
        NDZContents list = Robolectric.buildActivity(NDZContents.class, contents).setup().get();
        for (int i = 0; i < 2000 && list.listView.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void anNdzBookOpensOnItsContentsListingItsChaptersAndAChapterShowsItsText() throws Exception {
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        NDZContents list = ndz(shelf, "We climbed the hill.\n", "We came down at dusk.\n");
        // the chapters stand on the screen, and a tap on the second reads it
        assertTrue(list.listView.isShown());
        assertEquals(2, list.listView.getChildCount());
        list.listView.performItemClick(list.listView.getChildAt(1), 1, 1);
        assertTrue(page(read(started(list))).contains("We came down at dusk."));
        // in a paged style and in the slide style, the reader's 目录 opens another chapter in a new reader, which
        // keeps its pages once the reader it replaced is destroyed: right taps turn to its end, left taps back
        for (int style : new int[] {R.id.page_turn_3d, R.id.page_turn_updown_slide}) {
            list = ndz(shelf, TextViewerActivityTest.paragraphs(20), TextViewerActivityTest.paragraphs(26));
            list.listView.performItemClick(list.listView.getChildAt(0), 0, 0);
            TextViewerActivity first = read(started(list));
            new ReadSettingPopup(first, first.jumpInfo).findViewById(style).performClick();
            TextViewerActivity.showChapterCatalog(first);
            NDZContents contents = Robolectric.buildActivity(NDZContents.class, started(first)).setup().get();
            waitFor(() -> contents.listView.getAdapter() != null);
            contents.listView.performItemClick(contents.listView.getChildAt(1), 1, 1);
            TextViewerActivity second = read(started(contents));
            assertTrue(first.isFinishing());
            Instrumentation platform = InstrumentationRegistry.getInstrumentation();
            platform.callActivityOnPause(first);
            platform.callActivityOnStop(first);
            platform.callActivityOnDestroy(first);
            shadowOf(Looper.getMainLooper()).idle();
            List<String> screens = TextViewerActivityTest.slideScreens(second, 0.9f);
            assertTrue(screens.get(0).contains("第0段"));
            String end = screens.get(screens.size() - 1);
            assertTrue(!end.isEmpty() && TextViewerActivityTest.paragraphs(26).replace("\n", "").endsWith(end));
            screens = TextViewerActivityTest.slideScreens(second, 0.1f);
            assertTrue(screens.get(screens.size() - 1).contains("第0段"));
        }
        // a broken one gives its message
        list.finish();
        FileListUtils.getInstance(shelf).openFile(book("broken", ".ndz", "not a book".getBytes("UTF-8")));
        for (int i = 0; i < 2000 && !"文件格式错误".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("文件格式错误", ShadowToast.getTextOfLatestToast());
        // a mark chosen in 目录's 书签 tab
        String text = TextViewerActivityTest.paragraphs(40);
        list = ndz(shelf, text, text.replace("段", "节"), text.replace("段", "行"));
        list.listView.performItemClick(list.listView.getChildAt(0), 0, 0);
        marksOpen(read(started(list)), null);
    }

    @Test
    @Config(qualifiers = "w360dp-h664dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inTheSlideStyleAnNdzChapterOpenedFromItsContentsShowsTheRowCutAtItsFirstScreensFootAfterATap() throws Exception {
        NDZContents list = ndz(Robolectric.buildActivity(Activity.class).setup().get(), "Up.\n", "上。\n下。\n" + TextViewerActivityTest.paragraphs(30));
        list.listView.performItemClick(list.listView.getChildAt(1), 1, 1);
        TextViewerActivity reader = read(started(list));
        new ReadSettingPopup(reader, reader.jumpInfo).findViewById(R.id.page_turn_updown_slide).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the lowest row under the chapter's title band has its glyphs' feet below the screen's foot, the state banner's top
        TreeMap<Float, StringBuilder> first = TextViewerActivityTest.shown(reader.textDraw);
        assertTrue(first.lastKey() + PageManager.getInstance().getPaint().descent() > reader.stateBanner.getTop());
        TextViewerActivityTest.touch(reader, 0.9f, 0.5f, 0);
        assertEquals(first.lastEntry().getValue().toString(), TextViewerActivityTest.shown(reader.textDraw).firstEntry().getValue().toString());
    }

    @Test
    public void aPdfOpensInThePdfViewer() throws Exception {
        File book = book("doc", ".pdf", "%PDF-1.4\n%%EOF\n".getBytes("UTF-8"));
        Intent started = openFromShelf(book);
        assertEquals(PdfViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(book.getPath(), started.getStringExtra("absolutePath"));
    }

    @Test
    public void aBrokenBookGivesItsMessageAndCloses() throws Exception {
        String[][] books = {{".epub", "EPUB文件解析失败"}, {".chm", "CHM文件解析失败"}, {".umd", "文件解析失败"}, {".ndb", "文件解析失败"}};
        for (String[] broken : books) {
            File book = book("broken", broken[0], "not a book".getBytes("UTF-8"));
            written.add("temp/" + baseName(book) + ".txt");
            TextViewerActivity reader = read(openFromShelf(book));
            assertTrue(reader.isFinishing());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(broken[1]));
        }
    }
}
