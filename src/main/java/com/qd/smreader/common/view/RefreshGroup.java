package com.qd.smreader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.handyreader.R;

/**
 * Pull-to-refresh frame. The header sits above the content and the footer below it; pulling the
 * content down past the header's height (or up past the footer's) and letting go starts a refresh,
 * which the listener is told of. The mode is a bit set: 2 lets the header refresh, 1 the footer.
 * An error view (image and message) can be shown over the content.
 */
public class RefreshGroup extends FrameLayout {
    public interface RefreshListener {
        void onRefresh();

        void onScrollChanged(int offset);
    }

    public interface OnHeaderViewRefreshListener extends RefreshListener {
    }

    public static final int MODE_FOOTER = 1;
    public static final int MODE_HEADER = 2;

    /** Header states: pulling, pulled far enough to refresh on release, refreshing. */
    protected static final int STATE_PULL = 0;
    protected static final int STATE_RELEASE = 1;
    protected static final int STATE_REFRESHING = 5;

    protected View mHeaderView;
    protected ImageView mHeaderImageView;
    protected android.widget.TextView mHeaderTextView;
    protected int mHeaderViewHeight;
    protected int mHeaderViewState = STATE_PULL;
    protected String mHeaderViewPullToRefreshText;
    protected String mHeaderViewReleaseToRefreshText;
    protected String mHeaderViewRefreshingText;
    protected RefreshListener mOnHeaderViewRefreshListener;
    protected RefreshListener mOnFooterViewRefreshListener;

    private android.widget.TextView footerView;
    private boolean footerRefreshing;
    private LinearLayout errorView;
    private ImageView errorImage;
    private android.widget.TextView errorText;

    private int mode = MODE_HEADER | MODE_FOOTER;
    private boolean refreshEnable = true;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public RefreshGroup(Context context) {
        this(context, null);
    }

