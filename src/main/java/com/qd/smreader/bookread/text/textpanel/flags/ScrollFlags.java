/*
 * Holds one static, mutable boolean flag that starts false.
 */
package com.qd.smreader.bookread.text.textpanel.flags;

public final class ScrollFlags {
    public static boolean enabled = false;
}
