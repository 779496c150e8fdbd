package com.qd.smreader.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabGroupTest {

    @Test
    public void tappingATabPreparesThenReportsTheChangeAndTappingAgainGoesToClickAgain() {
        TabGroup group = new TabGroup(RuntimeEnvironment.getApplication());
        group.setTabs(TabGroup.Uiflag.HOME_TAB, new TabGroup.TabInfo("a"), new TabGroup.TabInfo("b"));
        final List<String> events = new ArrayList<String>();
        group.setOnTabChangeListener(new TabGroup.OnTabChangeListener() {
            @Override
            public void onPrepare(int next) {
                events.add("prepare " + next);
            }

            @Override
            public void onTabChanged(TabGroup g, int index) {
                events.add("changed " + index);
            }
        });
        group.setClickAgainListener(new TabGroup.OnClickAgainListener() {
            @Override
            public void onClickAgain(int current) {
                events.add("again " + current);
            }
        });

        ((android.view.ViewGroup) group.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("[prepare 1]", events.toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[prepare 1, changed 1]", events.toString());

        ((android.view.ViewGroup) group.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("[prepare 1, changed 1, again 1]", events.toString());
    }

    @Test
    public void aSelectionWithoutSlideTellsTheListenerAndAnIndexOutsideTellsNoOne() {
        TabGroup group = new TabGroup(RuntimeEnvironment.getApplication());
        group.setTabs(new TabGroup.TabInfo("a"), new TabGroup.TabInfo("b"));
        final List<Integer> changes = new ArrayList<Integer>();
        group.setOnTabChangeListener(new TabGroup.OnTabChangeListener() {
            @Override
            public void onTabChanged(TabGroup g, int index) {
                changes.add(index);
            }
        });
        group.setSelectedTabIndex(1, false);
        group.setDefaultTab(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1]", changes.toString());
        assertEquals(true, ((android.view.ViewGroup) group.getChildAt(0)).getChildAt(1).isSelected());
    }
}
