package com.qd.smreader.common;

/**
 * A drawable resource's size in pixels.
 */
public final class DrawableInfo {
    public int width;
    public int height;
}
