package com.qd.smreader.bookread.text.gesture;

/**
 * Base of the controllers that drive the reading view by themselves (auto-scroll).
 */
public abstract class GestureController {
}
