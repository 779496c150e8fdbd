package com.qd.smreader.bookread.text.textpanel.page.layer;

import com.qd.smreader.bookread.text.textpanel.page.PageManager;
import com.qd.smreader.common.PageTurnHelper;

/**
 * Base of the page handlers: keeps the PageManager that runs them.
 */
public abstract class PageLayer implements PageHandler {
    protected final PageManager pageManager;

    protected PageLayer(PageManager pageManager) {
        this.pageManager = pageManager;
    }

    /** Whether the page-turn mode is on (PageTurnHelper's flag). */
    public static boolean isPageTurnEnabled() {
        return PageTurnHelper.isPageTurnEnabled();
    }
}
