package com.qd.smreader.common.view;

/**
 * Set on a text view to be told of taps on the links of its text.
 */
public interface TaskResumeListener {
}
