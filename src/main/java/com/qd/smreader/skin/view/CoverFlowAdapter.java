/*
 * Pages a list of views in a ViewPager and, acting as the pager's page-change listener, changes
 * their padding so the page scrolling out shrinks and the next one grows, giving a cover-flow
 * look. The list reference comes from the owner, which refills it and calls notifyDataSetChanged.
 * instantiateItem and destroyItem just attach and detach those same views.
 */
package com.qd.smreader.skin.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.qd.smreader.util.AppUtils;

import java.util.List;

public class CoverFlowAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance shares these values, and each constructor recomputes them;
     * CoverFlowViewPager reads them to pad new frames.
     */
    public static int pagePaddingX;
    public static int pagePaddingY;
    private Context context;
    private PageSelectListener pageSelectListener;
    private List<View> views;

    public CoverFlowAdapter(List<View> list, Context context) {
        views = list;
        this.context = context;
        // Converting from dp makes the padding scale with screen density.
        pagePaddingX = AppUtils.dpToPxRound(45F);
        pagePaddingY = AppUtils.dpToPxRound(21.5F);
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj) {
        viewgroup.removeView(views.get(i));
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int i) {
        View view = views.get(i);
        viewgroup.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        int i;
        if (views == null) {
            i = 0;
        } else {
            i = views.size();
        }
        return i;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        boolean flag;
        if (view == obj) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    // Shrinks the current page and grows the next one as the pager scrolls
    @Override
    public void onPageScrolled(int i, float f, int offsetPixels) {
        // As page i scrolls out, offset f runs from 0 to 1: page i gets f times the maximum
        // padding and page i+1 gets 1−f times it. Example: with pagePaddingX at 90 px and f at
        // 0.25, page i gets 22 px per side and page i+1 gets 67 px.
        if (views.size() > 0 && i < views.size()) {
            int paddingY = (int)((float)pagePaddingY * f);
            int paddingX = (int)((float)pagePaddingX * f);
            views.get(i).setPadding(paddingX, paddingY, paddingX, paddingY);
            // The last page has no neighbour to grow.
            if (i < views.size() - 1) {
                int nextPaddingX = (int)((1.0F - f) * (float)pagePaddingX);
                int nextPaddingY = (int)((1.0F - f) * (float)pagePaddingY);
                views.get(i + 1).setPadding(nextPaddingX, nextPaddingY, nextPaddingX, nextPaddingY);
            }
        }
    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    public final void setPageSelectListener(PageSelectListener pageselectlistener) {
        pageSelectListener = pageselectlistener;
    }
}
