package com.qd.smreader.bookread.text.textpanel.page.layer;

import com.qd.smreader.bookread.text.textpanel.page.PageLayout;
import com.qd.smreader.bookread.text.textpanel.page.PageManager;

/**
 * The scroll step of PageManager.processPage. It runs after NoteHighlighter and before
 * LineHandler; it leaves the page as it is and passes it on.
 */
public final class ScrollHandler extends PageLayer {

    public ScrollHandler(PageManager pageManager) {
        super(pageManager);
    }

    @Override
    public final PageLayout draw(PageLayout pageLayout) {
        return pageLayout;
    }
}
