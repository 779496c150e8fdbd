/*
 * Static screen dimensions shared across the process; the portrait size starts at 320 by 480.
 */
package com.qd.smreader.bookread.ndb;

public final class ScreenSize {

    public static int defaultWidth;
    public static int defaultHeight;

    public static int portraitWidth = 320;
    public static int portraitHeight = 480;
}
