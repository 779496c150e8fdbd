package com.qd.smreader.bookread.text;

import static com.qd.smreader.common.ContentServerForTests.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.app.handyreader.R;
import com.iflytek.cloud.SpeechSynthesizer;
import com.qd.smreader.bookread.ndz.NDZContents;
import com.qd.smreader.bookread.text.readfile.ChapterIdentify;
import com.qd.smreader.bookread.text.scroll.ScrollSpeed;
import com.qd.smreader.bookread.text.textpanel.PageTextInfo;
import com.qd.smreader.bookread.text.textpanel.TextDraw;
import com.qd.smreader.bookread.text.textpanel.page.PageDrawHelper;
import com.qd.smreader.bookread.text.textpanel.page.PageLayout;
import com.qd.smreader.bookread.text.textpanel.page.PageWindow;
import com.qd.smreader.browser.filebrowser.FileListUtils;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.common.PageTurnDrawer;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.favorite.data.BookNoteData;
import com.qd.smreader.favorite.data.NoteEditRecord;
import com.qd.smreader.listen.SpeechSettings;
import com.qd.smreader.menu.AbsPopupMenu;
import com.qd.smreader.newreader.ui.activity.ReadActivityTest;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.setting.popup.colorpicker.ReadSettingPopup;
import com.qd.smreader.skin.SkinSettings;
import com.qd.smreaderlib.html.BookFile;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TextViewerActivityTest {

    @Before
    public void setUp() {
        AppStartForTests.init();
    }

    /** Opens the book as the file browser does, and waits until the reader has set it up. */
    private static TextViewerActivity open(File book) throws Exception {
        Intent intent = new Intent().putExtra("absolutePath", book.getPath()).putExtra("from", "filebrowser");
        return open(Robolectric.buildActivity(TextViewerActivity.class, intent).setup());
    }

    private static TextViewerActivity open(ActivityController<TextViewerActivity> controller) throws Exception {
        TextViewerActivity activity = controller.get();
        for (int i = 0; i < 3000 && activity.firstLoad; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return activity;
    }

    /** The reader the shelf's opener starts for the book. */
    private static ActivityController<TextViewerActivity> fromShelf(File book) {
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        FileListUtils.getInstance(shelf).openFile(book);
        return Robolectric.buildActivity(TextViewerActivity.class, shadowOf(shelf).getNextStartedActivity()).setup();
    }

    private static File book(String text) throws Exception {
        return book(text, "UTF-8");
    }

    private static File book(String text, String charset) throws Exception {
        return book("book.txt", text, charset);
    }

    private static File book(String name, String text, String charset) throws Exception {
        // a folder of this run's own: another run on the machine writes its books under the same names
        File file = new File(java.nio.file.Files.createTempDirectory("shelf").toFile(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes(charset));
        out.close();
        return file;
    }

    private static String lines(int count) {
        StringBuilder text = new StringBuilder("First line\n");
        for (int i = 0; i < count; i++) {
            text.append("Line number ").append(i).append('\n');
        }
        return text.toString();
    }

    /** Lets the page turn's steps and the page threads run out. */
    private static void settle(TextViewerActivity activity) throws Exception {
        for (int i = 0; i < 3000 && (i < 20 || activity.textDraw.isTurning() || activity.textDraw.isLoadingPage()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A finger on the page at the given shares of its width and height, held for holdMillis. */
    static void touch(TextViewerActivity activity, float x, float y, long holdMillis) throws Exception {
        float px = x * activity.textDraw.getWidth();
        float py = y * activity.textDraw.getHeight();
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, px, py, 0));
        ShadowLooper.idleMainLooper(holdMillis, java.util.concurrent.TimeUnit.MILLISECONDS);
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + holdMillis, MotionEvent.ACTION_UP, px, py, 0));
        settle(activity);
    }

    @Test
    public void opensAPlainTextBook() throws Exception {
        TextViewerActivity activity = open(book("First line\nSecond line\n"));
        assertFalse(activity.firstLoad);
        assertTrue(activity.bookInfo instanceof BookFile);
        assertEquals("book.txt", activity.bookInfo.getName());
        assertEquals("book", PageTextInfo.getInstance().getLeftHeaderText());
    }

    @Test
    public void firstPageShowsTheBooksFirstLineAndATurnMovesThePlace() throws Exception {
        TextViewerActivity activity = open(book(lines(300)));
        settle(activity);
        assertTrue(activity.textDraw.getCurrentPage().getText().contains("First line"));
        assertEquals(0L, activity.textDraw.getPageLayout().getLocation());
        activity.textDraw.turnNextPage();
        settle(activity);
        long second = activity.textDraw.getPageLayout().getLocation();
        assertTrue(second > 0);
        assertFalse(activity.textDraw.getCurrentPage().getText().contains("First line"));
        // On once more, then back twice: the book's start again.
        activity.textDraw.turnNextPage();
        activity.textDraw.turnPrevPage();
        activity.textDraw.turnPrevPage();
        assertEquals(0L, activity.textDraw.getPageLayout().getLocation());
    }

    @Test
    public void aScrollingTurnMovesTheShownPageOnAndBack() throws Exception {
        ReaderSettings.getInstance().setPagingValid(0);
        TextViewerActivity activity = open(book(lines(300)));
        for (int i = 0; i < 3; i++) {
            activity.textDraw.turnNextPage();
            settle(activity);
        }
        assertTrue(activity.textDraw.getPageLayout().getLocation() > 0);
        // Back as far: the pages before the window are laid in front of it again.
        for (int i = 0; i < 3; i++) {
            activity.textDraw.turnPrevPage();
            settle(activity);
        }
        assertEquals(0L, activity.textDraw.getPageLayout().getLocation());
    }

    @Test
    public void aPagedTurnRepeatsNoLineAndTurningBackShowsTheSamePages() throws Exception {
        TextViewerActivity activity = open(book(lines(300)));
        PageLayout first = activity.textDraw.getCurrentPage();
        long firstStart = first.getFirstOffset();
        long firstEnd = first.getLastOffset();
        activity.textDraw.turnNextPage();
        long secondStart = activity.textDraw.getCurrentPage().getFirstOffset();
        assertTrue(secondStart >= firstEnd);
        activity.textDraw.turnPrevPage();
        assertEquals(firstStart, activity.textDraw.getCurrentPage().getFirstOffset());
        assertEquals(firstEnd, activity.textDraw.getCurrentPage().getLastOffset());
    }

    @Test
    public void aClearedPageHandedBackForReuseIsLaidOutWithItsText() throws Exception {
        TextViewerActivity activity = open(book(lines(300)));
        PageLayout page = activity.textDraw.getCurrentPage();
        page.clearLayout();
        PageWindow.getInstance().setCurrent(page);
        ReflectionHelpers.callInstanceMethod(activity, "applyReadSettings");
        settle(activity);
        assertTrue(page.hasLines());
        assertTrue(page.hasText());
    }

    @Test
    public void tapsTurnPagesAtTheSidesAndOpenTheMenuInTheMiddleAlsoAfterATurn() throws Exception {
        TextViewerActivity activity = open(fromShelf(book("tapped.txt", "第一章\n" + lines(300), "GBK")));
        touch(activity, 0.9f, 0.5f, 0);
        assertTrue(activity.textDraw.getPageLayout().getLocation() > 0);
        touch(activity, 0.1f, 0.5f, 0);
        assertEquals(0L, activity.textDraw.getPageLayout().getLocation());
        touch(activity, 0.9f, 0.5f, 0);
        touch(activity, 0.5f, 0.5f, 0);
        assertTrue(activity.menuDialog.isShowing());
        activity.menuDialog.dismiss();
        // A long press starts a selection there, and turns no page.
        long place = activity.textDraw.getPageLayout().getLocation();
        touch(activity, 0.5f, 0.5f, 1000);
        assertTrue(ApplicationInit.getSelectedFavorite() != null);
        assertEquals(place, activity.textDraw.getPageLayout().getLocation());
    }

    @Test
    public void aBookOpenedFromTheShelfAgainResumesWhereItWasLeft() throws Exception {
        // A book of its own: its history row stays for the run.
        File file = book("resumed.txt", lines(300), "UTF-8");
        ActivityController<TextViewerActivity> first = fromShelf(file);
        open(first).textDraw.turnNextPage();
        first.get().textDraw.turnNextPage();
        long place = first.get().textDraw.getPageLayout().getLocation();
        assertTrue(place > 0);
        first.pause().stop().destroy();
        assertEquals(place, open(fromShelf(file)).textDraw.getPageLayout().getLocation());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theChosenSchemeAndNightModeColourThePage() throws Exception {
        TextViewerActivity activity = open(book("第一章 春风\n春风又绿江南岸，明月何时照我还。\n"));
        new ReadSettingPopup(activity, activity.jumpInfo).findViewById(R.id.read_style2).performClick();
        assertPageColours(activity.textDraw, 0xFFCFEBD3, 0xFF323B33);
        touch(activity, 0.5f, 0.5f, 0);
        View menuBar = activity.menuDialog.findViewById(R.id.bottom_bar);
        activity.onMenuDayNight();
        assertTrue(ReaderSettings.getInstance().isNightMode());
        assertPageColours(activity.textDraw, 0xFF101418, 0xFF5A5A5A);
        // the menu's bars follow the night skin, and the day's skin again
        for (int i = 0; i < 3000 && !SkinSettings.getCustomSkinPath().contains("smreader_night"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(0xe61e1e1e, ((ColorDrawable) menuBar.getBackground()).getColor());
        activity.onMenuDayNight();
        assertEquals(0xe6ffffff, ((ColorDrawable) menuBar.getBackground()).getColor());
    }

    @Test
    public void theChapterNameHeadsThePageInDayMode() throws Exception {
        TextViewerActivity activity = open(book(lines(300)));
        assertFalse(ReaderSettings.getInstance().isNightMode());
        final List<String> drawn = new java.util.ArrayList<String>();
        // as a page turn draws the page with its header
        activity.textDraw.getCurrentPage().drawPageDetailed(new Canvas(Bitmap.createBitmap(activity.textDraw.getWidth(), activity.textDraw.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        }, 0, 0, new Paint());
        assertTrue(drawn.toString(), drawn.contains("book"));
    }

    /** The page's corner has the background colour, and some of its pixels the text colour. */
    private static void assertPageColours(View page, int background, int text) {
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        assertEquals(background, bitmap.getPixel(1, 1));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int textPixels = 0;
        for (int pixel : pixels) {
            textPixels += pixel == text ? 1 : 0;
        }
        assertTrue(textPixels > 0);
    }

    @Test
    public void theSlideStyleScrollsPagesAndEndsEachTurn() throws Exception {
        TextViewerActivity activity = open(book(lines(300)));
        new ReadSettingPopup(activity, activity.jumpInfo).findViewById(R.id.page_turn_updown_slide).performClick();
        touch(activity, 0.9f, 0.5f, 0);
        touch(activity, 0.9f, 0.5f, 0);
        assertFalse(activity.textDraw.isTurning());
        assertTrue(activity.textDraw.getPageLayout().getLocation() > 0);
        // the side slide with a page underneath only leaves the caller's canvas state as it was
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        canvas.save();
        new PageTurnDrawer(1080, 1920).drawBackPage(canvas, activity.textDraw.getCurrentPage(), null, 1);
        assertEquals(2, canvas.getSaveCount());
    }

    /** Paragraphs that wrap over lines: 第N段, then up to 125 characters. */
    static String paragraphs(int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append("第").append(i).append("段，");
            for (int k = 0; k < i % 4 * 40 + 5; k++) {
                text.append((char) ('\u4e00' + (i * 7 + k) % 500));
            }
            text.append("。\n");
        }
        return text.toString();
    }

    /** What a draw of the page shows: the characters drawn inside its clip, in rows by their baselines. */
    static TreeMap<Float, StringBuilder> shown(View page) {
        return shown(page, new java.util.ArrayList<float[]>());
    }

    /** The same, and each character drawn with its x and baseline on the page in glyphs. */
    private static TreeMap<Float, StringBuilder> shown(View page, final List<float[]> glyphs) {
        final TreeMap<Float, StringBuilder> rows = new TreeMap<Float, StringBuilder>();
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPosText(String text, float[] pos, Paint paint) {
                Rect clip = getClipBounds();
                float[] matrix = new float[9];
                getMatrix().getValues(matrix);
                for (int i = 0; i < text.length(); i++) {
                    float y = pos[2 * i + 1];
                    if (y <= clip.bottom && y - paint.getTextSize() >= clip.top - 1) {
                        rows.computeIfAbsent(y + matrix[Matrix.MTRANS_Y], row -> new StringBuilder()).append(text.charAt(i));
                        glyphs.add(new float[] {text.charAt(i), pos[2 * i], y + matrix[Matrix.MTRANS_Y]});
                    }
                }
            }
        });
        return rows;
    }

    static String text(TreeMap<Float, StringBuilder> rows) {
        StringBuilder text = new StringBuilder();
        for (StringBuilder row : rows.values()) {
            text.append(row);
        }
        return text.toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPagedStyleChosenAfterTheSlideStyleShowsItsPageAtOnce() throws Exception {
        TextViewerActivity activity = open(fromShelf(book("restyled.txt", lines(300), "UTF-8")));
        new ReadSettingPopup(activity, activity.jumpInfo).findViewById(R.id.page_turn_updown_slide).performClick();
        touch(activity, 0.9f, 0.5f, 0);
        touch(activity, 0.9f, 0.5f, 0);
        new ReadSettingPopup(activity, activity.jumpInfo).findViewById(R.id.page_turn_3d).performClick();
        settle(activity);
        assertTrue(activity.textDraw.getPageLayout().getLocation() > 0);
        assertEquals(activity.textDraw.getCurrentPage().getDrawHelper().getText().toString(), text(shown(activity.textDraw)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSlideStyleAndItsAutoScrollShowEachLineOnceAcrossPages() throws Exception {
        ScrollSpeed.saveSpeed(470);
        String book = paragraphs(400);
        TextViewerActivity activity = open(fromShelf(book("slid.txt", book, "GBK")));
        new ReadSettingPopup(activity, activity.jumpInfo).findViewById(R.id.page_turn_updown_slide).performClick();
        touch(activity, 0.9f, 0.5f, 0);
        long turnedTo = activity.textDraw.getPageLayout().getLocation();
        menu(activity, R.id.b_menu_sroll_btn);
        // six seconds of scrolling, two screens and more: a look each tenth of a second
        for (int frame = 0; frame < 60; frame++) {
            for (int ms = 0; ms < 100; ms += 2) {
                Thread.sleep(1);
                ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            TreeMap<Float, StringBuilder> rows = shown(activity.textDraw);
            assertTrue(book.replace("\n", "").contains(text(rows).replace("\u3000", "")));
            // rows a line apart, or a line and a paragraph's gap: no empty band between two
            Float[] y = rows.keySet().toArray(new Float[0]);
            float least = Float.MAX_VALUE;
            float most = 0;
            for (int i = 1; i < y.length; i++) {
                least = Math.min(least, y[i] - y[i - 1]);
                most = Math.max(most, y[i] - y[i - 1]);
            }
            assertTrue(most < 1.5f * least);
        }
        assertTrue(activity.textDraw.getPageLayout().getLocation() > turnedTo);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void afterBackTurnsInAPagedStyleTheSlideStylesTapsShowEveryLineOnce() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int chapter = 1; chapter <= 10; chapter++) {
            text.append("第").append(chapter).append("章 酉书之章\n");
            for (int i = 0; i < 30; i++) {
                text.append("\u3000\u3000第").append(chapter).append("章").append(i).append("段，");
                for (int k = 0; k < (i * 13 + chapter * 5) % 70 + 5; k++) {
                    text.append((char) ('\u4e00' + (chapter * 311 + i * 37 + k) % 2000));
                }
                text.append("。\n");
            }
        }
        String book = text.toString();
        TextViewerActivity activity = open(fromShelf(book("backslid.txt", book, "UTF-8")));
        for (int i = 0; i < 6; i++) {
            touch(activity, 0.9f, 0.5f, 0);
        }
        touch(activity, 0.1f, 0.5f, 0);
        touch(activity, 0.1f, 0.5f, 0);
        new ReadSettingPopup(activity, activity.jumpInfo).findViewById(R.id.page_turn_updown_slide).performClick();
        settle(activity);
        book = book.replace("\n", "").replace("\u3000", "");
        String before = text(shown(activity.textDraw)).replace("\u3000", "");
        // each screen starts where the one before ends: no row repeated, none left out
        for (int tap = 0; tap < 40; tap++) {
            touch(activity, 0.9f, 0.5f, 0);
            String after = text(shown(activity.textDraw)).replace("\u3000", "");
            assertEquals("tap " + tap, book.indexOf(before) + before.length(), book.indexOf(after));
            before = after;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h664dp-xhdpi")
    public void inTheSlideStyleTapsToTheBooksEndStopOnItsLastScreen() throws Exception {
        // the book's last row falls at the foot of its last screen, the fourth, above the state banner's band (24dp)
        StringBuilder end = new StringBuilder("短段。\n末段，");
        for (int i = 0; i < 120; i++) {
            end.append((char) ('\u4e00' + 900 + i));
        }
        TextViewerActivity activity = open(fromShelf(book("slidend.txt", paragraphs(20) + end + "。\n", "UTF-8")));
        new ReadSettingPopup(activity, activity.jumpInfo).findViewById(R.id.page_turn_updown_slide).performClick();
        for (int tap = 0; tap < 4; tap++) {
            touch(activity, 0.9f, 0.5f, 0);
        }
        TreeMap<Float, StringBuilder> rows = shown(activity.textDraw);
        String last = text(rows);
        assertTrue(last, last.endsWith(end.substring(end.length() - 3) + "。") && rows.lastKey() > 0.95f * activity.stateBanner.getTop());
        for (int tap = 0; tap < 2; tap++) {
            touch(activity, 0.9f, 0.5f, 0);
            assertEquals(last, text(shown(activity.textDraw)));
        }
    }

    /** The slide style's screens, the characters each one shows, from the one shown through taps at x until one stays. */
    static List<String> slideScreens(TextViewerActivity activity, float x) throws Exception {
        List<String> screens = new java.util.ArrayList<String>();
        screens.add(text(shown(activity.textDraw)).replace("\u3000", ""));
        for (int tap = 0; tap < 60; tap++) {
            touch(activity, x, 0.5f, 0);
            String screen = text(shown(activity.textDraw)).replace("\u3000", "");
            if (screen.equals(screens.get(screens.size() - 1))) {
                break;
            }
            screens.add(screen);
        }
        return screens;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void inTheSlideStyleLeftTapsFromTheBooksEndShowTheRowAboveEachScreenOnTheOneBefore() throws Exception {
        String book = paragraphs(20);
        TextViewerActivity activity = open(fromShelf(book("slidback.txt", book, "UTF-8")));
        new ReadSettingPopup(activity, activity.jumpInfo).findViewById(R.id.page_turn_updown_slide).performClick();
        slideScreens(activity, 0.9f);
        List<String> back = slideScreens(activity, 0.1f);
        book = book.replace("\n", "");
        // each screen reaches the one after it, which hides the row above its top in its top band
        for (int i = 1; i < back.size(); i++) {
            assertTrue("screen " + i, book.indexOf(back.get(i)) + back.get(i).length() >= book.indexOf(back.get(i - 1)));
        }
        assertTrue(book.startsWith(back.get(back.size() - 1)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void afterAJumpByTheProgressBarBackThenForwardRepeatsAndLosesNoLine() throws Exception {
        TextViewerActivity activity = open(fromShelf(book("jumped.txt", paragraphs(400), "GBK")));
        touch(activity, 0.5f, 0.5f, 0);
        drag((SeekBar) activity.menuDialog.findViewById(R.id.b_menu_percent_bar), 0.55f);
        activity.menuDialog.dismiss();
        settle(activity);
        PageLayout jumped = activity.textDraw.getCurrentPage();
        // the page shown starts inside a paragraph
        assertTrue(jumped.getLines().getFirst().getCurrentIndex() > 0);
        long first = jumped.getFirstOffset();
        touch(activity, 0.1f, 0.5f, 0);
        assertEquals(first, activity.textDraw.getCurrentPage().getLastOffset());
        touch(activity, 0.9f, 0.5f, 0);
        assertEquals(first, activity.textDraw.getCurrentPage().getFirstOffset());
    }

    /** What the slide style's state banner shows: its percent and its chapter part (the read one of the chapters). */
    private static List<String> banner(TextViewerActivity activity) {
        final List<String> texts = new java.util.ArrayList<String>();
        View banner = activity.stateBanner;
        assertTrue(banner.isShown());
        banner.draw(new Canvas(Bitmap.createBitmap(banner.getWidth(), banner.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (text.endsWith("%") || text.endsWith("\u7ae0")) {
                    assertFalse(paint.getColor() == ReaderSettings.getInstance().getBackgroundColor());
                    texts.add(text);
                }
            }
        });
        return texts;
    }

    /** The banner reads the percent of the place shown (the page drawn as a frame does), as the menu's progress bar. */
    private static float bannerReadsThePlace(TextViewerActivity activity, String at) throws Exception {
        float shown = -1f;
        // a scroll step's messages may still be on their way from its thread: the clock stands, so no other comes
        for (int wait = 0; wait < 100 && Math.abs(activity.jumpInfo.getProgress() - shown) > 0.051f; wait++) {
            Thread.sleep(wait == 0 ? 0 : 10);
            shadowOf(Looper.getMainLooper()).idle();
            shown(activity.textDraw);
            shown = Float.parseFloat(banner(activity).get(0).replace("%", ""));
        }
        assertEquals(at, activity.jumpInfo.getProgress(), shown, 0.051f);
        return shown;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSlideStylesBannerShowsTheShareReadAfterTapsAJumpAndAReopenAsTheMenuAndTheContentsGetIt() throws Exception {
        StringBuilder chapters = new StringBuilder();
        for (int chapter = 1; chapter <= 8; chapter++) {
            chapters.append("\u7b2c").append(chapter).append("\u7ae0 \u5f00\u59cb\n").append(paragraphs(50));
        }
        String html = "<html><body>\n" + paragraphs(400).replaceAll("(.+)\n", "<p>$1</p>\n") + "</body></html>\n";
        // a switch from a paged style, in a chapter's middle and on the book's last page, and 滚屏 to BACK
        File umd = BookFormatsTest.umd(paragraphs(60));
        for (File file : new File[] {book("switched.txt", paragraphs(60), "UTF-8"), umd}) {
            TextViewerActivity activity = open(fromShelf(file));
            for (int page = 0; page < 2 || activity.textDraw.getCurrentPage().getFirstOffset() < 500; page++) {
                touch(activity, 0.9f, 0.5f, 0);
            }
            for (int end = 0; end < 2; end++) {
                for (int style : new int[] {R.id.page_turn_updown_slide, R.id.page_turn_3d, R.id.page_turn_updown_slide}) {
                    new ReadSettingPopup(activity, activity.jumpInfo).findViewById(style).performClick();
                }
                settle(activity);
                float shown = bannerReadsThePlace(activity, file.getName() + " end " + end);
                assertTrue(end == 1 ? shown == 100f : shown > 0f && shown < 100f);
                touch(activity, 0.9f, 0.5f, 0);
                float tapped = bannerReadsThePlace(activity, file.getName() + " tapped " + end);
                if (end == 0) {
                    ScrollSpeed.saveSpeed(470);
                    menu(activity, R.id.b_menu_sroll_btn);
                    // five seconds, past the guide's close: a look each tenth of a second
                    for (int frame = 0; frame < 50; frame++) {
                        for (int ms = 0; ms < 100; ms += 2) {
                            Thread.sleep(1);
                            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.MILLISECONDS);
                        }
                        bannerReadsThePlace(activity, file.getName() + " scrolling " + frame);
                    }
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    settle(activity);
                    assertTrue(bannerReadsThePlace(activity, file.getName() + " stopped") > tapped);
                }
                new ReadSettingPopup(activity, activity.jumpInfo).findViewById(R.id.page_turn_3d).performClick();
                for (long location = -1; location != activity.textDraw.getPageLayout().getLocation(); ) {
                    location = activity.textDraw.getPageLayout().getLocation();
                    touch(activity, 0.9f, 0.5f, 0);
                }
            }
        }
        new File(StoragePaths.resolveExistingPath("temp/" + umd.getName().replace(".umd", ".txt"))).delete();
        for (File file : new File[] {book("bannered.txt", chapters.toString(), "UTF-8"), book("bannered.html", html, "UTF-8")}) {
            ActivityController<TextViewerActivity> first = fromShelf(file);
            TextViewerActivity activity = open(first);
            new ReadSettingPopup(activity, activity.jumpInfo).findViewById(R.id.page_turn_updown_slide).performClick();
            settle(activity);
            assertEquals(java.util.Arrays.asList("0.0%", "1/1\u7ae0"), banner(activity));
            touch(activity, 0.9f, 0.5f, 0);
            float tapped = Float.parseFloat(banner(activity).get(0).replace("%", ""));
            assertTrue(tapped > 0f && tapped < 5f);
            touch(activity, 0.5f, 0.5f, 0);
            SeekBar bar = (SeekBar) activity.menuDialog.findViewById(R.id.b_menu_percent_bar);
            drag(bar, 0.5f);
            settle(activity);
            List<String> jumped = banner(activity);
            float percent = Float.parseFloat(jumped.get(0).replace("%", ""));
            assertEquals(50f, percent, 1f);
            assertEquals(percent * 10, bar.getProgress(), 1f);
            // no row of the text stands under the banner: the page's band behind it is all background, as its margin is
            Bitmap page = Bitmap.createBitmap(activity.textDraw.getWidth(), activity.textDraw.getHeight(), Bitmap.Config.ARGB_8888);
            activity.textDraw.draw(new Canvas(page));
            for (int y = activity.stateBanner.getTop(); y < page.getHeight(); y++) {
                for (int x = 0; x < page.getWidth(); x++) {
                    assertEquals(file.getName() + " " + x + "," + y, page.getPixel(0, y), page.getPixel(x, y));
                }
            }
            activity.menuDialog.dismiss();
            menu(activity, R.id.b_menu_catalog_btn);
            assertEquals(percent / 100, shadowOf(activity).getNextStartedActivity().getFloatExtra("percent", -1f), 0.001f);
            first.pause().stop().destroy();
            activity = open(fromShelf(file));
            settle(activity);
            assertEquals(jumped, banner(activity));
            slideScreens(activity, 0.9f);
            assertEquals(java.util.Arrays.asList("100.0%", "1/1\u7ae0"), banner(activity));
        }
        // still the slide style: an EPUB's and a CHM's chapter over their three, reached by 目录 and by a reopen
        BookFormatsTest formats = new BookFormatsTest();
        String text = paragraphs(40).replace("\n", "</p>\n<p>");
        for (File file : new File[] {formats.epub(text, text.replace("段", "节"), text.replace("段", "行")),
                BookFormatsTest.chm(text, text.replace("段", "节"), text.replace("段", "行"))}) {
            ActivityController<TextViewerActivity> reader = fromShelf(file);
            assertEquals("1/3\u7ae0", banner(open(reader)).get(1));
            for (int chapter = 1; chapter < 3; chapter++) {
                TextViewerActivity activity = reader.get();
                menu(activity, R.id.b_menu_catalog_btn);
                shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                        new Intent().putExtra("chapterIndex", chapter));
                String heading = "\u7b2c0" + "段节行".charAt(chapter);
                ContentServerForTests.waitFor(() -> activity.textDraw.getCurrentPage().getText().contains(heading));
                settle(activity);
                assertEquals(chapter + 1 + "/3\u7ae0", banner(activity).get(1));
                reader.pause().stop().destroy();
                reader = fromShelf(file);
                assertEquals(chapter + 1 + "/3\u7ae0", banner(open(reader)).get(1));
            }
        }
        // an NDZ's two chapters, each opened from its contents
        NDZContents list = formats.ndz(Robolectric.buildActivity(Activity.class).setup().get(), paragraphs(20), paragraphs(26));
        for (int chapter = 0; chapter < 2; chapter++) {
            list.listView.performItemClick(list.listView.getChildAt(chapter), chapter, chapter);
            Intent[] started = new Intent[1];
            ContentServerForTests.waitFor(() -> (started[0] = shadowOf(list).getNextStartedActivity()) != null);
            assertEquals(chapter + 1 + "/2\u7ae0", banner(open(Robolectric.buildActivity(TextViewerActivity.class, started[0]).setup())).get(1));
        }
        formats.tearDown();
    }

    /** What the page shows as the book's text: its rows, less the paragraphs' indent and the title (the book's name). */
    private static String shownText(TextViewerActivity activity) {
        return text(shown(activity.textDraw)).replaceAll("[\u3000a-z]", "");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anHtmlBooksBackTurnsShowThePagesOfItsForwardTurns() throws Exception {
        StringBuilder page = new StringBuilder("<html><head><title>t</title></head><body>\n");
        for (int i = 0; i < 80; i++) {
            page.append("<p>第").append(i).append("段，<b>春风</b>拂面，花开满园，鸟鸣山涧，溪水潺潺流过。").append(i % 3 == 0 ? "又见一条长长的河，河边有一排排的柳树。" : "").append("</p>\n");
        }
        TextViewerActivity activity = open(fromShelf(book("turned.html", page + "</body></html>\n", "UTF-8")));
        List<String> pages = new java.util.ArrayList<String>();
        for (int i = 0; i < 7; i++) {
            pages.add(shownText(activity));
            touch(activity, 0.9f, 0.5f, 0);
        }
        for (int i = 6; i >= 0; i--) {
            touch(activity, 0.1f, 0.5f, 0);
            assertEquals("page " + i, pages.get(i), shownText(activity));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void afterAJumpBackTurnsToTheBooksStartAndOnAgainJoinEachPageToTheNext() throws Exception {
        String book = "第一章 开始\n" + paragraphs(60);
        TextViewerActivity activity = open(fromShelf(book("q.txt", book, "UTF-8")));
        touch(activity, 0.5f, 0.5f, 0);
        drag((SeekBar) activity.menuDialog.findViewById(R.id.b_menu_percent_bar), 0.55f);
        activity.menuDialog.dismiss();
        settle(activity);
        List<String> back = new java.util.ArrayList<String>();
        back.add(shownText(activity));
        while (activity.textDraw.getPageLayout().getLocation() > 0) {
            touch(activity, 0.1f, 0.5f, 0);
            back.add(0, shownText(activity));
        }
        List<String> on = new java.util.ArrayList<String>();
        on.add(shownText(activity));
        for (int i = 0; i < 12; i++) {
            touch(activity, 0.9f, 0.5f, 0);
            on.add(shownText(activity));
        }
        // the book's text from its start, page after page: each page starts where the one before it ended
        book = book.replace("\n", "");
        for (List<String> pages : java.util.Arrays.asList(back, on)) {
            assertTrue(book.startsWith(pages.get(0)));
            for (int i = 1; i < pages.size(); i++) {
                String before = pages.get(i - 1);
                assertTrue("page " + i, book.startsWith(pages.get(i), book.indexOf(before) + before.length()));
            }
        }
    }

    @Test
    public void theMenusProgressBarShowsThePlaceInTheBookAndATouchOnItsThumbStaysThere() throws Exception {
        for (String charset : new String[] {"GBK", "UTF-8"}) {
            TextViewerActivity activity = open(fromShelf(book("placed.txt", paragraphs(400), charset)));
            touch(activity, 0.5f, 0.5f, 0);
            SeekBar bar = (SeekBar) activity.menuDialog.findViewById(R.id.b_menu_percent_bar);
            assertEquals(0, bar.getProgress());
            for (float share : new float[] {0.5f, 1f}) {
                drag(bar, share);
                settle(activity);
                int shown = bar.getProgress();
                assertEquals(share * 1000, shown, 5);
                drag(bar, shown / 1000f);
                settle(activity);
                assertEquals(shown, bar.getProgress(), 1);
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTouchOnTheProgressThumbAfterPageTurnsLeavesThePageWhereItIs() throws Exception {
        String html = "<html><body>\n" + paragraphs(400).replaceAll("(.+)\n", "<p>$1</p>\n") + "</body></html>\n";
        for (File file : new File[] {book("thumbed.txt", paragraphs(400), "UTF-8"), book("thumbed.txt", paragraphs(400), "GBK"),
                book("thumbed.html", html, "UTF-8")}) {
            TextViewerActivity activity = open(fromShelf(file));
            // turned to a page that starts between two of the bar's thousandths of the book (19.1, shown as 19)
            for (int i = 0; i < 3; i++) {
                touch(activity, 0.9f, 0.5f, 0);
            }
            long first = activity.textDraw.getPageLayout().getLocation();
            String top = shown(activity.textDraw).firstEntry().getValue().toString();
            touch(activity, 0.5f, 0.5f, 0);
            SeekBar bar = (SeekBar) activity.menuDialog.findViewById(R.id.b_menu_percent_bar);
            // a finger on the thumb as it is drawn, on its middle and between whole pixels inside it, lifted there
            float thumb = bar.getPaddingLeft() + bar.getThumb().getBounds().centerX() - bar.getThumbOffset();
            for (float x : new float[] {thumb, thumb + 0.3f, thumb - bar.getThumbOffset() / 2 - 0.7f}) {
                drag(bar, x, x);
                settle(activity);
                assertEquals(file.getName() + " " + (x - thumb), first, activity.textDraw.getPageLayout().getLocation());
                assertEquals(top, shown(activity.textDraw).firstEntry().getValue().toString());
            }
            // the thumb drawn on a few pixels moves the page
            drag(bar, thumb, thumb + 10);
            settle(activity);
            assertTrue(first < activity.textDraw.getPageLayout().getLocation());
        }
    }

    /** A finger put on the bar at the given share of its length, and lifted. */
    static void drag(SeekBar bar, float share) {
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        drag(bar, x, x);
    }

    /** A finger put on the bar at x, moved to x2 and lifted there. */
    private static void drag(SeekBar bar, float x, float x2) {
        long down = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x2, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x2, bar.getHeight() / 2f, 0));
    }

    @Test
    public void theBrightnessBarsFarRightGivesFullBrightness() throws Exception {
        TextViewerActivity activity = open(fromShelf(book("bright.txt", lines(10), "UTF-8")));
        ReadSettingPopup settings = new ReadSettingPopup(activity, activity.jumpInfo);
        settings.show();
        shadowOf(Looper.getMainLooper()).idle();
        drag((SeekBar) settings.findViewById(R.id.bar_brightness), 1f);
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void nothingCoversThePageUntilTheSearchIsOpened() throws Exception {
        TextViewerActivity activity = open(book("First line\n"));
        assertFalse(activity.searchButton.isShown());
        assertFalse(activity.findViewById(R.id.txt_percent).isShown());
        activity.showSearchPanel();
        assertTrue(activity.searchButton.isShown());
    }

    @Test
    public void jumpByProgressGoesToThatShareOfTheBook() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            text.append("123456789\n");
        }
        TextViewerActivity activity = open(book(text.toString()));
        TextViewerActivity.jumpToPercent(activity, 0.25F);
        assertEquals(250L, activity.textDraw.getPageLayout().getLocation());
        // The very end steps back 40 bytes, so the last page still has text.
        TextViewerActivity.jumpToPercent(activity, 1.0F);
        assertEquals(960L, activity.textDraw.getPageLayout().getLocation());
    }

    @Test
    public void autoScrollUncoversTheNextPageAtItsSpeedRunsPastTheGuideAndStopsOnBack() throws Exception {
        ScrollSpeed.saveSpeed(470);
        TextViewerActivity activity = open(fromShelf(book("rolled.txt", lines(600), "UTF-8")));
        long firstEnd = activity.textDraw.getCurrentPage().getLastOffset();
        menu(activity, R.id.b_menu_sroll_btn);
        // the guide's slow button keeps its speed, as a drag of its bar does
        ((AbsPopupMenu) ReflectionHelpers.getField(activity, "waitingDialog")).findViewById(R.id.tortoise).performClick();
        assertEquals(460, ScrollSpeed.getSpeed());
        // The ticker steps a pixel each 2 ms at this speed (a screen in 3 s): the clock runs in those steps.
        long turnedAt = -1;
        for (long ms = 2; ms <= 60000 && (turnedAt < 0 || ms <= 5000); ms += 2) {
            Thread.sleep(1);
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (turnedAt < 0 && activity.textDraw.getPageLayout().getLocation() > 0) {
                turnedAt = ms;
                // The next page, once all uncovered, is the one turned to, and no sooner than a screen takes.
                assertTrue(Math.abs(activity.textDraw.getPageLayout().getLocation() - firstEnd) <= 1);
                assertTrue(turnedAt >= 2500);
            }
        }
        assertEquals(1, activity.autoScrollHelper.getState());
        // a finger dragging the page holds the scroll, and lifting it lets the scroll go on
        activity.rollingListener.onTouchAction(MotionEvent.ACTION_MOVE, 5, false);
        assertEquals(2, activity.autoScrollHelper.getState());
        activity.rollingListener.onTouchAction(MotionEvent.ACTION_UP, 5, false);
        assertEquals(1, activity.autoScrollHelper.getState());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(3, activity.autoScrollHelper.getState());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已退出自动滚屏", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // the stop a purchase dialog brings leaves no scrolling for a restored reader to start again
        activity.mainHandler.sendEmptyMessage(2);
        shadowOf(Looper.getMainLooper()).idle();
        Bundle saved = new Bundle();
        activity.onSaveInstanceState(saved);
        assertFalse(saved.getBoolean("key_auto_scroll"));
    }

    @Test
    public void readAloudMovesOnPageAfterPageAndStopsFromTheMenuAndFromBack() throws Exception {
        ReadActivityTest.speechEngine();
        ActivityController<TextViewerActivity> reader = fromShelf(book("listened.txt", lines(600), "UTF-8"));
        TextViewerActivity activity = open(reader);
        String firstPage = activity.textDraw.getPageLayout().getText();
        menu(activity, R.id.b_menu_play_btn);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The host's engine finishes each text at once: page after page is shown and spoken.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        List<String> spoken = shadowOf(tts).getSpokenTextList();
        assertTrue(spoken.size() >= 3);
        assertEquals(firstPage, spoken.get(0));
        assertEquals(spoken.size(), new java.util.HashSet<String>(spoken).size());

        // A tap in the middle, for the menu, brings up the listening panel; 退出朗读 stops.
        touch(activity, 0.5f, 0.5f, 0);
        activity.findViewById(R.id.close_play).performClick();
        assertStaysSilent(activity, spoken);

        // Back while listening asks to leave it, and yes stops.
        menu(activity, R.id.b_menu_play_btn);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertStaysSilent(activity, spoken);
        assertFalse(activity.isFinishing());

        menu(activity, R.id.b_menu_play_btn);
        touch(activity, 0.5f, 0.5f, 0);
        activity.findViewById(R.id.close_play).performClick();
        assertListeningStaysOver(reader, tts);
    }

    @Test
    public void aSpeedReleasedOnTheListeningPanelsBarIsSpokenAtAndTheNextListeningStartsAtIt() throws Exception {
        ReadActivityTest.speechEngine();
        TextViewerActivity activity = open(fromShelf(book("speeds.txt", lines(600), "UTF-8")));
        menu(activity, R.id.b_menu_play_btn);
        ReadActivityTest.speaking(0);
        // the panel's bar, released up and then down: the page is spoken again at that speed, which is kept
        touch(activity, 0.5f, 0.5f, 0);
        SeekBar bar = (SeekBar) activity.findViewById(R.id.listen_volume_seekBar);
        for (float share : new float[] {0.8f, 0.2f}) {
            drag(bar, share);
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(bar.getProgress() + 1, SpeechSettings.getPlaySpeed());
            assertEquals(String.valueOf(bar.getProgress() + 1), speed(activity));
        }
        activity.findViewById(R.id.close_play).performClick();
        menu(activity, R.id.b_menu_play_btn);
        assertEquals(String.valueOf(bar.getProgress() + 1), speed(activity));
    }

    /** The speed the speech engine was last given. */
    private static String speed(TextViewerActivity activity) {
        Object engine = ReflectionHelpers.getField(activity.listenController, "ttsEngine");
        return ((SpeechSynthesizer) ReflectionHelpers.getField(engine, "synthesizer")).getParameter("speed");
    }

    /** Listening over, the screen off and on again: a middle tap shows the menu, search opens, nothing is spoken, back leaves. */
    private static void assertListeningStaysOver(ActivityController<TextViewerActivity> reader, TextToSpeech tts) throws Exception {
        int spoken = shadowOf(tts).getSpokenTextList().size();
        TextViewerActivity activity = reader.pause().resume().get();
        touch(activity, 0.5f, 0.5f, 0);
        assertTrue(activity.menuDialog.isShowing());
        activity.menuDialog.dismiss();
        activity.showSearchPanel();
        assertTrue(activity.searchButton.isShown());
        activity.hideSearchPanel();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(spoken, shadowOf(tts).getSpokenTextList().size());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    /**
     * In a UTF-8 and a GBK book, 滚屏 for four seconds, a middle tap and the menu's 听书: the scroll ends and the
     * page stays, and listening speaks each paragraph once, from the screen's top row to the book's end.
     */
    private static void listensWhereAutoScrollStops(boolean slide) throws Exception {
        ScrollSpeed.saveSpeed(470);
        for (String charset : new String[] {"UTF-8", "GBK"}) {
            String book = paragraphs(40);
            TextViewerActivity activity = open(fromShelf(book("rolledlistened.txt", book, charset)));
            if (slide) {
                new ReadSettingPopup(activity, activity.jumpInfo).findViewById(R.id.page_turn_updown_slide).performClick();
            }
            menu(activity, R.id.b_menu_sroll_btn);
            for (int ms = 0; ms < 4000; ms += 2) {
                Thread.sleep(1);
                ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            touch(activity, 0.5f, 0.5f, 0);
            assertTrue(activity.menuDialog.isShowing());
            activity.menuDialog.findViewById(R.id.b_menu_play_btn).performClick();
            List<String> rows = bookRows(activity, book);
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(3, activity.autoScrollHelper.getState());
            assertEquals(rows, bookRows(activity, book));
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            for (int i = 0; i < 1500 && activity.textDraw.isPlayBookMode(); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
                shown(activity.textDraw);
            }
            assertFalse(activity.textDraw.isPlayBookMode());
            // the book's end from the rows shown on, and a row above them that the screen's top cuts
            book = book.replace("\n", "");
            String rest = book.substring(book.indexOf(String.join("", rows)));
            String said = String.join("", shadowOf(tts).getSpokenTextList()).replace("\u3000", "");
            assertTrue(said.endsWith(rest) && book.endsWith(said));
            assertTrue(said.length() - rest.length() <= java.util.Collections.max(rows, java.util.Comparator.comparing(String::length)).length());
        }
    }

    /** The rows of the book's text that the page shows, without the title and the foot. */
    private static List<String> bookRows(TextViewerActivity activity, String book) {
        List<String> rows = new java.util.ArrayList<String>();
        for (StringBuilder row : shown(activity.textDraw).values()) {
            String line = row.toString().replace("\u3000", "");
            if (book.contains(line)) {
                rows.add(line);
            }
        }
        return rows;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void readAloudInAPagedStyleSpeaksEachParagraphOnceInOrderToTheBooksEnd() throws Exception {
        ReadActivityTest.speechEngine();
        String book = paragraphs(62);
        ActivityController<TextViewerActivity> reader = fromShelf(book("pagedlistened.txt", book, "UTF-8"));
        TextViewerActivity activity = open(reader);
        menu(activity, R.id.b_menu_play_btn);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // the host's engine finishes each text at once: each page speaks its own characters, a paragraph cut at a foot too
        for (int i = 0; i < 1500 && activity.textDraw.isPlayBookMode(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertFalse(activity.textDraw.isPlayBookMode());
        assertEquals(book.replace("\n", ""), String.join("", shadowOf(tts).getSpokenTextList()).replace("\u3000", ""));
        assertListeningStaysOver(reader, tts);
        listensWhereAutoScrollStops(false);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void readAloudInTheSlideStyleSpeaksTheShownScreenThenEachOneAfterItToTheBooksEnd() throws Exception {
        ReadActivityTest.speechEngine();
        String book = paragraphs(62);
        TextViewerActivity activity = open(fromShelf(book("slidlistened.txt", book, "UTF-8")));
        new ReadSettingPopup(activity, activity.jumpInfo).findViewById(R.id.page_turn_updown_slide).performClick();
        touch(activity, 0.9f, 0.5f, 0);
        String shown = text(shown(activity.textDraw)).replace("\u3000", "");
        // the screen shows each frame
        Canvas screen = new Canvas(Bitmap.createBitmap(activity.textDraw.getWidth(), activity.textDraw.getHeight(), Bitmap.Config.ARGB_8888));
        menu(activity, R.id.b_menu_play_btn);
        activity.textDraw.draw(screen);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // the host's engine finishes each text at once; the turns lay their pages on another thread
        for (int i = 0; i < 1500 && activity.textDraw.isPlayBookMode(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            activity.textDraw.draw(screen);
        }
        assertFalse(activity.textDraw.isPlayBookMode());
        List<String> spoken = shadowOf(tts).getSpokenTextList();
        assertEquals(shown, spoken.get(0).replace("\u3000", ""));
        book = book.replace("\n", "");
        assertEquals(book.substring(book.indexOf(shown)), String.join("", spoken).replace("\u3000", ""));
        listensWhereAutoScrollStops(true);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void readAloudInTheSlideStyleWithTheScreenOffReadsEachParagraphOnceToTheBooksEnd() throws Exception {
        ReadActivityTest.speechEngine();
        String book = paragraphs(62);
        ActivityController<TextViewerActivity> reader = fromShelf(book("darklistened.txt", book, "UTF-8"));
        TextViewerActivity activity = open(reader);
        new ReadSettingPopup(activity, activity.jumpInfo).findViewById(R.id.page_turn_updown_slide).performClick();
        touch(activity, 0.9f, 0.5f, 0);
        String shown = text(shown(activity.textDraw)).replace("\u3000", "");
        menu(activity, R.id.b_menu_play_btn);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // the screen off: no frame is drawn, the engine's callbacks alone go on; the page thread that a turn
        // starts moves the window once the turn has ended; the screen on again, listening goes on
        reader.pause().stop();
        for (int i = 0; i < 1500 && activity.textDraw.isPlayBookMode(); i++) {
            if (i == 100) {
                reader.start().resume();
            }
            Thread.sleep(10);
            synchronized (TextDraw.drawMonitor) {
                ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        }
        assertFalse(activity.textDraw.isPlayBookMode());
        book = book.replace("\n", "");
        assertEquals(book.substring(book.indexOf(shown)), String.join("", shadowOf(tts).getSpokenTextList()).replace("\u3000", ""));
    }

    private static void assertStaysSilent(TextViewerActivity activity, List<String> spoken) {
        int count = spoken.size();
        long place = activity.textDraw.getPageLayout().getLocation();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(count, spoken.size());
        assertEquals(place, activity.textDraw.getPageLayout().getLocation());
    }

    @Test
    public void menuCatalogListsTheBooksChapters() throws Exception {
        File file = book("Chapter 1\nFirst line\nChapter 2\nSecond line\n");
        TextViewerActivity activity = open(file);
        View catalog = new View(activity);
        catalog.setId(R.id.b_menu_catalog_btn);
        activity.clickListener.onClick(catalog);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChapterIdentify.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(file.getPath(), started.intent.getStringExtra("absolutePath"));
        assertEquals(989, started.requestCode);
    }

    @Test
    public void menuCatalogOfAMagazineOpensItsContents() throws Exception {
        File file = book("Chapter 1\nFirst line\nChapter 2\nSecond line\n");
        Intent intent = new Intent().putExtra("absolutePath", file.getPath()).putExtra("from", "filebrowser")
                .putExtra("key_primeval_url", "ndaction:readmag(http://localhost/mag?id=7&bookname=M)").putExtra("magazineName", "M").putExtra("magazineId", 7L);
        TextViewerActivity activity = open(Robolectric.buildActivity(TextViewerActivity.class, intent).setup());
        touch(activity, 0.5f, 0.5f, 0);
        menu(activity, R.id.b_menu_catalog_btn);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChapterIdentify.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(file.getPath(), started.intent.getStringExtra("absolutePath"));
        assertEquals("7", started.intent.getStringExtra("markBookId"));
        assertEquals(989, started.requestCode);
    }

    /** Taps the reader's menu button of the given id. */
    private static void menu(TextViewerActivity activity, int id) {
        View button = new View(activity);
        button.setId(id);
        activity.clickListener.onClick(button);
    }

    /** The contents screen the menu's 目录 opens, started as the reader asks for it. */
    private static ChapterIdentify contents(TextViewerActivity activity) throws Exception {
        menu(activity, R.id.b_menu_catalog_btn);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ChapterIdentify contents = Robolectric.buildActivity(ChapterIdentify.class, started.intent).setup().get();
        // Its chapters are read on a thread of their own, then listed.
        for (int i = 0; i < 3000 && contents.listView.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return contents;
    }

    /** The list shown in the contents screen's open tab. */
    static ListView shownList(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = shownList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Draws a finger down the page by seven tenths of its height and lets go; the pull header's text before the release. */
    private static String pullDown(TextViewerActivity activity) throws Exception {
        float x = 0.5f * activity.textDraw.getWidth();
        float y = 0.2f * activity.textDraw.getHeight();
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            y += activity.textDraw.getHeight() / 14f;
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        String header = ((android.widget.TextView) activity.findViewById(R.id.bookmarkHeaderText)).getText().toString();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y, 0));
        settle(activity);
        return header;
    }

    @Test
    public void twoBookmarksAreListedInTheContentsAndEachJumpsToItsPlace() throws Exception {
        TextViewerActivity activity = open(fromShelf(book("marked.txt", lines(600), "UTF-8")));
        long[] places = new long[2];
        for (int i = 0; i < 2; i++) {
            activity.textDraw.turnNextPage();
            activity.textDraw.turnNextPage();
            places[i] = activity.textDraw.getPageLayout().getLocation();
            // a local book's way to a bookmark: the page pulled down past the header and let go
            assertEquals(activity.getString(R.string.release_to_add_bookmark), pullDown(activity));
            assertEquals(places[i], activity.textDraw.getPageLayout().getLocation());
        }
        for (int row = 0; row < 2; row++) {
            ChapterIdentify contents = contents(activity);
            contents.findViewById(R.id.bookmark_1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = shownList(contents.getWindow().getDecorView());
            assertEquals(2, list.getAdapter().getCount());
            assertFalse(((View) list.getParent().getParent()).findViewById(R.id.layout_none).isShown());
            // Newest first: the second bookmark heads the list.
            list.performItemClick(list.getChildAt(row), row, row);
            assertTrue(contents.isFinishing());
            shadowOf(activity).receiveResult(contents.getIntent(), shadowOf(contents).getResultCode(),
                    shadowOf(contents).getResultIntent());
            assertEquals(places[1 - row], activity.textDraw.getPageLayout().getLocation());
            // The menu takes a second 目录 two seconds after the first.
            Thread.sleep(2000);
        }
    }

    @Test
    public void theMenusMenuOpensItsPanelWhoseAddBookmarkIsListedAndJumpedTo() throws Exception {
        TextViewerActivity activity = open(fromShelf(book("menued.txt", lines(600), "UTF-8")));
        activity.textDraw.turnNextPage();
        activity.textDraw.turnNextPage();
        long place = activity.textDraw.getPageLayout().getLocation();
        touch(activity, 0.5f, 0.5f, 0);
        tap(activity.menuDialog.getWindow().getDecorView(), "菜单");
        AbsPopupMenu panel = ReflectionHelpers.getField(activity, "brightnessPanel");
        assertTrue(panel.isShowing());
        // a panel at the bottom across the window, which holds the rows
        View bar = panel.findViewById(R.id.bottom_bar);
        assertEquals(((View) bar.getParent()).getHeight(), bar.getBottom());
        assertEquals(((View) bar.getParent()).getWidth(), bar.getWidth());
        for (String row : new String[] {"书籍详情 >", "自动购买下一章", "报错", "取消"}) {
            assertTrue(row, ContentServerForTests.shown(bar, row) != null);
        }
        tap(bar, "添加书签");
        activity.textDraw.turnNextPage();
        settle(activity);
        ChapterIdentify contents = contents(activity);
        contents.findViewById(R.id.bookmark_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = shownList(contents.getWindow().getDecorView());
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(activity).receiveResult(contents.getIntent(), shadowOf(contents).getResultCode(),
                shadowOf(contents).getResultIntent());
        assertEquals(place, activity.textDraw.getPageLayout().getLocation());
    }

    /** Taps the row of the shown dialog's list that reads the text. */
    private static void option(String text) {
        ListView rows = shownList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (text.equals(rows.getAdapter().getItem(i).toString())) {
                rows.performItemClick(rows.getChildAt(i), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the list's first row, and taps the option, then the 确定 of the question it asks, if any. */
    static void longPressFirst(ListView list, String option, boolean confirm) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        option(option);
        if (confirm) {
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        }
    }

    @Test
    public void theBookmarkListsOptionsOpenDeleteOneAndDeleteAllAskingFirst() throws Exception {
        TextViewerActivity activity = open(fromShelf(book("optioned.txt", lines(600), "UTF-8")));
        long[] places = new long[2];
        for (int i = 0; i < 2; i++) {
            activity.textDraw.turnNextPage();
            activity.textDraw.turnNextPage();
            places[i] = activity.textDraw.getPageLayout().getLocation();
            pullDown(activity);
        }
        ChapterIdentify contents = contents(activity);
        contents.findViewById(R.id.bookmark_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = shownList(contents.getWindow().getDecorView());
        // 删除 asks, and deletes the newest; 打开 opens the one left
        longPressFirst(list, "删除", true);
        assertEquals(1, list.getAdapter().getCount());
        longPressFirst(list, "打开", false);
        assertTrue(contents.isFinishing());
        shadowOf(activity).receiveResult(contents.getIntent(), shadowOf(contents).getResultCode(),
                shadowOf(contents).getResultIntent());
        assertEquals(places[0], activity.textDraw.getPageLayout().getLocation());
        // 清空 asks, and deletes them all
        Thread.sleep(2000);
        contents = contents(activity);
        contents.findViewById(R.id.bookmark_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = shownList(contents.getWindow().getDecorView());
        longPressFirst(list, "清空", true);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void thePullHeaderShowsOnlyTheTextThatThePullSets() throws Exception {
        TextViewerActivity activity = open(fromShelf(book("headed.txt", lines(300), "UTF-8")));
        ViewGroup header = (ViewGroup) activity.findViewById(R.id.bookmarkHeaderText).getParent();
        for (int i = 0; i < header.getChildCount(); i++) {
            View child = header.getChildAt(i);
            if (child instanceof android.widget.TextView && child.getId() != R.id.bookmarkHeaderText) {
                assertEquals("", ((android.widget.TextView) child).getText().toString());
            }
        }
    }

    /** Holds a finger on the page a third of the way down until the selection starts; the press's down time. */
    private static long holdDown(TextViewerActivity activity) throws Exception {
        return holdDown(activity, 0.3f * activity.textDraw.getWidth(), 0.3f * activity.textDraw.getHeight());
    }

    private static long holdDown(TextViewerActivity activity, float x, float y) throws Exception {
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The magnifier comes up half a second into the press, and the drag takes the selection's end.
        Thread.sleep(600);
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        return down;
    }

    /** Draws the held press down over more lines and lets go. */
    private static void dragTo(TextViewerActivity activity, long down) throws Exception {
        float x = 0.25f * activity.textDraw.getWidth();
        float y = 0.45f * activity.textDraw.getHeight();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_MOVE, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, x, y, 0));
        settle(activity);
    }

    @Test
    public void aSelectionDrawnOverAWrappedParagraphEndsOnTheLineLetGo() throws Exception {
        StringBuilder paragraph = new StringBuilder();
        for (int i = 0; i < 3000; i++) {
            paragraph.append((char) ('\u4e00' + i));
        }
        TextViewerActivity activity = open(fromShelf(book("wrapped.txt", paragraph + "\n", "GBK")));
        PageLayout page = activity.textDraw.getCurrentPage();
        dragTo(activity, holdDown(activity));
        // the page shows the paragraph's first lines: the end is among them, not on the paragraph's last line
        assertTrue(ApplicationInit.getSelectedFavorite().getEndTime() < (page.getFirstOffset() + page.getLastOffset()) / 2);
    }

    /** 笔记 (or another button) on the selection, the thought written on the share screen it opens (Weibo ticked when asked) and 完成; the quote the screen got. */
    private static String writeNote(TextViewerActivity activity, int button, String thought, boolean weibo) {
        activity.menuPopup.getContentView().findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Activity share = Robolectric.buildActivity(NoteShareActivity.class, started.intent).setup().get();
        if (weibo) {
            share.findViewById(R.id.sina).performClick();
        }
        ((EditText) share.findViewById(R.id.content)).setText(thought);
        share.findViewById(R.id.right_view).performClick();
        shadowOf(activity).receiveResult(started.intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return started.intent.getStringExtra("note_sign");
    }

    @Test
    public void aLongPressSelectsTextAndTwoNotesOnItAreListedNewestFirstWithTheirPlacesAndShared() throws Exception {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        File file = book("noted.txt", "第一章\n" + lines(300), "GBK");
        TextViewerActivity activity = open(fromShelf(file));
        // Held on a word, then drawn on over more lines, and let go.
        long down = holdDown(activity);
        NoteEditRecord word = ApplicationInit.getSelectedFavorite();
        long wordEnd = word.getEndTime();
        dragTo(activity, down);
        assertTrue(word.getStartTime() < wordEnd && wordEnd < word.getEndTime());
        assertEquals(word.getStartTime(), activity.textDraw.getSelectionStart());
        assertTrue(activity.menuPopup.isShowing());

        // 笔记 writes a note on the selected text, here shared to Weibo too.
        String selected = ((BookFile) activity.bookInfo).getText(word.getStartTime(), word.getEndTime());
        assertEquals(selected, writeNote(activity, R.id.btn_mark, "my thought", true));
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("my thought"));
        assertFalse(activity.menuPopup.isShowing());
        // a second note, on the next page
        activity.textDraw.turnNextPage();
        settle(activity);
        dragTo(activity, holdDown(activity));
        writeNote(activity, R.id.btn_mark, "a later thought", false);

        Thread.sleep(2000);
        ChapterIdentify contents = contents(activity);
        contents.findViewById(R.id.booknote_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView notes = shownList(contents.getWindow().getDecorView());
        assertEquals(2, notes.getAdapter().getCount());
        assertEquals("a later thought", ((BookNoteData) notes.getAdapter().getView(0, null, notes).getTag()).getContent());
        assertEquals("my thought", ((BookNoteData) notes.getAdapter().getView(1, null, notes).getTag()).getContent());
        assertFalse(((View) notes.getParent().getParent()).findViewById(R.id.layout_none).isShown());
        // each row reads its note's place in the book
        String[] shares = new String[2];
        for (int row = 0; row < 2; row++) {
            shares[row] = ((android.widget.TextView) notes.getAdapter().getView(row, null, notes).findViewById(R.id.percent))
                    .getText().toString();
        }
        assertEquals("[" + word.getStartTime() * 100 / file.length() + "%]", shares[1]);
        assertFalse(shares[0].equals(shares[1]));
    }

    @Test
    public void searchingASelectionOverLinesSendsItWholeInTheSearchAddress() throws Exception {
        TextViewerActivity activity = open(fromShelf(book("searched.txt", lines(300), "GBK")));
        dragTo(activity, holdDown(activity));
        NoteEditRecord selection = ApplicationInit.getSelectedFavorite();
        String selected = ((BookFile) activity.bookInfo).getText(selection.getStartTime(), selection.getEndTime());
        activity.menuPopup.getContentView().findViewById(R.id.btn_cancel).performClick();
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra("code_visit_url");
        assertFalse(url, url.matches("(?s).*\\s.*"));
        assertEquals(selected.replaceAll("\r\n", "\n"), android.net.Uri.parse(url).getQueryParameter("word"));
    }

    @Test
    public void aNotesOpenShowsThePageWithTheNote() throws Exception {
        TextViewerActivity activity = open(fromShelf(book("opened.txt", lines(600), "GBK")));
        activity.textDraw.turnNextPage();
        activity.textDraw.turnNextPage();
        settle(activity);
        dragTo(activity, holdDown(activity));
        long start = ApplicationInit.getSelectedFavorite().getStartTime();
        writeNote(activity, R.id.btn_mark, "here", false);
        activity.textDraw.turnPrevPage();
        activity.textDraw.turnPrevPage();
        settle(activity);
        assertEquals(0L, activity.textDraw.getPageLayout().getLocation());
        ChapterIdentify contents = contents(activity);
        contents.findViewById(R.id.booknote_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        longPressFirst(shownList(contents.getWindow().getDecorView()), "打开", false);
        assertTrue(contents.isFinishing());
        shadowOf(activity).receiveResult(contents.getIntent(), shadowOf(contents).getResultCode(),
                shadowOf(contents).getResultIntent());
        PageLayout page = activity.textDraw.getCurrentPage();
        assertTrue(page.getFirstOffset() <= start && start < page.getLastOffset());
    }

    @Test
    public void doneOnAnEmptyNoteSaysItIsEmptyAndKeepsTheScreen() throws Exception {
        TextViewerActivity activity = open(fromShelf(book("unwritten.txt", lines(300), "GBK")));
        dragTo(activity, holdDown(activity));
        activity.menuPopup.getContentView().findViewById(R.id.btn_mark).performClick();
        Activity share = Robolectric.buildActivity(NoteShareActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) share.findViewById(R.id.content)).setText("");
        share.findViewById(R.id.right_view).performClick();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(share.getString(R.string.note_isEmpty), ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());
    }

    @Test
    public void notesAtTheSamePlaceInTwoBooksWithTheSameTextEachStayInTheirOwnBook() throws Exception {
        File[] books = {book("twinA.txt", lines(300), "GBK"), book("twinB.txt", lines(300), "GBK")};
        for (File file : books) {
            TextViewerActivity activity = open(fromShelf(file));
            dragTo(activity, holdDown(activity));
            writeNote(activity, R.id.btn_mark, "in " + file.getName(), false);
        }
        for (File file : books) {
            open(fromShelf(file));
            assertEquals(1, ApplicationInit.getFavorites().size());
            assertEquals("in " + file.getName(), ApplicationInit.getFavorites().get(0).getContent());
        }
    }

    @Test
    public void theSelectionsShareOpensTheNoteShareScreenWithItsQuoteWhichItSends() throws Exception {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        TextViewerActivity activity = open(fromShelf(book("quoted.txt", "第二章 分享\n" + lines(300), "GBK")));
        dragTo(activity, holdDown(activity));
        NoteEditRecord selection = ApplicationInit.getSelectedFavorite();
        String quote = activity.getBookName() + "：“" + ((BookFile) activity.bookInfo).getText(selection.getStartTime(),
                selection.getEndTime()) + "” #" + activity.getString(R.string.app_name) + "#";
        // 分享 opens the note share screen with the quote; Weibo ticked there, 完成 sends it with the thought
        assertEquals(quote, writeNote(activity, R.id.btn_share, "worth a read", true));
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("《quoted》" + quote.substring(0, 35)));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("“worth a read”"));
    }

    /** The page's characters under the selection's highlight as the page draws it, blanks left out. */
    private static String highlighted(TextViewerActivity activity) {
        final int colour = ApplicationInit.getThemeColors()[ApplicationInit.getSelectedFavorite().getKind()];
        final List<RectF> rects = new java.util.ArrayList<RectF>();
        activity.textDraw.draw(new Canvas(Bitmap.createBitmap(activity.textDraw.getWidth(), activity.textDraw.getHeight(),
                Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                if (paint.getColor() == colour) {
                    rects.add(new RectF(rect));
                }
                super.drawRect(rect, paint);
            }
        });
        PageDrawHelper page = activity.textDraw.getCurrentPage().getDrawHelper();
        float[] at = page.getTextPositions();
        StringBuilder covered = new StringBuilder();
        for (int i = 0; i < page.getText().length(); i++) {
            for (RectF rect : rects) {
                if (rect.contains(at[2 * i] + 1, at[2 * i + 1] - 1) && !Character.isWhitespace(page.getText().charAt(i))) {
                    covered.append(page.getText().charAt(i));
                    break;
                }
            }
        }
        return covered.toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSelectionIsHighlightedOverTheChosenWordsOnAChaptersFirstPageAndALaterOneInBothEncodings() throws Exception {
        StringBuilder text = new StringBuilder("第一章 出门\n");
        for (int i = 0; i < 200; i++) {
            text.append("    第").append(i).append("天，走过远方的山，又看见一条长长的河。\n");
        }
        for (String charset : new String[] {"GBK", "UTF-8"}) {
            for (int turns = 0; turns < 2; turns++) {
                TextViewerActivity activity = open(fromShelf(book("lit.txt", text.toString(), charset)));
                for (int i = 0; i < turns; i++) {
                    activity.textDraw.turnNextPage();
                    settle(activity);
                }
                dragTo(activity, holdDown(activity));
                NoteEditRecord selection = ApplicationInit.getSelectedFavorite();
                String chosen = ((BookFile) activity.bookInfo).getText(selection.getStartTime(), selection.getEndTime());
                assertEquals(charset + " page " + turns, chosen.replaceAll("\\s", ""), highlighted(activity));
            }
        }
    }

    /** A long press drawn on over more lines: the text chosen, which the page highlights. */
    private static String choose(TextViewerActivity activity) throws Exception {
        dragTo(activity, holdDown(activity));
        NoteEditRecord selection = ApplicationInit.getSelectedFavorite();
        String chosen = ((BookFile) activity.bookInfo).getText(selection.getStartTime(), selection.getEndTime());
        assertTrue(highlighted(activity).contains(chosen.replaceAll("\\s", "")));
        return chosen;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void afterAReopenASearchJumpAndASavedNoteALongPressTakesTheWordsUnderTheFinger() throws Exception {
        StringBuilder text = new StringBuilder("第一章 出门\n");
        for (int i = 0; i < 200; i++) {
            text.append("    第").append(i).append("天，走过远方的山，又看见一条长长的河。\n");
        }
        for (String charset : new String[] {"GBK", "UTF-8"}) {
            File file = book("reread.txt", text.toString(), charset);
            ActivityController<TextViewerActivity> first = fromShelf(file);
            for (int i = 0; i < 2; i++) {
                open(first).textDraw.turnNextPage();
            }
            first.pause().stop().destroy();
            TextViewerActivity activity = open(fromShelf(file));
            // and back to the page after the book's first
            activity.textDraw.turnPrevPage();
            settle(activity);
            String chosen = choose(activity);
            activity.menuPopup.getContentView().findViewById(R.id.btn_copy).performClick();
            assertEquals(chosen, ((android.content.ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE))
                    .getText().toString());
            // 清除 ends the selection
            activity.menuPopup.getContentView().findViewById(R.id.btn_note).performClick();
            activity.showSearchPanel();
            activity.keywordEdit.setText("第120天");
            search(activity);
            activity.hideSearchPanel();
            chosen = choose(activity);
            assertTrue(writeNote(activity, R.id.btn_share, "shared", false).contains(chosen));
            chosen = choose(activity);
            assertEquals(chosen, writeNote(activity, R.id.btn_mark, "noted", false));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void afterASavedNoteADragDownFromALineBelowItStretchesTheSelectionToTheReleasePoint() throws Exception {
        StringBuilder text = new StringBuilder("第一章 出门\n");
        for (int i = 0; i < 200; i++) {
            text.append("    第").append(i).append("天，走过远方的山，又看见一条长长的河。\n");
        }
        TextViewerActivity activity = open(fromShelf(book("noteddrag.txt", text.toString(), "UTF-8")));
        dragTo(activity, holdDown(activity));
        writeNote(activity, R.id.btn_mark, "noted", false);
        // held on a line in the page's lower half, below the note, and drawn down three lines
        float x = 0.3f * activity.textDraw.getWidth();
        long down = holdDown(activity, x, 0.6f * activity.textDraw.getHeight());
        long pressed = ApplicationInit.getSelectedFavorite().getStartTime();
        float y = 0.75f * activity.textDraw.getHeight();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_MOVE, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, x, y, 0));
        settle(activity);
        NoteEditRecord selection = ApplicationInit.getSelectedFavorite();
        String chosen = ((BookFile) activity.bookInfo).getText(selection.getStartTime(), selection.getEndTime());
        assertEquals(pressed, selection.getStartTime());
        assertTrue(chosen, chosen.length() > 20);
    }

    /** The text of the selection that a long press on the glyph takes; 清除 then ends the selection. */
    private static String pressOn(TextViewerActivity activity, float[] glyph) throws Exception {
        long down = holdDown(activity, glyph[1] + 5, glyph[2] - 5);
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, glyph[1] + 5, glyph[2] - 5, 0));
        settle(activity);
        NoteEditRecord selection = ApplicationInit.getSelectedFavorite();
        String chosen = ((BookFile) activity.bookInfo).getText(selection.getStartTime(), selection.getEndTime());
        activity.menuPopup.getContentView().findViewById(R.id.btn_note).performClick();
        return chosen;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongPressSelectsTheCharacterUnderTheFingerInAPagedStyleAndInTheSlideStyle() throws Exception {
        StringBuilder paragraph = new StringBuilder();
        for (int i = 0; i < 3000; i++) {
            paragraph.append((char) ('\u4e00' + i));
        }
        TextViewerActivity activity = open(fromShelf(book("pressed.txt", paragraph + "\n", "GBK")));
        for (int style = 0; style < 2; style++) {
            if (style == 1) {
                new ReadSettingPopup(activity, activity.jumpInfo).findViewById(R.id.page_turn_updown_slide).performClick();
                touch(activity, 0.9f, 0.5f, 0);
            }
            List<float[]> glyphs = new java.util.ArrayList<float[]>();
            shown(activity.textDraw, glyphs);
            // every character's code is its own: the one under the finger is among those selected (the book's
            // name above the first page is not the book's text)
            glyphs.removeIf(glyph -> glyph[0] < '\u4e00');
            for (int i = 5; i < glyphs.size(); i += glyphs.size() / 7) {
                char pressed = (char) glyphs.get(i)[0];
                assertTrue("style " + style + " " + pressed, pressOn(activity, glyphs.get(i)).indexOf(pressed) >= 0);
            }
        }
    }

    /** A UTF-8 (0), GBK (1) or html (2) book opened from the shelf in the slide style, a tap on; the characters it shows in glyphs. */
    private static TextViewerActivity slid(int format, List<float[]> glyphs) throws Exception {
        StringBuilder text = new StringBuilder(format == 2 ? "<html><body>\n<p>第一章 出门</p>\n" : "第一章 出门\n");
        for (int i = 0; i < 200; i++) {
            text.append(format == 2 ? "<p>第" : "    第").append(i).append(format == 2 ? "天，走过远方的山，又看见一条长长的河。</p>\n" : "天，走过远方的山，又看见一条长长的河。\n");
        }
        TextViewerActivity activity = open(fromShelf(book(format == 2 ? "slid.html" : "slid.txt",
                format == 2 ? text + "</body></html>\n" : text.toString(), format == 1 ? "GBK" : "UTF-8")));
        new ReadSettingPopup(activity, activity.jumpInfo).findViewById(R.id.page_turn_updown_slide).performClick();
        touch(activity, 0.9f, 0.5f, 0);
        shown(activity.textDraw, glyphs);
        glyphs.removeIf(glyph -> Character.isWhitespace((char) glyph[0]));
        return activity;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void inTheSlideStyleALongPressOnTheLowestRowSelectsTheCharacterUnderTheFinger() throws Exception {
        for (int format = 0; format < 3; format++) {
            List<float[]> glyphs = new java.util.ArrayList<float[]>();
            TextViewerActivity activity = slid(format, glyphs);
            float[] lowest = glyphs.get(glyphs.size() - 3);
            assertTrue(format + " " + (char) lowest[0], pressOn(activity, lowest).indexOf((char) lowest[0]) >= 0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void inTheSlideStyleASelectionOnThePageBelowTheShownOneIsHighlighted() throws Exception {
        for (int format = 0; format < 3; format++) {
            List<float[]> glyphs = new java.util.ArrayList<float[]>();
            TextViewerActivity activity = slid(format, glyphs);
            // on the row above the lowest, on the page below the one at the screen's top
            int last = glyphs.size() - 1;
            while (glyphs.get(last)[2] == glyphs.get(glyphs.size() - 1)[2]) {
                last--;
            }
            float[] glyph = glyphs.get(last - 2);
            long down = holdDown(activity, glyph[1] + 5, glyph[2] - 5);
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, glyph[1] + 5, glyph[2] - 5, 0));
            settle(activity);
            NoteEditRecord selection = ApplicationInit.getSelectedFavorite();
            String chosen = ((BookFile) activity.bookInfo).getText(selection.getStartTime(), selection.getEndTime());
            final int colour = ApplicationInit.getThemeColors()[selection.getKind()];
            final List<RectF> rects = new java.util.ArrayList<RectF>();
            activity.textDraw.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawRect(RectF rect, Paint paint) {
                    RectF shown = new RectF(rect);
                    getMatrix().mapRect(shown);
                    if (paint.getColor() == colour) {
                        rects.add(shown);
                    }
                }
            });
            StringBuilder covered = new StringBuilder();
            for (float[] shown : glyphs) {
                for (RectF rect : rects) {
                    if (rect.contains(shown[1] + 1, shown[2] - 1)) {
                        covered.append((char) shown[0]);
                        break;
                    }
                }
            }
            assertEquals(format + " " + (char) glyph[0], chosen.replaceAll("\\s", ""), covered.toString());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPressTakesTheCharacterUnderTheFingerAndADragToAnotherTakesFromTheFirstToTheSecondWhichCopyCarries() throws Exception {
        String html = "<html><body>\n" + paragraphs(400).replaceAll("(.+)\n", "<p>$1</p>\n") + "</body></html>\n";
        for (File file : new File[] {book("dragged.txt", paragraphs(400), "UTF-8"), book("dragged.txt", paragraphs(400), "GBK"),
                book("dragged.html", html, "UTF-8")}) {
            TextViewerActivity activity = open(fromShelf(file));
            List<float[]> glyphs = new java.util.ArrayList<float[]>();
            shown(activity.textDraw, glyphs);
            int first = glyphs.size() / 4;
            int last = glyphs.size() / 2;
            float[] from = glyphs.get(first);
            float[] to = glyphs.get(last);
            // the shown characters from the first to the second, blanks left out
            StringBuilder between = new StringBuilder();
            for (int i = first; i <= last; i++) {
                between.append(Character.isWhitespace((char) glyphs.get(i)[0]) ? "" : (char) glyphs.get(i)[0]);
            }
            assertEquals(file.getName(), String.valueOf((char) from[0]), pressOn(activity, from));
            long down = holdDown(activity, from[1] + 5, from[2] - 5);
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_MOVE, to[1] + 5, to[2] - 5, 0));
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, to[1] + 5, to[2] - 5, 0));
            settle(activity);
            activity.menuPopup.getContentView().findViewById(R.id.btn_copy).performClick();
            String copied = ((android.content.ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString();
            assertEquals(file.getName(), between.toString(), copied.replaceAll("\\s", ""));
            assertEquals(file.getName(), between.toString(), highlighted(activity));
        }
    }

    /** The screen drawn, then the middle of the shown handle's knob, where a finger takes it: above the start's row, below the end's. */
    private static float[] handle(TextViewerActivity activity, int id) {
        View window = activity.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        View handle = activity.findViewById(id);
        assertTrue(handle.isShown());
        float knob = handle.getWidth() / 2f;
        return new float[] {handle.getLeft() + knob, id == R.id.note_begin ? handle.getTop() + knob : handle.getBottom() - knob};
    }

    /** A finger put down at the point, drawn to x, y and lifted there. */
    private static void stroke(TextViewerActivity activity, float[] at, float x, float y) throws Exception {
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y, 0));
        settle(activity);
    }

    /** A long press on the first glyph drawn to the second; the shown characters from the first to the second, blanks left out. */
    private static String select(TextViewerActivity activity, List<float[]> glyphs, int first, int last) throws Exception {
        return select(activity, glyphs, first, last, glyphs.get(last)[2] - 5);
    }

    /** The same, let go at the height y under the second glyph. */
    private static String select(TextViewerActivity activity, List<float[]> glyphs, int first, int last, float y) throws Exception {
        long down = holdDown(activity, glyphs.get(first)[1] + 5, glyphs.get(first)[2] - 5);
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_MOVE, glyphs.get(last)[1] + 5, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, glyphs.get(last)[1] + 5, y, 0));
        settle(activity);
        return between(glyphs, first, last);
    }

    /** The shown characters from the first glyph to the second, blanks left out. */
    private static String between(List<float[]> glyphs, int first, int last) {
        StringBuilder between = new StringBuilder();
        for (int i = first; i <= last; i++) {
            between.append(Character.isWhitespace((char) glyphs.get(i)[0]) ? "" : (char) glyphs.get(i)[0]);
        }
        return between.toString();
    }

    /** The handle's knob taken and moved by the way from one glyph to another, then let go. */
    private static void carry(TextViewerActivity activity, int id, List<float[]> glyphs, int from, int to) throws Exception {
        float[] knob = handle(activity, id);
        stroke(activity, knob, knob[0] + glyphs.get(to)[1] - glyphs.get(from)[1], knob[1] + glyphs.get(to)[2] - glyphs.get(from)[2]);
    }

    /** 复制 on the selection: what the clipboard then holds, blanks left out. */
    private static String copy(TextViewerActivity activity) {
        activity.menuPopup.getContentView().findViewById(R.id.btn_copy).performClick();
        return ((android.content.ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString().replaceAll("\\s", "");
    }

    /** The index of the glyph on the row so many rows below (above, when negative) the glyph's, nearest its x. */
    private static int onRow(List<float[]> glyphs, int glyph, int rows) {
        java.util.TreeSet<Float> baselines = new java.util.TreeSet<Float>();
        for (float[] shown : glyphs) {
            baselines.add(shown[2]);
        }
        float row = new java.util.ArrayList<Float>(baselines).get(baselines.headSet(glyphs.get(glyph)[2]).size() + rows);
        int nearest = -1;
        for (int i = 0; i < glyphs.size(); i++) {
            if (glyphs.get(i)[2] == row && (nearest < 0 || Math.abs(glyphs.get(i)[1] - glyphs.get(glyph)[1]) < Math.abs(glyphs.get(nearest)[1] - glyphs.get(glyph)[1]))) {
                nearest = i;
            }
        }
        return nearest;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theSelectionsHandlesShowAtItsEndsAndADragOfEitherMovesThatEndToTheCharacterLetGo() throws Exception {
        // a UMD's chapter's first page, its last row above the foot
        File umd = BookFormatsTest.umd(paragraphs(60));
        atTheFoot(open(fromShelf(umd)), "UMD");
        new File(StoragePaths.resolveExistingPath("temp/" + umd.getName().replace(".umd", ".txt"))).delete();
        // the book's last page, the window's last, its last row above the foot
        TextViewerActivity lastPage = open(fromShelf(book("last.txt", paragraphs(12), "UTF-8")));
        touch(lastPage, 0.9f, 0.5f, 0);
        touch(lastPage, 0.9f, 0.5f, 0);
        atTheFoot(lastPage, "last page");
        // the slide style, once chosen, stays for the books opened after
        for (int style = 0; style < 2; style++) {
            for (String charset : new String[] {"UTF-8", "GBK"}) {
                TextViewerActivity activity = open(fromShelf(book("handles.txt", paragraphs(400), charset)));
                if (style == 1) {
                    new ReadSettingPopup(activity, activity.jumpInfo).findViewById(R.id.page_turn_updown_slide).performClick();
                    touch(activity, 0.9f, 0.5f, 0);
                }
                String at = charset + " style " + style;
                List<float[]> glyphs = new java.util.ArrayList<float[]>();
                shown(activity.textDraw, glyphs);
                glyphs.removeIf(glyph -> Character.isWhitespace((char) glyph[0]));
                int first = glyphs.size() / 4;
                int last = glyphs.size() / 2;
                // no handle stands on the screen (nor under the page, where a pull uncovers it) before a selection
                assertFalse(at, activity.findViewById(R.id.note_begin).isShown() || activity.findViewById(R.id.note_end).isShown());
                String selected = select(activity, glyphs, first, last);
                // the start's knob stands over the first character's left side, the end's under the last one
                float[] begin = handle(activity, R.id.note_begin);
                float[] end = handle(activity, R.id.note_end);
                assertEquals(at, glyphs.get(first)[1], begin[0], 1f);
                float row = glyphs.get(onRow(glyphs, last, 1))[2] - glyphs.get(last)[2];
                assertTrue(at, begin[1] < glyphs.get(first)[2] - row / 2);
                assertTrue(at, glyphs.get(last)[1] < end[0] && end[0] < glyphs.get(last)[1] + row);
                assertTrue(at, end[1] > glyphs.get(last)[2]);
                // either handle taken and let go where it stands leaves the selection as it was
                carry(activity, R.id.note_end, glyphs, last, last);
                carry(activity, R.id.note_begin, glyphs, first, first);
                assertEquals(at, selected, copy(activity));
                // the end's handle moved by the way from the last character to one two rows down, then the start's one row up
                int to = onRow(glyphs, last, 2);
                carry(activity, R.id.note_end, glyphs, last, to);
                int from = onRow(glyphs, first, -1);
                carry(activity, R.id.note_begin, glyphs, first, from);
                assertEquals(at, between(glyphs, from, to), copy(activity));
                assertEquals(at, between(glyphs, from, to), writeNote(activity, R.id.btn_mark, "moved", false).replaceAll("\\s", ""));
                // a later press drawn from one character to the screen's last, below the note, takes just them; its end's handle
                // let go where it stands or drawn a row below the screen's foot keeps it, and moved a row up ends it there
                int later = glyphs.size() * 3 / 4;
                int foot = glyphs.size() - 1;
                selected = select(activity, glyphs, later, foot);
                carry(activity, R.id.note_end, glyphs, foot, foot);
                assertEquals(at, selected, copy(activity));
                float[] knob = handle(activity, R.id.note_end);
                stroke(activity, knob, knob[0], knob[1] + row);
                assertEquals(at, selected, copy(activity));
                carry(activity, R.id.note_end, glyphs, foot, onRow(glyphs, foot, -1));
                assertEquals(at, between(glyphs, later, onRow(glyphs, foot, -1)), copy(activity));
                // a touch at the page's top-left takes no handle: the selection ends
                touch(activity, 0, 0, 0);
                assertEquals(at, null, ApplicationInit.getSelectedFavorite());
                // on the screen's first row of text the start's handle let go where it stands keeps it
                int top = 2;
                while (glyphs.get(top - 2)[0] < '\u4e00') {
                    top++;
                }
                selected = select(activity, glyphs, top, top + 3);
                carry(activity, R.id.note_begin, glyphs, top, top);
                assertEquals(at, selected, copy(activity));
                touch(activity, 0, 0.5f, 0);
                // on: a page whose last row stands above the foot; in the slide style a screen whose last row the banner cuts
                touch(activity, 0.9f, 0.5f, 0);
                atTheFoot(activity, at);
            }
        }
    }

    /**
     * Below the last row that the screen shows whole, a drag let go or the end's handle drawn two rows below it ends the
     * selection on that row at the character under the finger, which the handle let go in place keeps, and 复制 and 笔记
     * carry only the text shown; a press on the row below it (the one the banner cuts) takes nothing.
     */
    private static void atTheFoot(TextViewerActivity activity, String at) throws Exception {
        List<float[]> glyphs = new java.util.ArrayList<float[]>();
        shown(activity.textDraw, glyphs);
        glyphs.removeIf(glyph -> Character.isWhitespace((char) glyph[0]));
        // the last row's character at the screen's middle or left of it
        int foot = glyphs.size() - 1, under = foot;
        while (glyphs.get(under - 1)[2] == glyphs.get(foot)[2] && glyphs.get(under)[1] > activity.textDraw.getWidth() / 2) {
            under--;
        }
        int from = onRow(glyphs, under, -2);
        float twoRows = glyphs.get(under)[2] - glyphs.get(from)[2];
        String selected = select(activity, glyphs, from, under, activity.textDraw.getHeight() - 10);
        assertEquals(at, selected, copy(activity));
        carry(activity, R.id.note_end, glyphs, under, under);
        assertEquals(at, selected, copy(activity));
        float[] knob = handle(activity, R.id.note_end);
        stroke(activity, knob, knob[0] - glyphs.get(under)[1] + glyphs.get(under - 1)[1], knob[1] + twoRows);
        selected = between(glyphs, from, under - 1);
        assertEquals(at, selected, copy(activity));
        assertEquals(at, selected, writeNote(activity, R.id.btn_mark, "foot", false).replaceAll("\\s", ""));
        float below = glyphs.get(foot)[2] + twoRows / 2 - 5;
        long down = holdDown(activity, glyphs.get(under)[1] + 5, below);
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, glyphs.get(under)[1] + 5, below, 0));
        settle(activity);
        assertEquals(at, null, ApplicationInit.getSelectedFavorite());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDragThatPassesLeftOfThePressedCharacterBeforeGoingDownTakesFromThePressedOneToTheLast() throws Exception {
        String html = "<html><body>\n" + paragraphs(400).replaceAll("(.+)\n", "<p>$1</p>\n") + "</body></html>\n";
        for (File file : new File[] {book("passed.txt", paragraphs(400), "UTF-8"), book("passed.html", html, "UTF-8")}) {
            TextViewerActivity activity = open(fromShelf(file));
            List<float[]> glyphs = new java.util.ArrayList<float[]>();
            shown(activity.textDraw, glyphs);
            // the last character of a row of eight or more, the row below's first after it
            int end = glyphs.size() / 3;
            while (glyphs.get(end + 1)[2] == glyphs.get(end)[2] || glyphs.get(end - 7)[2] != glyphs.get(end)[2]) {
                end++;
            }
            StringBuilder between = new StringBuilder();
            for (int i = end - 1; i <= end + 1; i++) {
                between.append(Character.isWhitespace((char) glyphs.get(i)[0]) ? "" : (char) glyphs.get(i)[0]);
            }
            // held on the row's last but one, drawn left along the row over five characters, then down to the row below's first
            long down = holdDown(activity, glyphs.get(end - 1)[1] + 5, glyphs.get(end - 1)[2] - 5);
            for (int i : new int[] {end - 6, end + 1}) {
                activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_MOVE, glyphs.get(i)[1] + 5, glyphs.get(i)[2] - 5, 0));
            }
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, glyphs.get(end + 1)[1] + 5, glyphs.get(end + 1)[2] - 5, 0));
            settle(activity);
            activity.menuPopup.getContentView().findViewById(R.id.btn_copy).performClick();
            String copied = ((android.content.ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString();
            assertEquals(file.getName(), between.toString(), copied.replaceAll("\\s", ""));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anHtmlBooksCopyCarriesTheShownTextOfTheSelection() throws Exception {
        StringBuilder page = new StringBuilder("<html><head><title>t</title></head><body>\n");
        for (int i = 0; i < 200; i++) {
            page.append("<p>第1章第").append(i).append("段，<b>春风</b>拂面，花开满园，又见一条长长的河。</p>\n");
        }
        TextViewerActivity activity = open(fromShelf(book("shown.html", page + "</body></html>\n", "UTF-8")));
        dragTo(activity, holdDown(activity));
        activity.menuPopup.getContentView().findViewById(R.id.btn_copy).performClick();
        String copied = ((android.content.ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString();
        assertFalse(copied, copied.contains("<"));
        assertEquals(highlighted(activity), copied.replaceAll("\\s", ""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSlideStyleReopenShowsThePlaceLeft() throws Exception {
        File file = book("slidreopen.txt", paragraphs(400), "GBK");
        ActivityController<TextViewerActivity> first = fromShelf(file);
        TextViewerActivity activity = open(first);
        new ReadSettingPopup(activity, activity.jumpInfo).findViewById(R.id.page_turn_updown_slide).performClick();
        for (int i = 0; i < 3; i++) {
            touch(activity, 0.9f, 0.5f, 0);
        }
        String left = shown(activity.textDraw).firstEntry().getValue().toString();
        first.pause().stop().destroy();
        activity = open(fromShelf(file));
        settle(activity);
        assertEquals(left, shown(activity.textDraw).firstEntry().getValue().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void afterAMinusSevenTimesTheSlideStylesListeningAndReopenStartAtTheScreensTopRow() throws Exception {
        ReadActivityTest.speechEngine();
        File file = book("smaller.html", "<html><body>\n" + paragraphs(400).replaceAll("(.+)\n", "<p>$1</p>\n") + "</body></html>\n", "UTF-8");
        ActivityController<TextViewerActivity> first = fromShelf(file);
        TextViewerActivity activity = open(first);
        ReadSettingPopup settings = new ReadSettingPopup(activity, activity.jumpInfo);
        for (int i = 0; i < 7; i++) {
            settings.findViewById(R.id.font_sub).performClick();
        }
        settings.findViewById(R.id.page_turn_updown_slide).performClick();
        touch(activity, 0.9f, 0.5f, 0);
        touch(activity, 0.9f, 0.5f, 0);
        String top = shown(activity.textDraw).firstEntry().getValue().toString();
        menu(activity, R.id.b_menu_play_btn);
        String spoken = ReadActivityTest.spoken();
        assertTrue(spoken, spoken.startsWith(top));
        first.pause().stop().destroy();
        activity = open(fromShelf(file));
        settle(activity);
        assertEquals(top, shown(activity.textDraw).firstEntry().getValue().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theSlideStylesTopBandShowsNoTextAndASelectionsClearLeavesThePageWhereItIs() throws Exception {
        TextViewerActivity activity = open(fromShelf(book("slidtop.txt", paragraphs(400), "UTF-8")));
        new ReadSettingPopup(activity, activity.jumpInfo).findViewById(R.id.page_turn_updown_slide).performClick();
        touch(activity, 0.9f, 0.5f, 0);
        // the band above the first row, as high as the page's top padding, is the background alone
        Bitmap drawn = Bitmap.createBitmap(activity.textDraw.getWidth(), activity.textDraw.getHeight(), Bitmap.Config.ARGB_8888);
        activity.textDraw.draw(new Canvas(drawn));
        for (int y = 0; y < com.qd.smreader.bookread.text.textpanel.ReadMargins.marginLeft; y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                assertEquals(x + "," + y, drawn.getPixel(0, 0), drawn.getPixel(x, y));
            }
        }
        List<float[]> glyphs = new java.util.ArrayList<float[]>();
        TreeMap<Float, StringBuilder> before = shown(activity.textDraw, glyphs);
        // a press in the middle of the page, then 清除
        pressOn(activity, glyphs.get(glyphs.size() / 2));
        TreeMap<Float, StringBuilder> after = shown(activity.textDraw);
        assertEquals(before.firstEntry().getValue().toString(), after.firstEntry().getValue().toString());
        assertEquals(before.firstKey(), after.firstKey(), 1f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSettingsPopupIsABarAtTheBottomThatLeavesThePageVisible() throws Exception {
        TextViewerActivity activity = open(fromShelf(book("setting.txt", lines(300), "UTF-8")));
        ReadSettingPopup settings = new ReadSettingPopup(activity, activity.jumpInfo);
        settings.show();
        shadowOf(Looper.getMainLooper()).idle();
        View window = settings.getWindow().getDecorView();
        View bar = settings.findViewById(R.id.bottom_bar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        assertEquals(window.getHeight(), at[1] + bar.getHeight());
        assertTrue(at[1] > window.getHeight() / 2);
        assertTrue(settings.findViewById(R.id.read_style1).isShown() && settings.findViewById(R.id.page_turn_updown_slide).isShown());
        // above the bar the page shows through
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        assertEquals(0, android.graphics.Color.alpha(drawn.getPixel(window.getWidth() / 2, at[1] / 2)));
    }

    @Test
    public void aNewNoteIsSavedAndLoadedForTheBook() throws Exception {
        File file = book("First line\nSecond line\n");
        TextViewerActivity activity = open(file);
        NoteEditRecord note = new NoteEditRecord();
        note.setStartTime(2);
        note.setEndTime(7);
        note.setContent("my note");
        note.setBookPath(file.getPath());
        TextViewerActivity.saveNote(note);
        activity.textDraw.setBookNotes();
        assertEquals(1, ApplicationInit.getFavorites().size());
        assertEquals("my note", ApplicationInit.getFavorites().get(0).getContent());
        assertEquals(7L, ApplicationInit.getFavorites().get(0).getEndTime());
    }

    /** Starts the search of what the search panel holds and waits for its answer. */
    private static void search(TextViewerActivity activity) throws Exception {
        activity.searchButton.performClick();
        for (int i = 0; i < 3000 && activity.isMenuLocked; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void searchMovesToEachParagraphOfTheKeywordInTurn() throws Exception {
        TextViewerActivity activity = open(book("line one\nsecond line\nthe keyword here\nlast\nkeyword again\n"));
        activity.showSearchPanel();
        activity.keywordEdit.setText("keyword");
        search(activity);
        // "line one\n" and "second line\n" come before it: 9 + 12 bytes.
        assertEquals(21L, activity.textDraw.getPageLayout().getLocation());
        search(activity);
        assertEquals(43L, activity.textDraw.getPageLayout().getLocation());
        assertFalse(activity.searchFinished);
        search(activity);
        assertTrue(activity.searchFinished);
        assertEquals(43L, activity.textDraw.getPageLayout().getLocation());
    }

    @Test
    public void theNextChapterOfAnOnlineMagazineThatIsNotItsLastOpensInANewReaderAtItsStart() throws Exception {
        Intent intent = new Intent().putExtra("absolutePath", book("First line\n").getPath()).putExtra("from", "filebrowser")
                .putExtra("ndb1_online", true).putExtra("isLast", false);
        TextViewerActivity activity = open(Robolectric.buildActivity(TextViewerActivity.class, intent).setup());
        activity.goToNextChapter(false, false, 0, false, false);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TextViewerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(-2, started.intent.getIntExtra("key_jump_state", 0));
    }

    @Test
    public void aChapterAskedForWhileTheWaitingWindowShowsLeavesLaterChapterLoadsFree() throws Exception {
        TextViewerActivity activity = open(book("Chapter 1\nFirst line\n"));
        // the reader in front, where the waiting window shows
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, TextViewerActivity.class);
        shadowOf(activity.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        activity.showWaiting(0);
        assertTrue(activity.isWaiting());
        activity.loadNextChapter(false, false, 0, false, false);
        assertFalse(activity.loading);
        activity.loadPrevChapter(false, false, true, 0);
        assertFalse(activity.loading);
    }
}
