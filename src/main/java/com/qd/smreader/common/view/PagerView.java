package com.qd.smreader.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A pager that tells a listener when the current page is tapped (touched and let go without a
 * drag).
 */
public class PagerView extends ViewPager {
    public interface OnSingleTouchListener {
        void onSingleTouchUp(int position);
    }

    public interface ItemClickListener {
        void onItemClicked(int position);
    }

    public interface OnItemClickListener {
        void onPageSelected(int position);
    }

    private final int touchSlop;
    private OnSingleTouchListener singleTouchListener;
    private float downX;
    private float downY;

    public PagerView(Context context) {
        this(context, null);
    }

    public PagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        this.singleTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (singleTouchListener != null && Math.abs(ev.getX() - downX) < touchSlop
                        && Math.abs(ev.getY() - downY) < touchSlop) {
                    singleTouchListener.onSingleTouchUp(getCurrentItem());
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
