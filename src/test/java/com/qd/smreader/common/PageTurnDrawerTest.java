package com.qd.smreader.common;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageTurnDrawerTest {

    private PageTurnDrawer drawer;

    @Before
    public void setUp() {
        AppStartForTests.init();
        drawer = new PageTurnDrawer(1080, 1920);
    }

    private void drag(float fromX, float toX, float y) {
        drawer.startDrag(fromX, y, false);
        drawer.computeTurnDirection(toX, y, 2);
        drawer.updateTouch(toX, y, false);
        drawer.getDragPoint().set(toX, y);
    }

    @Test
    public void aSwipeTurnsThePageItsWayAndMovingBackCancelsTheTurn() {
        drag(1000, 900, 1500);
        assertEquals(2, drawer.computeFinalDirection());
        drawer.updateTouch(950, 1500, false);
        assertEquals(66, drawer.computeFinalDirection());

        drag(100, 200, 500);
        assertEquals(1, drawer.computeFinalDirection());
    }

    @Test
    public void aTapTurnsBackOnTheLeftOrTopThirdForwardOnTheRightOrBottomAndNotInTheMiddle() {
        int[][] taps = {{100, 960, 1}, {540, 300, 1}, {1000, 960, 2}, {540, 1700, 2}, {540, 960, 0}};
        for (int[] tap : taps) {
            drawer.startDrag(tap[0], tap[1], false);
            assertEquals(tap[2], drawer.computeTurnDirection(tap[0], tap[1], 0));
        }
    }
}
