package com.qd.smreader.newreader.ui.readermenu;

import android.app.Activity;

import com.qd.smreader.menu.AbsPopupMenu;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.widget.page.PageContext;

/**
 * Base for reader menus; caches the book once at construction, so a later book change in the page
 * context is not reflected in book.
 */
public abstract class ReadMenu extends AbsPopupMenu {

    protected CollectedBookBean book;
    public Activity activity;
    public PageContext pageView;

    public ReadMenu(Activity activity, PageContext pageContext) {
        super(activity);
        this.activity = activity;
        this.pageView = pageContext;
        // The text reader's scroll menu has no page context (the online reader's page model).
        book = pageContext != null ? pageContext.getBook() : null;
    }
}
