package com.qd.smreader.zone;

import static com.qd.smreader.common.ContentServerForTests.homeTab;
import static com.qd.smreader.common.ContentServerForTests.openStarted;
import static com.qd.smreader.common.ContentServerForTests.shown;
import static com.qd.smreader.common.ContentServerForTests.tap;
import static com.qd.smreader.common.ContentServerForTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.home.ShuCheng;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Search against the content server stand-in: the 搜索 tab's bar on screen opens search and its hot keywords search,
 * the store's bar searches on a later start too, and a search's filters, chosen, search again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchHomeActivityTest {

    @Test
    public void theSearchTabShowsItsBarAndKeywordsThatSearch() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests()) {
            ShuCheng shell = ContentServerForTests.startApp();
            View tab = homeTab(shell, 3, "雾海行舟");
            Activity home = shell.getLocalActivityManager().getActivity(SearchHomeActivity.class.getName());
            TextView bar = (TextView) home.findViewById(R.id.hint_text);
            // the bar sits on the shell's screen, above the page's content; the page's title is its hint
            assertTrue(bar.isShown() && bar.getHeight() > 0);
            int[] at = new int[2];
            bar.getLocationInWindow(at);
            assertTrue(at[1] >= 0 && at[1] < home.findViewById(R.id.style_content).getBottom());
            assertEquals("搜索书名或作者", bar.getText().toString());
            bar.performClick();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());

            // an author among the hot keywords finds the author's books
            tap(tab, "林晚舟");
            SearchActivity search = openStarted();
            Activity results = openStarted();
            View found = results.getWindow().getDecorView();
            waitFor(() -> shown(found, "星河旧梦") != null);
            assertNotNull(shown(found, "青石巷的灯"));
        }
    }

    @Test
    public void onALaterStartTheStoresBarFindsABookByTitleAndByAuthorAlsoAfterSwitchingTabs() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests()) {
            ShuCheng shell = ContentServerForTests.startAppAgain();
            search(homeTab(shell, 1, "星河旧梦"), "雾海", "雾海行舟");
            homeTab(shell, 2, "书友大厅");
            search(homeTab(shell, 1, "星河旧梦"), "沈砚", "雾海行舟");
        }
    }

    @Test
    public void aSearchWithAChosenFilterListsOnlyItsBooksAndResetListsAllAgain() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests()) {
            ShuCheng shell = ContentServerForTests.startApp();
            // "舟" is in an author's name (two finished books, 都市 and 科幻) and a title (an unfinished 玄幻 book)
            Activity results = search(homeTab(shell, 1, "星河旧梦"), "舟", "雾海行舟");
            View found = results.getWindow().getDecorView();
            filter(results, "科幻 (1)");
            waitFor(() -> shown(found, "星河旧梦") != null && shown(found, "雾海行舟") == null);
            assertNull(shown(found, "青石巷的灯"));
            assertNull(shown(found, "雾海行舟"));
            filter(results, "完结 (2)");
            waitFor(() -> shown(found, "青石巷的灯") != null && shown(found, "星河旧梦") != null && shown(found, "雾海行舟") == null);
            assertNotNull(shown(found, "星河旧梦"));
            assertNull(shown(found, "雾海行舟"));
            filter(results, "连载 (1)", "重置");
            // the new results may show their rows in more than one pass
            waitFor(() -> shown(found, "雾海行舟") != null && shown(found, "青石巷的灯") != null && shown(found, "星河旧梦") != null);
            assertNotNull(shown(found, "星河旧梦"));
        }
    }

    @Test
    public void aChosenFilterChoiceLooksChosen() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests()) {
            ShuCheng shell = ContentServerForTests.startApp();
            Activity results = search(homeTab(shell, 1, "星河旧梦"), "舟", "雾海行舟");
            View filters = filter(results, "科幻 (1)").getWindow().getDecorView();
            // chosen, its background is the selector's chosen colour; the others keep the plain one
            assertEquals(0xffbfd8a2, colour(shown(filters, "科幻 (1)")));
            assertEquals(0xfff0f9e5, colour(shown(filters, "都市 (1)")));
        }
    }

    @Test
    public void theResultsShowTheChosenFiltersTagWhoseTapListsAllAgain() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests()) {
            ShuCheng shell = ContentServerForTests.startApp();
            Activity results = search(homeTab(shell, 1, "星河旧梦"), "舟", "雾海行舟");
            View found = results.getWindow().getDecorView();
            filter(results, "科幻 (1)");
            waitFor(() -> shown(found, "星河旧梦") != null && shown(found, "雾海行舟") == null);
            tap(found, "科幻 x");
            waitFor(() -> shown(found, "雾海行舟") != null && shown(found, "青石巷的灯") != null && shown(found, "星河旧梦") != null);
            assertNull(shown(found, "科幻 x"));
        }
    }

    /** The colour that the view's background shows now. */
    private static int colour(View view) {
        return ((android.graphics.drawable.GradientDrawable) view.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    /** Taps the store's bar and searches the keyword: the results, once the book shows among them. */
    private static Activity search(View store, String keyword, String book) throws Exception {
        tap(store, "搜索书名或作者");
        SearchActivity search = ContentServerForTests.open(SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_edit)).setText(keyword);
        search.findViewById(R.id.search).performClick();
        Activity results = openStarted();
        waitFor(() -> shown(results.getWindow().getDecorView(), book) != null);
        assertNotNull(shown(results.getWindow().getDecorView(), book));
        return results;
    }

    /** Opens the results' filters, taps the given texts, then 确定: the results get the filter screen's answer; the screen. */
    private static SearchFilterActivity filter(Activity results, String... taps) throws Exception {
        // the app lets the same action run again after 2 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(results.getWindow().getDecorView(), "筛选：分类、状态");
        SearchFilterActivity screen = ContentServerForTests.open(SearchFilterActivity.class);
        View filters = screen.getWindow().getDecorView();
        waitFor(() -> shown(filters, "都市 (1)") != null);
        for (String text : taps) {
            tap(filters, text);
        }
        tap(filters, "确定");
        shadowOf(results).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }
}
