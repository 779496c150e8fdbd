package com.qd.smreader.newreader.ui.activity;

import static com.qd.smreader.common.ContentServerForTests.open;
import static com.qd.smreader.common.ContentServerForTests.tap;
import static com.qd.smreader.common.ContentServerForTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.home.ShuCheng;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The online reader, from the start against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadActivityTest {

    private ContentServerForTests server;
    private ShuCheng shell;

    @Before
    public void startTheApp() throws Exception {
        server = new ContentServerForTests("青石巷的灯", "1001.dat", "雾海行舟", "1002.dat");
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
}
