/*
 * Null-tolerant string equality; a null first argument always yields false, even when both are
 * null.
 */
package com.qd.smreader.chat;

public final class StringEqualsUtil {
    public static boolean equalsNullSafe(String str1, String str2) {
        return str1 != null && str1.equals(str2);
    }
}
