package com.qd.smreader.common.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.qd.smreader.common.widget.CircleFlowIndicator;

/**
 * A banner of pages: a pager with a page indicator floating over its bottom edge, and an
 * optional title line. The ADVANCED style uses the dotted flow indicator, the others a row of
 * dots.
 */
public class PagerLayout extends FrameLayout {
    public enum StyleType { DEFAULT, ADVANCED, BOOKSHEFAD }

    /** Where the indicator sits: over the pages, or below them. */
    public enum IndicatStyle { FLOAT, BELOW }

    /** Told of the page that became current. */
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    /** Told when a new page is shown, by its index. */
    public interface PageChangeListener {
        void onPageChanged(int index);
    }

    /** The pager's own events, handed on as they come. */
    public interface OnPagerChangedListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    int currentIndex;
    View indicatorView;
    StyleType styleType;
    OnPageChangeListener pageSelectedListener;

    private final PagerView viewPager;
    private android.widget.TextView titleView;
    private OnPagerChangedListener pagerChangedListener;
    private PageChangeListener pageChangeListener;

    public PagerLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public PagerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    public PagerLayout(Context context, StyleType styleType) {
        this(context, null, false, styleType);
    }

    /** showTitle adds a title line over the bottom of the pages. */
    public PagerLayout(Context context, AttributeSet attrs, boolean showTitle) {
        this(context, attrs, showTitle, StyleType.DEFAULT);
    }

    private PagerLayout(Context context, AttributeSet attrs, boolean showTitle, StyleType styleType) {
        super(context, attrs);
        this.styleType = styleType;
        viewPager = new PagerView(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (showTitle) {
            titleView = new android.widget.TextView(context);
            titleView.setTextColor(Color.WHITE);
            titleView.setSingleLine(true);
            addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.LEFT));
        }
        if (styleType == StyleType.ADVANCED) {
            CircleFlowIndicator indicator = new CircleFlowIndicator(context);
            indicator.setGetViewFlowListener(new PagerLayoutCountProvider(this));
            indicatorView = indicator;
        } else {
            indicatorView = new PagerIndicator(context);
        }
        addView(indicatorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | (showTitle ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL)));
        viewPager.addOnPageChangeListener(new PagerLayoutPageListener(this));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pagerChangedListener != null) {
                    pagerChangedListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pagerChangedListener != null) {
                    pagerChangedListener.onPageSelected(position);
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageChanged(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pagerChangedListener != null) {
                    pagerChangedListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        currentIndex = 0;
        if (indicatorView instanceof PagerIndicator) {
            ((PagerIndicator) indicatorView).setCount(getItemCount());
        } else {
            indicatorView.requestLayout();
        }
    }

    public int getItemCount() {
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    /** Goes on to the next page, from the last back to the first. */
    public void scrollToNextPage() {
        int count = getItemCount();
        if (count > 1) {
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
        }
    }

    /** With damping the pages give a glow at the ends when pulled past them. */
    public void setDampingSupport(boolean damping) {
        viewPager.setOverScrollMode(damping ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public void setFloatBottomMargin(int margin) {
        ((LayoutParams) indicatorView.getLayoutParams()).bottomMargin = margin;
        if (titleView != null) {
            ((LayoutParams) titleView.getLayoutParams()).bottomMargin = margin;
        }
        requestLayout();
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setOnSingleTouchListener(PagerView.OnSingleTouchListener listener) {
        viewPager.setOnSingleTouchListener(listener);
    }

    public void setOnPagerChangedListener(OnPagerChangedListener listener) {
        this.pagerChangedListener = listener;
    }

    public void setOnPageSelectedListener(OnPageChangeListener listener) {
        this.pageSelectedListener = listener;
    }

    public void setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }
}
