package com.qd.smreader.hometab;

/**
 * Implemented by HomeTabBar, which forwards the flag to its TabGroup only once attached.
 */
public interface TabBarController {

    /**
     * @param enabled true if tab bar is clickable, otherwise false.
     */
    void setEnabled(boolean enabled);

}