    public RefreshGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initHeaderView(context);
        if (mHeaderView != null) {
            addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        footerView = new android.widget.TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setText(mHeaderViewRefreshingText);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        errorView = new LinearLayout(context);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorImage = new ImageView(context);
        errorText = new android.widget.TextView(context);
        errorText.setGravity(Gravity.CENTER);
        errorView.addView(errorImage);
        errorView.addView(errorText);
        errorView.setClickable(true);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the header: an arrow and a text line. Subclasses build their own.
     */
    protected void initHeaderView(Context context) {
        mHeaderViewPullToRefreshText = context.getString(R.string.tag_scroll_down);
        mHeaderViewReleaseToRefreshText = context.getString(R.string.tag_scroll_refresh);
        mHeaderViewRefreshingText = context.getString(R.string.tag_scroll_loading);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        header.setPadding(0, pad, 0, pad);
        mHeaderImageView = new ImageView(context);
        mHeaderImageView.setImageResource(android.R.drawable.arrow_down_float);
        mHeaderTextView = new android.widget.TextView(context);
        mHeaderTextView.setText(mHeaderViewPullToRefreshText);
        header.addView(mHeaderImageView);
        header.addView(mHeaderTextView);
        mHeaderView = header;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (mHeaderView != null) {
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
            mHeaderView.layout(0, -mHeaderViewHeight, width, 0);
        }
        footerView.layout(0, height, width, height + footerView.getMeasuredHeight());
    }

    private View content() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != footerView && child != errorView && child.getVisibility() == VISIBLE) {
                return child;
            }
        }
        return null;
    }

    private boolean canPullDown() {
        View content = content();
        return (mode & MODE_HEADER) != 0 && mHeaderView != null && mHeaderViewState != STATE_REFRESHING
                && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View content = content();
        return (mode & MODE_FOOTER) != 0 && !footerRefreshing && content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!refreshEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN && refreshEnable) {
                downY = ev.getY();
                return true;
            }
            if (ev.getAction() == MotionEvent.ACTION_MOVE && refreshEnable) {
                float dy = ev.getY() - downY;
                dragging = (dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp());
            }
            if (!dragging) {
                return super.onTouchEvent(ev);
            }
        }
        // Half the finger's travel moves the content, as a damped pull.
        int offset = (int) ((ev.getY() - downY) / 2);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (offset > 0 && canPullDown()) {
                    scrollTo(0, -offset);
                    setHeaderState(offset >= mHeaderViewHeight ? STATE_RELEASE : STATE_PULL);
                    if (mOnHeaderViewRefreshListener != null) {
                        mOnHeaderViewRefreshListener.onScrollChanged(-offset);
                    }
                } else if (offset < 0 && canPullUp()) {
                    scrollTo(0, -offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset > 0 && mHeaderViewState == STATE_RELEASE) {
                    releaseHeaderView();
                } else if (offset < 0 && -offset >= footerView.getMeasuredHeight() && canPullUp()) {
                    doFooterViewRefresh();
                } else if (mHeaderViewState == STATE_REFRESHING) {
                    scrollTo(0, -mHeaderViewHeight);
                } else {
                    resetHeaderView();
                }
                return true;
            default:
                return true;
        }
    }

    private void setHeaderState(int state) {
        mHeaderViewState = state;
        if (mHeaderTextView != null) {
            mHeaderTextView.setText(state == STATE_RELEASE ? mHeaderViewReleaseToRefreshText : mHeaderViewPullToRefreshText);
        }
    }

    /**
     * Holds the header fully shown and tells the listener to refresh.
     */
    protected void releaseHeaderView() {
        mHeaderViewState = STATE_REFRESHING;
        scrollTo(0, -mHeaderViewHeight);
        if (mHeaderImageView != null) {
            mHeaderImageView.setVisibility(GONE);
        }
        if (mHeaderTextView != null) {
            mHeaderTextView.setText(mHeaderViewRefreshingText);
        }
        if (mOnHeaderViewRefreshListener != null) {
            mOnHeaderViewRefreshListener.onScrollChanged(-mHeaderViewHeight);
            mOnHeaderViewRefreshListener.onRefresh();
        }
    }

    private void resetHeaderView() {
        scrollTo(0, 0);
        setHeaderState(STATE_PULL);
        if (mHeaderImageView != null) {
            mHeaderImageView.setVisibility(VISIBLE);
        }
        if (mOnHeaderViewRefreshListener != null) {
            mOnHeaderViewRefreshListener.onScrollChanged(0);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRefreshEnable(boolean enable) {
        this.refreshEnable = enable;
    }

    public boolean isRefreshEnable() {
        return refreshEnable;
    }

    public void setOnHeaderViewRefreshListener(RefreshListener l) {
        this.mOnHeaderViewRefreshListener = l;
    }

    public void setOnFooterViewRefreshListener(RefreshListener l) {
        this.mOnFooterViewRefreshListener = l;
    }

    public void doHeaderViewRefresh() {
        if (mHeaderViewState != STATE_REFRESHING) {
            releaseHeaderView();
        }
    }

    public void doHeaderViewRefreshComplete() {
        if (mHeaderViewState == STATE_REFRESHING) {
            resetHeaderView();
        }
    }

    public boolean isHeaderViewRefresh() {
        return mHeaderViewState == STATE_REFRESHING;
    }

    public void doFooterViewRefresh() {
        footerRefreshing = true;
        scrollTo(0, footerView.getMeasuredHeight());
        if (mOnFooterViewRefreshListener != null) {
            mOnFooterViewRefreshListener.onRefresh();
        }
    }

    public void doFooterViewRefreshComplete() {
        if (footerRefreshing) {
            footerRefreshing = false;
            scrollTo(0, 0);
        }
    }

    public boolean isFooterViewRefresh() {
        return footerRefreshing;
    }

    public void removeFooterView() {
        mode &= ~MODE_FOOTER;
        footerView.setVisibility(GONE);
    }

    public void showErrorView() {
        errorView.setVisibility(VISIBLE);
        errorView.bringToFront();
    }

    public void hideErrorView() {
        errorView.setVisibility(GONE);
    }

    public boolean isErrorViewShow() {
        return errorView.getVisibility() == VISIBLE;
    }

    public void setErrorMessage(String message) {
        errorText.setText(message);
    }

    public void setErrorImage(int resId) {
        errorImage.setImageResource(resId);
    }
}
