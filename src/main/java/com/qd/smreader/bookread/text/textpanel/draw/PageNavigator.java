/*
 * Contract for looking up text sources by chapter index and reading the color.
 */
package com.qd.smreader.bookread.text.textpanel.draw;

/**
 * 表示读取文件的一个接口<br>
 */
public interface PageNavigator {
    TextSource getSourceAt(int index);

    TextSource getCurrentSource();

    int getIndex();

	int getColor();
}
