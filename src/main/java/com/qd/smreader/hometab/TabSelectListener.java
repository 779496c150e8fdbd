package com.qd.smreader.hometab;

/**
 * Every index passed to these callbacks is a menu index, already converted from the tab index.
 */
public interface TabSelectListener {
    /**
     * 在当前tab将要被选中的时候，通知listener先处理。
     *
     * @param next
     */
    void onPrepare(int next);

    /**
     * 当前tab选项已改变，通知应用
     *
     * @param current
     */
    void onTabChanged(int current);

    /**
     * 点击当前tab，再通知应用
     *
     * @param current
     */
    void onClickAgain(int current);
}
