/*
 * Serializable holder for one page's reading state: title, page index, content and its key, a
 * ready flag, a positions array and the PageDrawHelper used to draw it. It has only getters and
 * setters and no logic.
 */
package com.qd.smreader.bookread.text.textpanel.draw;

import com.qd.smreader.bookread.text.textpanel.page.PageDrawHelper;

import java.io.Serializable;

/**
 * 可序列化保存的阅读状态
 */
public class BookReadState implements Serializable {
    /**
     * Fixed so that stored states keep the same stream version while this value stays unchanged.
     */
    public static final long serialVersionUID = 1L;

    private String title;

    private int pageIndex;

    private String content;

    private PageDrawHelper drawHelper;

    private int counter = 0;

    private boolean ready = false;

    private String contentKey;

    private float[] positions;

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    public final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored helper itself, so changes made by the caller show up in this state.
     */
    public final PageDrawHelper getDrawHelper() {
        return drawHelper;
    }

    public final void setDrawHelper(PageDrawHelper drawHelper) {
        this.drawHelper = drawHelper;
    }

    public final boolean isReady() {
        return ready;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    public final String getContentKey() {
        return contentKey;
    }

    public final void setContentKey(String contentKey) {
        this.contentKey = contentKey;
    }

    /**
     * Returns the stored array itself, not a copy, so writes through it change this state.
     */
    public final float[] getPositions() {
        return positions;
    }

    public final void setPositions(float[] positions) {
        this.positions = positions;
    }
}
