/*
 * Pull-down header for the reading page, built on RefreshGroup, whose texts offer to add or delete
 * a bookmark. initHeaderView inflates the header with its animated image and skin-tinted views,
 * and setMarked swaps the three header texts between add and delete wording. Touch handling
 * records usage statistics, tells a PullDownListener when a touch starts and when the finger
 * lifts, and can leave mostly horizontal moves uncaptured. releaseHeaderView holds the header
 * fully open, shows the done text and calls onRefresh.
 */
package com.qd.smreader.bookread.text.textpanel;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.view.RefreshGroup;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.theme.SkinHelper;

public class TextDrawPullDownGroup extends RefreshGroup {

    private ImageView horseImage;
    /**
     * Chooses between the delete wording when true and the add wording when false.
     */
    private boolean marked = false;
    /** When set, a move more sideways than down is left to the page (a turn), not taken as a pull. */
    private boolean deltaXCheck = false;
    /**
     * Touch-down position, kept for the sideways check in onInterceptTouchEvent.
     */
    private float downX;
    private float downY;


    public TextDrawPullDownGroup(Context context) {
        super(context);
    }

    public TextDrawPullDownGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextDrawPullDownGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initHeaderView(Context context) {
        // The header starts in state 0 with generic pull, release and loading texts; setMarked
        // later replaces them.
        mHeaderViewState = 0;
        mHeaderViewPullToRefreshText = context.getString(R.string.tag_scroll_down);
        mHeaderViewReleaseToRefreshText = context.getString(R.string.tag_scroll_refresh);
        mHeaderViewRefreshingText = context.getString(R.string.tag_scroll_loading);
        mHeaderView = (LinearLayout) View.inflate(context, R.layout.push_down_bookmark_header, null);
        horseImage = (ImageView) mHeaderView.findViewById(R.id.boomarkHorse);
        // The frame animation is started as soon as the header is built.
        final AnimationDrawable animation = (AnimationDrawable) getResources().getDrawable(R.drawable.bookmark_horse_fanim);
        horseImage.setBackgroundDrawable(animation);
        animation.start();

        // Both the header background and the arrow are registered for skin tinting with the main
        // theme colour.
        SkinHelper.addSkinView(context, mHeaderView.findViewById(R.id.header_bookmark), "backgroundTintColor", "main_theme_color");

        mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.bookmarkHeaderArrow);
        SkinHelper.addSkinView(context, mHeaderImageView, "backgroundTintColor", "main_theme_color");
        mHeaderImageView.setVisibility(View.VISIBLE);

        mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.bookmarkHeaderText);
        mHeaderTextView.setText(mHeaderViewPullToRefreshText);
    }

    public void setDeltaXCheck(boolean check) {
        deltaXCheck = check;
    }

    /**
     * Depends on mHeaderTextView from initHeaderView. Only the pull text is shown at once;
     * releaseHeaderView shows the refreshing text later.
     */
    public void setMarked(boolean mark) {
        marked = mark;
        if (marked) {
            mHeaderViewPullToRefreshText = getContext().getString(R.string.push_down_to_delete_bookmark);
            mHeaderViewReleaseToRefreshText = getContext().getString(R.string.release_to_delete_bookmark);
            mHeaderViewRefreshingText = getContext().getString(R.string.push_down_delete_bookmark_success);

        } else {
            mHeaderViewPullToRefreshText = getContext().getString(R.string.push_down_to_add_bookmark);
            mHeaderViewReleaseToRefreshText = getContext().getString(R.string.release_to_add_bookmark);
            mHeaderViewRefreshingText = getContext().getString(R.string.push_down_add_bookmark_success);
        }
        mHeaderTextView.setText(mHeaderViewPullToRefreshText);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A statistic is recorded for every move event this view handles, not once per
                // gesture.
                StatisticsHelper.recordEvent(getContext(), 70014, "阅读—下拉页面动作");
                break;
            case MotionEvent.ACTION_UP:
                StatisticsHelper.recordEvent(getContext(), 70014, "阅读—抬起手指添加书签（或删除）成功");
                // Only a PullDownListener gets onPullReleased, and it fires on every finger lift,
                // whether or not the header opened far enough. The event still goes to
                // RefreshGroup afterwards.
                if (mOnHeaderViewRefreshListener != null && mOnHeaderViewRefreshListener instanceof PullDownListener) {
                    PullDownListener l = (PullDownListener) mOnHeaderViewRefreshListener;
                    l.onPullReleased();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Returning false leaves this event unintercepted, so a sideways swipe reaches the
                // child view.
                if (deltaXCheck && Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // onPullStart fires on every touch-down while refresh is enabled, before any pull
                // is known to happen. There is no break, so control falls into default, which does
                // nothing.
                if (isRefreshEnable() && mOnHeaderViewRefreshListener != null && mOnHeaderViewRefreshListener instanceof PullDownListener) {
                    PullDownListener l = (PullDownListener) mOnHeaderViewRefreshListener;
                    l.onPullStart();
                }
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void releaseHeaderView() {
        // State 5 is set before scrolling. Scrolling to minus the header height keeps the whole
        // header in view, and the listener learns that offset before onRefresh.
        mHeaderViewState = 5;
        scrollTo(0, -mHeaderViewHeight);
        if (mOnHeaderViewRefreshListener != null) {
            mOnHeaderViewRefreshListener.onScrollChanged(-mHeaderViewHeight);
        }
        // The arrow is hidden and the refreshing text is shown, so the header displays the success
        // wording chosen by setMarked.
        mHeaderImageView.setVisibility(GONE);

        mHeaderTextView.setText(mHeaderViewRefreshingText);
        if (mOnHeaderViewRefreshListener != null) {
            mOnHeaderViewRefreshListener.onRefresh();
        }
    }

    /**
     * Listener type that the touch callbacks check for with instanceof; a plain RefreshListener
     * still gets onScrollChanged and onRefresh.
     */
    public interface PullDownListener extends RefreshListener {

        void onPullStart();

        void onPullReleased();
    }

}
