/*
 * Treats a char as whitespace if it is no-break space, space, tab, code points 8194 to 8205, 8239
 * or 12288.
 */
package com.qd.smreader.util;

public final class CharUtils {
    public static boolean isWhitespace(char c) {
        if (!(c == '\u00a0' || c == ' ' || c == '\t' || (c >= 8194 && c <= 8205) || c == 12288)) {
            if (c != 8239) {
                return false;
            }
        }
        return true;
    }
}
