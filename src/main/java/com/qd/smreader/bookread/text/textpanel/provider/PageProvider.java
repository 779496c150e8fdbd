/*
 * Abstract base for the page content providers, holding the view offset, the PageMetrics source
 * and the PageFlags that subclasses read when answering position, text and speech queries over the
 * shared PageWindow. Subclasses implement the abstract queries; getPageOffset and getHeightBefore
 * default to 0, and isEmpty defaults to the window's own empty state.
 */
package com.qd.smreader.bookread.text.textpanel.provider;

import com.qd.smreader.bookread.text.textpanel.page.PageFlags;
import com.qd.smreader.bookread.text.textpanel.page.PageInfo;
import com.qd.smreader.bookread.text.textpanel.page.PageMetrics;
import com.qd.smreader.bookread.text.textpanel.page.PageWindow;
import com.qd.smreader.bookread.text.tts.SpeechSettings;
import com.qd.smreader.listen.PageTextIndex;

/**
 * 页面内容提供器
 *
 */
public abstract class PageProvider {
    /**
     * Vertical offset of this provider within the view; subclasses subtract it from touch and
     * position y values.
     */
    protected int offset;
    protected PageMetrics pageSource;
    /**
     * Its isFirst flag decides hasNextPage in both subclasses.
     */
    protected PageFlags layout;

    /**
     * 页面提供器
     *
     */
    public PageProvider(int offset, PageMetrics pageSource, PageFlags layout) {
        this.offset = offset;
        this.pageSource = pageSource;
        this.layout = layout;
    }

    /**
     * 获取页面提供者的layout偏移量
     *
     */
    public final int getOffset() {
        return offset;
    }

    /**
     * 获得当前的页索引值
     */
    public abstract int getPageIndex();

    /**
     * 获得此页的结束offset
     */
    public abstract long getEndOffset();

    /**
     * 获得此页的开始offset
     */
    public abstract long getStartOffset();

    /**
     * 获得当前页的内容
     */
    public abstract String getText();

    /**
     * 获得此页的结束下标
     */
    public abstract int getPageEndIndex();

    /**
     * 获得触摸点的文本(带下标)
     *
     */
    public abstract String getTextAt(float x, float y);

    /**
     * 获得此页的刷新进度
     */
    public abstract long getPreviousOffset();

    /**
     * 判断是否有下一页
     */
    public abstract boolean hasNextPage();

    /**
     * Whether view position y falls in the header region of the page shown there.
     */
    public abstract boolean isVisibleAt(float y);

    /**
     * 获得此页的y轴偏移量
     */
    public float getPageOffset() {
        return 0;
    }

    public boolean isEmpty() {
        // Empty whenever the shared window is empty; SinglePageProvider narrows this to its
        // current page having lines.
        return PageWindow.getInstance().isEmpty();
    }

    /**
     * 将页面信息填充到发音缓存中
     *
     * @param buffer   发音内容缓存区
     * @param settings 发音参数设置类
     */
    public abstract boolean fillSpeechBuffer(PageTextIndex buffer, SpeechSettings settings);

    /**
     * 前 {@code pageNum} 页的高度总和
     */
    public float getHeightBefore(int pageNum) {
        return 0;
    }

    /**
     * 获取预览文本
     */
    public abstract String getPreviewText();

    /**
     * 获得y位置所在行的信息
     */
    public abstract PageInfo getCharPosition(float y);

    public abstract void updateTextSize(int fontSizeChange);

    public abstract void releasePages();
}
