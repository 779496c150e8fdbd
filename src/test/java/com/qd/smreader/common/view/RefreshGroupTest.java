package com.qd.smreader.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RefreshGroupTest {

    @Test
    public void aHeaderRefreshTellsTheListenerOnceUntilItCompletes() {
        RefreshGroup group = new RefreshGroup(RuntimeEnvironment.getApplication());
        final int[] refreshes = {0};
        group.setOnHeaderViewRefreshListener(new RefreshGroup.RefreshListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }

            @Override
            public void onScrollChanged(int offset) {
            }
        });
        group.doHeaderViewRefresh();
        group.doHeaderViewRefresh();
        assertTrue(group.isHeaderViewRefresh());
        assertEquals(1, refreshes[0]);
        group.doHeaderViewRefreshComplete();
        assertFalse(group.isHeaderViewRefresh());
    }

    @Test
    public void pullingTheWebGroupAsksItsReloadListenerAndEndsTheRefresh() {
        WebGroup group = new WebGroup(RuntimeEnvironment.getApplication());
        final int[] reloads = {0};
        group.getInnerWebView().setOnReloadListener(new WebGroup.OnReloadListener() {
            @Override
            public boolean onReloadRequested() {
                reloads[0]++;
                return true;
            }
        });
        group.setHeaderViewRefresh(true);
        assertTrue(group.isRefreshing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reloads[0]);
        assertFalse(group.isRefreshing());
    }
}
