package com.qd.smreader.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.handyreader.R;
import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.hometab.HomeTabBar;
import com.qd.smreader.zone.style.ZoneManager;

import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The shell's 搜索 tab: the search home shows its search bar on screen, and a tap on it opens search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchHomeActivityTest {

    @After
    public void tearDown() {
        ZoneManager.setZoneConfig(null);
    }

    @Test
    public void theSearchTabShowsTheSearchBarThatOpensSearch() {
        Application app = RuntimeEnvironment.getApplication();
        ShuCheng shell = AppStartForTests.startShell().get();
        // the tab opens the search home once the zone config (with its search address) is in
        NdZoneConfigData config = new NdZoneConfigData(null);
        HashMap<String, String> urls = new HashMap<String, String>();
        urls.put("searchurl", "http://localhost:1/search?act=5004");
        ReflectionHelpers.setField(config, "mUrlMap", urls);
        ZoneManager.setZoneConfig(config);

        ((HomeTabBar) ReflectionHelpers.getField(shell, "homeTabProxy")).selectTab(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity search = shell.getLocalActivityManager().getActivity(SearchHomeActivity.class.getName());
        assertTrue(search instanceof SearchHomeActivity);
        View bar = search.findViewById(R.id.hint_text);
        // the bar sits on the shell's screen, above the page's content
        assertTrue(bar.isShown() && bar.getHeight() > 0);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        assertTrue(at[1] >= 0 && at[1] < search.findViewById(R.id.style_content).getBottom());

        bar.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());
    }
}
