package com.qd.smreader.zone;

import static com.qd.smreader.common.ContentServerForTests.homeTab;
import static com.qd.smreader.common.ContentServerForTests.openStarted;
import static com.qd.smreader.common.ContentServerForTests.shown;
import static com.qd.smreader.common.ContentServerForTests.tap;
import static com.qd.smreader.common.ContentServerForTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.home.ShuCheng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The shell's 搜索 tab against the content server stand-in: the search home's bar on screen opens search, its hot
 * keywords search, and a search's results lead to their filters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchHomeActivityTest {

    @Test
    public void theSearchTabShowsItsBarAndKeywordsAndOneSearchesWithItsFilters() throws Exception {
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

            tap(found, "筛选：分类、状态");
            View filters = ContentServerForTests.open(SearchFilterActivity.class).getWindow().getDecorView();
            waitFor(() -> shown(filters, "科幻 (1)") != null);
            assertNotNull(shown(filters, "都市 (1)"));
            assertNotNull(shown(filters, "完结 (2)"));
            assertNotNull(shown(filters, "确定"));
        }
    }
}
