/*
 * Finds the inner ViewPager lying under a touch point on a book store page, so an outer pager can
 * leave drags to it. create maps a type code to a finder class and instantiates it by reflection.
 * Only code 1 is mapped, to BookStoreFinder, and any other code or a failed instantiation yields
 * null. BookStoreFinder turns the event's coordinates into the style list's space and hands them
 * to HitTestFinder. HitTestFinder walks from the list row to the row's form to that form's pager,
 * testing each against one reused Rect.
 */
package com.qd.smreader.zone.style.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qd.smreader.zone.BookStoreLayout;
import com.qd.smreader.zone.style.view.form.StyleTopImgFormView;
import com.qd.smreader.zone.style.view.form.StyleWinAdFormView;
import com.qd.smreaderlib.util.Logger;

import android.support.v4.view.ViewPager;

public final class NestedPagerFinder {
    
    /**
     * StyleViewPager skips its nested search when this returns null, so an unknown code turns the
     * feature off.
     */
    public static PagerFinder create(int type) {
        Class<? extends PagerFinder> clazz = null;
        
        switch (type) {
            case 1:
                clazz = BookStoreFinder.class;
                break;
            default:
                break;
        }
        
        PagerFinder finder = null;
        try {
            // newInstance relies on the finder's no-argument constructor; any reflective failure
            // is logged and null is returned.
            finder = clazz != null ? clazz.newInstance() : null;
        } catch (Exception e) {
            Logger.error(e);
        }
        
        return finder;
    }
    
    /**
     * Given the current page's view group and a touch event, returns the visible ViewPager under
     * the touch, or null.
     */
    static interface PagerFinder {
        public ViewPager findPager(final ViewGroup vg, MotionEvent ev);
    }
    
    static abstract class HitTestFinder implements PagerFinder {
        
        /**
         * One scratch Rect is reused for every hit test in findPagerAt, so each test overwrites
         * the previous one's bounds.
         */
        private Rect hitRect;
        
        {
            hitRect = new Rect();
        }
        
        /**
         * x and y arrive relative to the list; adding its scroll offset moves them into the
         * coordinate space that the rows' getHitRect reports.
         */
        protected final ViewPager findPagerAt(StyleListView list, float x, float y) {
            if (list != null) {
                x += list.getScrollX();
                y += list.getScrollY();
                
                final Rect hitRect = this.hitRect;
                // Rows are scanned from last to first, so the topmost drawn row wins. Only the
                // first row containing the point is examined, because the break at the end stops
                // the scan whether or not a pager was found.
                for (int i = list.getChildCount() - 1; i >= 0; --i) {
                    View child = list.getChildAt(i);
                    if (child != null && child.getVisibility() == View.VISIBLE) {
                        child.getHitRect(hitRect);
                        if (hitRect.contains((int) x, (int) y)) {
                            if (child instanceof StyleView) {
                                StyleView styleView = (StyleView) child;
                                // Each form is tested with the point shifted by the row's left and
                                // top.
                                for (int j = 0, count = styleView.getFormCount(); j < count; j++) {
                                    FormView fView = styleView.getFormView(j);
                                    if (fView == null) {
                                        continue;
                                    }
                                    if (fView.getVisibility() == View.VISIBLE) {
                                        fView.getHitRect(hitRect);
                                        if (hitRect.contains((int) (x - styleView.getLeft()),
                                            (int) (y - styleView.getTop()))) {
                                            if (fView instanceof StyleTopImgFormView) {
                                                ViewPager pager = ((StyleTopImgFormView) fView)
                                                    .getViewPager();
                                                if (pager != null
                                                    && pager.getVisibility() == View.VISIBLE) {
                                                    pager.getHitRect(hitRect);
                                                    // The pager test also subtracts the header height
                                                    // when the row has one. Example: a row at top 200
                                                    // with a 40px header and a touch at y 300 is tested
                                                    // at y 60.
                                                    if (hitRect.contains(
                                                        (int) (x - styleView.getLeft()),
                                                        (int) (y - styleView.getTop() - (styleView
                                                            .hasHeader() ? styleView.getHeaderHeight()
                                                                : 0)))) {
                                                        return pager;
                                                    }
                                                }
                                            } else if (fView instanceof StyleWinAdFormView) {
                                                ViewPager pager = ((StyleWinAdFormView) fView)
                                                    .getViewPager();
                                                if (pager != null
                                                    && pager.getVisibility() == View.VISIBLE) {
                                                    pager.getHitRect(hitRect);
                                                    if (hitRect.contains(
                                                        (int) (x - styleView.getLeft()),
                                                        (int) (y - styleView.getTop() - (styleView
                                                            .hasHeader() ? styleView.getHeaderHeight() : 0)))) {
                                                        return pager;
                                                    }
                                                }
                                            } else {
                                                // The first hit form that holds no pager ends the
                                                // form search with no result.
                                                break;
                                            }
                                            // A pager form that was hit but whose pager missed
                                            // also ends the search, so later forms are never
                                            // tried.
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }
            return null;
        }
    }
    
    static class BookStoreFinder extends HitTestFinder {
        
        @Override
        public final ViewPager findPager(final ViewGroup vg, MotionEvent ev) {
            // Only a BookStoreLayout is handled; any other group, or a null group or event, yields
            // null.
            if (vg == null || (vg instanceof BookStoreLayout) == false || ev == null) {
                return null;
            }
            
            BookStoreLayout layout = (BookStoreLayout) vg;
            StyleLayout styleLayout = layout.getStyleLayout();
            StyleListView list = styleLayout.getListView();
            
            // Subtracting the style layout's and the list's offsets makes the point list-relative.
            // Example: x 100 with the style layout at left 0 and the list at left 16 becomes x 84.
            float x = ev.getX() - styleLayout.getLeft() - list.getLeft();
            float y = ev.getY() - styleLayout.getTop() - list.getTop();
            
            return findPagerAt(list, x, y);
        }
    }
}
