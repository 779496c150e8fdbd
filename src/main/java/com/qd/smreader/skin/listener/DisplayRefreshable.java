package com.qd.smreader.skin.listener;

/**
 * A view that redraws its text when the display settings (simplified or traditional script)
 * change.
 */
public interface DisplayRefreshable {
    void refreshDisplay();
}
