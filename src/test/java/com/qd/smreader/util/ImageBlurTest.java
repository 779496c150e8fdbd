package com.qd.smreader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class ImageBlurTest {

    @Test
    public void uniformImageStaysAndSpotSpreadsKeepingAlpha() {
        int[] flat = new int[5 * 4];
        Arrays.fill(flat, 0xff336699);
        ImageBlur.blurIntArray(flat, 5, 4, 2);
        for (int p : flat) {
            assertEquals(0xff336699, p);
        }

        int[] spot = new int[9 * 9];
        Arrays.fill(spot, 0xff000000);
        spot[4 * 9 + 4] = 0xffffffff;
        ImageBlur.blurIntArray(spot, 9, 9, 1);
        int centre = spot[4 * 9 + 4] & 0xff;
        int neighbour = spot[4 * 9 + 5] & 0xff;
        assertTrue(centre > 0 && centre < 255);
        assertTrue(neighbour > 0 && neighbour <= centre);
        assertEquals(0, spot[0] & 0xff);
        assertEquals(0xff, spot[0] >>> 24);
    }
}
