/*
 * Contract for a text render view: scroll by an offset, report progress, react to setting edits,
 * refresh.
 */
package com.qd.smreader.bookread.text.textpanel;

/**
 * 渲染的辅助工具接口
 */
public interface RenderControlInterface {

    boolean onScroll(float offsetY);

    float getProgress();

    void onEditModeChanged(editMode mode);

    enum editMode {
        textSizeChange, fontTypeChange, lineSpaceChange, schemeChange, otherChange
    }

    void refresh();
}
