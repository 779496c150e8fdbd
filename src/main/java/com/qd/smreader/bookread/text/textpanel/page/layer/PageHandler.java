package com.qd.smreader.bookread.text.textpanel.page.layer;

import com.qd.smreader.bookread.text.textpanel.page.PageLayout;

/**
 * One step of PageManager.processPage: takes a laid-out page and returns the page the next
 * step receives (the same one, or a replacement).
 */
public interface PageHandler {
    PageLayout draw(PageLayout pageLayout);
}
