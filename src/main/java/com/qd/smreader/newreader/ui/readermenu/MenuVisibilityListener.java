/*
 * Callbacks that a menu owner implements to hear when a reader menu shows, hides, dismisses or
 * turns a page.
 */
package com.qd.smreader.newreader.ui.readermenu;

public interface MenuVisibilityListener {
    void onMenuShow();

    void onMenuHide();

    void onPageTurn();

    void onMenuDismiss();
}
