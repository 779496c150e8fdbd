/*
 * Two public, mutable string fields with no behavior.
 */
package com.qd.smreader.bookread.ndl;

public final class NdlPair {
    public String first;
    public String second;
}
