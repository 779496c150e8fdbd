package com.qd.smreader.newreader.ui.activity;

import static com.qd.smreader.common.ContentServerForTests.open;
import static com.qd.smreader.common.ContentServerForTests.tap;
import static com.qd.smreader.common.ContentServerForTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.app.handyreader.R;
import com.qd.smreader.bookshelf.cloud.CloudBookshelfActivity;
import com.qd.smreader.bookshelf.cloud.CloudBookshelfActivityTest;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfItemStatusManager;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.bookread.text.scroll.ScrollSpeed;
import com.qd.smreader.listen.SpeechSettings;
import com.qd.smreader.menu.AbsPopupMenu;
import com.qd.smreader.newreader.model.manager.AutoBuyManager;
import com.qd.smreader.newreader.model.manager.ChapterFileManager;
import com.qd.smreader.setting.SettingEx;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The online reader and its menu, from the start against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadActivityTest {

    private ContentServerForTests server;
    private ShuCheng shell;

    @Before
    public void startTheApp() throws Exception {
        server = new ContentServerForTests("青石巷的灯", "1001.dat", "雾海行舟", "1002.dat", "星河旧梦", "1003.dat", "山月记事", "1004.dat");
        shell = ContentServerForTests.startApp();
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    /** 在线阅读 on the book's page: the reader, once it shows a page. */
    private ReadActivity read(String name) throws Exception {
        tap(ContentServerForTests.bookPage(shell, name).getWindow().getDecorView(), "在线阅读");
        ReadActivity reader = open(ReadActivity.class);
        waitFor(() -> title(reader) != null);
        return reader;
    }

    /** The title of the chapter shown, or null while none is. */
    private static String title(ReadActivity reader) {
        Object page = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(reader, "pageLoader"), "getCurrentPage");
        return page == null ? null : ReflectionHelpers.getField(page, "title");
    }

    /** A tap in the middle of the page: the menu, shown as long as a user sees it before tapping on. */
    private static AbsPopupMenu menu(ReadActivity reader) {
        return tapMiddle(reader, "menu");
    }

    /** A tap in the middle of the page, a while after the last one: the reader's field of the menu that it opens. */
    private static AbsPopupMenu tapMiddle(ReadActivity reader, String menuField) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View page = ReflectionHelpers.getField(reader, "pageView");
        long down = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, page.getWidth() / 2f, page.getHeight() / 2f, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, page.getWidth() / 2f, page.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AbsPopupMenu menu = ReflectionHelpers.getField(reader, menuField);
        assertTrue(menu.isShowing());
        return menu;
    }

    /** The menu's control of the label, tapped: the reader menu's field of the popup that it opens, shown. */
    private static AbsPopupMenu popup(ReadActivity reader, String label, String popupField) {
        tap(menu(reader).getWindow().getDecorView(), label);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AbsPopupMenu popup = ReflectionHelpers.getField(ReflectionHelpers.getField(reader, "menu"), popupField);
        assertTrue(popup.isShowing());
        return popup;
    }

    private static int paper(ReadActivity reader) {
        View page = ReflectionHelpers.getField(reader, "pageView");
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        return bitmap.getPixel(2, 2);
    }

    /** A speech engine on the device, which the speech service answers for. */
    public static void speechEngine() {
        ResolveInfo engine = new ResolveInfo();
        engine.serviceInfo = new ServiceInfo();
        engine.serviceInfo.packageName = "com.example.tts";
        engine.serviceInfo.name = "Engine";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), engine);
    }

    /** The text that listening gave the engine first, once the engine is ready (it goes on speaking it, so listening loads nothing after the test). */
    public static String spoken() throws InterruptedException {
        return speaking(0).getSpokenTextList().get(0);
    }

    /**
     * The speech engine, once listening has made it, ready; it says that it has spoken a text a second after it is
     * given, for as many texts as given (later ones it goes on speaking).
     */
    public static ShadowTextToSpeech speaking(int texts) throws InterruptedException {
        waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        UtteranceProgressListener engine = shadowOf(tts).getUtteranceProgressListener();
        int[] left = {texts};
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            public void onStart(String id) {
                engine.onStart(id);
            }

            public void onDone(String id) {
                if (left[0]-- > 0) {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> engine.onDone(id), 1000);
                }
            }

            public void onError(String id) {
            }
        });
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(tts);
    }

    /** Waits while the reader's window is drawn, as the screen draws its frames (a page turn's slide moves on). */
    private static void waitDrawn(ReadActivity reader, BooleanSupplier done) throws InterruptedException {
        View window = reader.getWindow().getDecorView();
        Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            window.draw(screen);
            return done.getAsBoolean();
        });
    }

    @Test
    public void onlineReadingOfTwoBooksShowsTheirFirstChapterWithNoFailure() throws Exception {
        String[][] books = {{"青石巷的灯", "第一章 归途"}, {"雾海行舟", "第一章 雾起"}};
        for (String[] book : books) {
            ReadActivity reader = read(book[0]);
            assertEquals(book[1], title(reader));
            reader.finish();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertFalse(ShadowToast.showedToast("章节加载失败"));
    }

    @Test
    public void theMenusCatalogOpensAnotherChapterTheNextOneIsPaidAndBackLeaves() throws Exception {
        ReadActivity reader = read("雾海行舟");
        tap(menu(reader).getWindow().getDecorView(), "目录");
        waitFor(() -> shadowOf(reader).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadowOf(reader).getNextStartedActivityForResult();
        ROCategoryActivity catalog = Robolectric.buildActivity(ROCategoryActivity.class, asked.intent).setup().get();
        waitFor(() -> catalog.listView.getChildCount() == 4);
        shadowOf(catalog.listView).performItemClick(1);
        waitFor(catalog::isFinishing);
        shadowOf(reader).receiveResult(asked.intent, shadowOf(catalog).getResultCode(), shadowOf(catalog).getResultIntent());
        waitFor(() -> "第二章 灯塔".equals(title(reader)));
        assertEquals("第二章 灯塔", title(reader));

        // the next chapter is paid: its purchase is asked, and the pay server answers unpaid
        tap(menu(reader).getWindow().getDecorView(), "下一章");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即购买");
        waitFor(() -> ShadowToast.showedToast("支付失败"));
        assertTrue(ShadowToast.showedToast("支付失败"));

        tap(menu(reader).getWindow().getDecorView(), "返回");
        assertTrue(reader.isFinishing());
    }

    @Test
    public void theSettingsChangeTheFontSizeAndTheBrightness() throws Exception {
        ReadActivity reader = read("雾海行舟");
        AbsPopupMenu settings = popup(reader, "设置", "settingMenu");

        TextPaint paint = ReflectionHelpers.getField(ReflectionHelpers.getField(reader, "pageView"), "textPaint");
        float size = paint.getTextSize();
        View add = settings.findViewById(R.id.font_add);
        long down = SystemClock.uptimeMillis();
        add.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitFor(() -> paint.getTextSize() > size);
        add.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(paint.getTextSize() > size);
        waitFor(() -> title(reader) != null);
        assertEquals("第一章 雾起", title(reader));

        // the brightness bar's far right is full brightness
        SeekBar bar = (SeekBar) settings.findViewById(R.id.bar_brightness);
        float x = bar.getWidth() - bar.getPaddingRight();
        down = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        assertEquals(1f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        // the step down lowers it at once too
        View minus = new View(reader);
        minus.setId(R.id.btn_minish_brightness);
        ((View.OnClickListener) ReflectionHelpers.getField(settings, "generalClickListener")).onClick(minus);
        assertTrue(reader.getWindow().getAttributes().screenBrightness < 1f);

        // the reader opened again keeps the size
        float larger = paint.getTextSize();
        reader.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextPaint reopened = ReflectionHelpers.getField(ReflectionHelpers.getField(read("雾海行舟"), "pageView"), "textPaint");
        assertEquals(larger, reopened.getTextSize(), 0);
    }

    @Test
    public void nightModeTurnsThePageDarkAndBack() throws Exception {
        ReadActivity reader = read("雾海行舟");
        int day = paper(reader);
        tap(menu(reader).getWindow().getDecorView(), "夜间");
        assertEquals(0xFF1E1E1E, paper(reader));
        tap(menu(reader).getWindow().getDecorView(), "夜间");
        assertEquals(day, paper(reader));
    }

    @Test
    public void theMenusMenuOpensTheMoreMenuAsAPanel() throws Exception {
        ReadActivity reader = read("雾海行舟");
        AbsPopupMenu more = popup(reader, "菜单", "moreMenu");
        // a panel at the bottom across the window, which holds the book and the rows
        View bar = more.findViewById(R.id.bottom_bar);
        assertEquals(((View) bar.getParent()).getHeight(), bar.getBottom());
        assertEquals(((View) bar.getParent()).getWidth(), bar.getWidth());
        for (String row : new String[] {"雾海行舟", "添加书签", "自动购买下一章", "报错", "取消"}) {
            assertNotNull(row, ContentServerForTests.shown(bar, row));
        }
    }

    @Test
    public void theMenusListeningReadsTheShownPageAloud() throws Exception {
        speechEngine();
        ReadActivity reader = read("雾海行舟");
        tap(menu(reader).getWindow().getDecorView(), "听书");
        assertTrue(spoken().startsWith("第一章 雾起"));
    }

    @Test
    public void listeningOnlineFromTheBooksPageReadsItsFirstPageAloud() throws Exception {
        speechEngine();
        tap(ContentServerForTests.bookPage(shell, "青石巷的灯").getWindow().getDecorView(), "在线听书");
        open(ReadActivity.class);
        assertTrue(spoken().startsWith("第一章 归途"));
    }

    @Test
    public void listeningReadsChapterAfterChapterToTheBooksEndAndStops() throws Exception {
        speechEngine();
        ReadActivity reader = read("青石巷的灯");
        tap(menu(reader).getWindow().getDecorView(), "听书");
        ShadowTextToSpeech engine = speaking(10);
        waitDrawn(reader, engine::isStopped);
        List<String> spoken = engine.getSpokenTextList();
        assertEquals(3, spoken.size());
        assertTrue(spoken.get(1).startsWith("第二章 旧信") && spoken.get(2).startsWith("第三章 灯下"));

        // the next reader makes its own engine
        ShadowTextToSpeech.reset();
        tap(ContentServerForTests.bookPage(shell, "山月记事").getWindow().getDecorView(), "在线听书");
        ReadActivity online = open(ReadActivity.class);
        ShadowTextToSpeech book = speaking(10);
        waitDrawn(online, book::isStopped);
        assertEquals(2, book.getSpokenTextList().size());
        assertTrue(book.getSpokenTextList().get(1).startsWith("第二章 冬雪煮茶"));
        // listening is over: a middle tap shows the reader's menu
        menu(online);
    }

    @Test
    public void listeningOnlineEndsAtAPaidChaptersPurchase() throws Exception {
        speechEngine();
        tap(ContentServerForTests.bookPage(shell, "雾海行舟").getWindow().getDecorView(), "在线听书");
        ReadActivity reader = open(ReadActivity.class);
        ShadowTextToSpeech engine = speaking(10);
        waitDrawn(reader, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, engine.getSpokenTextList().size());
        ShadowDialog.getLatestDialog().dismiss();
        // the chapter before shows again, and is not read
        tap(menu(reader).getWindow().getDecorView(), "上一章");
        waitFor(() -> "第二章 灯塔".equals(title(reader)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, engine.getSpokenTextList().size());
    }

    @Test
    public void aMiddleTapWhileListeningShowsItsPanelWhoseChapterSpeedAndQuitAct() throws Exception {
        speechEngine();
        ReadActivity reader = read("青石巷的灯");
        tap(menu(reader).getWindow().getDecorView(), "听书");
        ShadowTextToSpeech engine = speaking(0);
        AbsPopupMenu panel = tapMiddle(reader, "listeningMenu");
        panel.findViewById(R.id.nextChapter).performClick();
        waitFor(() -> engine.getLastSpokenText().startsWith("第二章 旧信"));
        assertTrue(engine.getLastSpokenText().startsWith("第二章 旧信"));

        // the speed bar's far left is the slowest speed, which the page is read at again
        int before = engine.getSpokenTextList().size();
        SeekBar bar = (SeekBar) panel.findViewById(R.id.listen_volume_seekBar);
        long down = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 0, bar.getHeight() / 2f, 0));
        waitFor(() -> engine.getSpokenTextList().size() > before);
        assertEquals(1, SpeechSettings.getPlaySpeed());
        assertTrue(engine.getLastSpokenText().startsWith("第二章 旧信"));

        tap(panel.getWindow().getDecorView(), "退出朗读");
        assertTrue(engine.isStopped());
        menu(reader);
    }

    @Test
    public void aChapterTurnedToByHandWhileListeningIsSpokenAndListeningGoesOnFromIt() throws Exception {
        speechEngine();
        // one book heard from its first chapter and turned on, one from its second and turned back
        String[][] books = {{"青石巷的灯", "第一章 归途", "第二章 旧信", "第三章 灯下"}, {"星河旧梦", "第二章 录音", "第一章 检修", "第二章 录音"}};
        for (String[] book : books) {
            ReadActivity reader = read(book[0]);
            if (book == books[1]) {
                tap(menu(reader).getWindow().getDecorView(), "下一章");
                waitFor(() -> book[1].equals(title(reader)));
            }
            tap(menu(reader).getWindow().getDecorView(), "听书");
            // the engine ends two texts a second after each; the turn and its chapter's load come within the first's
            // second (the clock held), so that text's end comes after it was stopped
            ShadowTextToSpeech engine = speaking(2);
            View page = ReflectionHelpers.getField(reader, "pageView");
            float x = book == books[0] ? page.getWidth() - 1 : 1;
            long down = SystemClock.uptimeMillis();
            page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, page.getHeight() / 2f, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, page.getHeight() / 2f, 0));
            for (int i = 0; i < 100 && engine.getSpokenTextList().size() < 2; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(engine.getLastSpokenText().startsWith(book[2]));
            waitDrawn(reader, () -> engine.getSpokenTextList().size() == 3);
            assertTrue(engine.getLastSpokenText().startsWith(book[3]));
            reader.finish();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    @Test
    public void afterTheSpeechEngineFailsToStartAMiddleTapShowsTheMenu() throws Exception {
        speechEngine();
        for (String name : new String[] {"青石巷的灯", "星河旧梦"}) {
            ReadActivity reader = read(name);
            tap(menu(reader).getWindow().getDecorView(), "听书");
            // the engine gives no answer within the app's 2 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            View failed = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertNotNull(ContentServerForTests.shown(failed, "请检查是否已授予录音等相关权限"));
            tap(failed, "确定");
            menu(reader);
            reader.finish();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    @Test
    public void readingAgainOpensTheChapterReadLastWithAutoBuyOnWhoseDownloadFetchesTheFreeChapters() throws Exception {
        ReadActivity reader = read("青石巷的灯");
        tap(menu(reader).getWindow().getDecorView(), "下一章");
        waitFor(() -> "第二章 旧信".equals(title(reader)));
        // 自动购买下一章 in the menu's 更多, then the reader is left
        AbsPopupMenu more = popup(reader, "菜单", "moreMenu");
        more.findViewById(R.id.autobuy_next).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(reader);
        reader.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ReadActivity again = read("青石巷的灯");
        assertEquals("第二章 旧信", title(again));
        // auto-buy on, the menu offers 下载: the third chapter, not read yet, is fetched with the others
        tap(menu(again).getWindow().getDecorView(), "下载");
        waitFor(() -> ChapterFileManager.getInstance().getExistingChapterPath(AutoBuyManager.getInstance().getChapter(2)) != null);
        assertNotNull(ChapterFileManager.getInstance().getExistingChapterPath(AutoBuyManager.getInstance().getChapter(2)));
        // the menu's block shows the share downloaded and its hint
        View block = menu(again).findViewById(R.id.down_progress_layout);
        assertNotNull(ContentServerForTests.shown(block, "下载完成"));
        assertNotNull(ContentServerForTests.shown(block, "批量下载中 100%"));
    }

    @Test
    public void theMenusAddToShelfPutsTheBookOnTheShelf() throws Exception {
        ReadActivity reader = read("青石巷的灯");
        tap(menu(reader).getWindow().getDecorView(), "加入书架");
        waitFor(() -> ShadowToast.showedToast("《青石巷的灯》已加入书架"));
        assertTrue(ShadowToast.showedToast("《青石巷的灯》已加入书架"));
        // on the shelf, the menu offers it no more
        assertNull(ContentServerForTests.shown(menu(reader).getWindow().getDecorView(), "加入书架"));
        // the shelf tab shows it as a cell with its name
        assertNotNull(ContentServerForTests.shown(ContentServerForTests.homeTab(shell, 0, "青石巷的灯"), "青石巷的灯"));
    }

    @Test
    public void theShelfCellsOfBooksAddedByAddToShelfAndByTheCloudShelfsDownloadOpenThemOnlineAtTheirPlace() throws Exception {
        String[][] books = {{"青石巷的灯", "第二章 旧信"}, {"雾海行舟", "第二章 灯塔"}};
        for (String[] book : books) {
            ReadActivity reader = read(book[0]);
            tap(menu(reader).getWindow().getDecorView(), "下一章");
            waitFor(() -> book[1].equals(title(reader)));
            if (book == books[0]) {
                tap(menu(reader).getWindow().getDecorView(), "加入书架");
                waitFor(() -> ShadowToast.showedToast("《青石巷的灯》已加入书架"));
            }
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(reader);
            reader.finish();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // the cloud shelf's 下载 of all its books puts the other on the shelf
        CloudBookshelfActivity cloud = CloudBookshelfActivityTest.open(shell);
        waitFor(() -> ContentServerForTests.shown(cloud.getWindow().getDecorView(), "雾海行舟") != null);
        cloud.findViewById(R.id.right_view).performClick();
        cloud.findViewById(R.id.topBarTitle).performClick();
        cloud.findViewById(R.id.cloud_bookshelf_batch_download_btn).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cloud.getString(R.string.common_btn_confirm));
        waitFor(() -> BookshelfItemStatusManager.getInstance().containsSymbol("1002"));
        // left, it shows the shell again
        cloud.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(shell);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(shell);

        for (String[] book : books) {
            View cell = ContentServerForTests.shown(ContentServerForTests.homeTab(shell, 0, book[0]), book[0]);
            while (!(cell.getParent() instanceof AdapterView)) {
                cell = (View) cell.getParent();
            }
            AdapterView<?> grid = (AdapterView<?>) cell.getParent();
            grid.performItemClick(cell, grid.getPositionForView(cell), 0);
            ReadActivity reader = open(ReadActivity.class);
            waitFor(() -> book[1].equals(title(reader)));
            assertEquals(book[1], title(reader));
            reader.finish();
        }
    }

    @Test
    public void nightModeOfTheTextReaderAndOfTheMoreSettingsShowsOnThePageAndOneTapOfTheMenuChangesIt() throws Exception {
        // the text reader's 夜间, on a book of the machine
        File book = new File(Files.createTempDirectory("shelf").toFile(), "book.txt");
        Files.write(book.toPath(), "第一章\n夜色。\n".getBytes(StandardCharsets.UTF_8));
        TextViewerActivity text = Robolectric.buildActivity(TextViewerActivity.class, new Intent()
                .putExtra("absolutePath", book.getPath()).putExtra("from", "filebrowser")).setup().get();
        waitFor(() -> !(boolean) ReflectionHelpers.getField(text, "firstLoad"));
        text.onMenuDayNight();
        text.finish();
        ReadActivity reader = read("雾海行舟");
        assertEquals(0xFF1E1E1E, paper(reader));
        tap(menu(reader).getWindow().getDecorView(), "夜间");
        int day = paper(reader);
        assertNotEquals(0xFF1E1E1E, day);

        AbsPopupMenu settings = popup(reader, "设置", "settingMenu");
        settings.findViewById(R.id.more_setting).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(reader).getNextStartedActivityForResult();
        SettingEx more = Robolectric.buildActivity(SettingEx.class, asked.intent).setup().get();
        more.getLocalActivityManager().getCurrentActivity().findViewById(R.id.check_theme_change).performClick();
        more.finish();
        // the settings screen sets no result
        shadowOf(reader).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0xFF1E1E1E, paper(reader));

        tap(menu(reader).getWindow().getDecorView(), "夜间");
        assertEquals(day, paper(reader));
        book.delete();
    }

    @Test
    public void eachReadStyleColoursThePageAndTheLastIsKept() throws Exception {
        ReadActivity reader = read("雾海行舟");
        AbsPopupMenu settings = popup(reader, "设置", "settingMenu");
        Set<Integer> papers = new HashSet<>();
        for (int style : new int[]{R.id.read_style2, R.id.read_style3, R.id.read_style4, R.id.read_style5, R.id.read_style1}) {
            settings.findViewById(style).performClick();
            papers.add(paper(reader));
        }
        assertEquals(5, papers.size());

        settings.findViewById(R.id.read_style4).performClick();
        int kept = paper(reader);
        reader.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(kept, paper(read("雾海行舟")));
    }

    @Test
    public void scrollingTurnsThePagesByItselfUntilItsMenuQuitsIt() throws Exception {
        ReadActivity reader = read("青石巷的灯");
        tap(menu(reader).getWindow().getDecorView(), "滚屏");
        Duration interval = Duration.ofMillis(ScrollSpeed.toInterval(ScrollSpeed.getSpeed()));
        for (int i = 0; i < 3 && !"第二章 旧信".equals(title(reader)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(interval);
            waitFor(() -> title(reader) != null);
        }
        assertEquals("第二章 旧信", title(reader));

        tap(tapMiddle(reader, "scrollMenu").getWindow().getDecorView(), "退出");
        int page = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(reader, "pageLoader"), "getCurrentPageIndex");
        shadowOf(Looper.getMainLooper()).idleFor(interval.multipliedBy(3));
        assertEquals("第二章 旧信", title(reader));
        assertEquals(page, (int) ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(reader, "pageLoader"), "getCurrentPageIndex"));
    }

    @Test
    public void scrollingStopsAtAPaidChaptersPurchaseDialog() throws Exception {
        ReadActivity reader = read("雾海行舟");
        tap(menu(reader).getWindow().getDecorView(), "下一章");
        waitFor(() -> "第二章 灯塔".equals(title(reader)));
        tap(menu(reader).getWindow().getDecorView(), "滚屏");
        Dialog before = ShadowDialog.getLatestDialog();
        Duration interval = Duration.ofMillis(ScrollSpeed.toInterval(ScrollSpeed.getSpeed()));
        shadowOf(Looper.getMainLooper()).idleFor(interval);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog purchase = ShadowDialog.getLatestDialog();
        // no page turns under it, so no next chapter's purchase dialog comes over it
        shadowOf(Looper.getMainLooper()).idleFor(interval.multipliedBy(2));
        assertEquals(2, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(reader, "pageLoader"), "chapterIndex"));
        assertTrue(purchase.isShowing());
    }

    @Test
    public void aPaidChapterAsksItsPurchaseWithNoLoadFailureOnEachVisit() throws Exception {
        ReadActivity reader = read("雾海行舟");
        tap(menu(reader).getWindow().getDecorView(), "下一章");
        waitFor(() -> "第二章 灯塔".equals(title(reader)));
        for (int visit = 0; visit < 2; visit++) {
            Dialog before = ShadowDialog.getLatestDialog();
            tap(menu(reader).getWindow().getDecorView(), "下一章");
            waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(ShadowToast.showedToast("章节加载失败"));
            if (visit == 0) {
                ShadowDialog.getLatestDialog().dismiss();
                tap(menu(reader).getWindow().getDecorView(), "上一章");
                waitFor(() -> "第二章 灯塔".equals(title(reader)));
            }
        }
        // the pay server answers unpaid
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即购买");
        waitFor(() -> ShadowToast.showedToast("支付失败"));
        assertTrue(ShadowToast.showedToast("支付失败"));
    }
}
