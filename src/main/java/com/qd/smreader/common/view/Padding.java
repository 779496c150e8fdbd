package com.qd.smreader.common.view;

/**
 * The four insets of a drawn area, in pixels.
 */
public class Padding {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Padding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
