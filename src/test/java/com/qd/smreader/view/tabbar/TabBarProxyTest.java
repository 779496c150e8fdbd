package com.qd.smreader.view.tabbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.item.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabBarProxyTest {

    @Test
    public void clickedTabIsSelectedAndReportedOnce() {
        AppStartForTests.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabBarProxy proxy = new TabBarProxy();
        SplitTabBarView bar = (SplitTabBarView) proxy.createView(activity);
        final List<ListItem> changed = new ArrayList<>();
        TabItem[] tabs = new TabItem[2];
        for (int i = 0; i < 2; i++) {
            tabs[i] = proxy.newTab();
            tabs[i].setPosition(i);
            tabs[i].setContent(new TextTabContent("tab" + i));
            tabs[i].setCallback(changed::add);
        }
        proxy.setTabs(tabs);
        assertEquals(2, bar.getChildCount());

        bar.getChildAt(1).performClick();
        bar.getChildAt(1).performClick();
        assertSame(tabs[1], proxy.getSelectedTab());
        assertEquals(1, changed.size());
        assertTrue(bar.getChildAt(1).isSelected());
        assertFalse(bar.getChildAt(0).isSelected());

        bar.setTabsText(0, "chat(3)");
        assertEquals("chat(3)", ((TextView) tabs[0].getItemView().getTextView()).getText().toString());
    }
}
