package com.qd.smreader.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.qd.smreader.chat.ShareBookManager;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.util.pull.NdDataLoader;

/**
 * The unread-message badge: a count (with "+" when there are more), or a dot alone. It follows
 * the share manager's state and asks the server for the unread comment count when shown.
 */
public class MessageReminderView extends FrameLayout {
    final android.widget.TextView countView;
    final android.widget.TextView moreView;
    final View dotView;
    private final MessageReminderListener shareListener = new MessageReminderListener(this);
    private DataPullover pullover;

    public MessageReminderView(Context context) {
        this(context, null);
    }

    public MessageReminderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        countView = new android.widget.TextView(context);
        countView.setTextColor(Color.WHITE);
        countView.setTextSize(10);
        countView.setGravity(Gravity.CENTER);
        countView.setBackgroundColor(Color.RED);
        moreView = new android.widget.TextView(context);
        moreView.setText("+");
        moreView.setTextColor(Color.RED);
        dotView = new View(context);
        dotView.setBackgroundColor(Color.RED);
        LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT);
        LayoutParams moreParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        int dot = Math.round(8 * density);
        LayoutParams dotParams = new LayoutParams(dot, dot, Gravity.TOP | Gravity.RIGHT);
        addView(countView, countParams);
        addView(moreView, moreParams);
        addView(dotView, dotParams);
        hideReminder();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ShareBookManager.getInstance().addListener(shareListener);
        if (pullover == null) {
            pullover = new DataPullover();
            NdDataLoader.pullUnReadComments(pullover, new UnReadCommentPullListener(this));
        }
    }

    /** Shows the count; none when it is 0 or less. */
    void showCount(int count, boolean hasMore) {
        if (count > 0) {
            countView.setText(String.valueOf(count));
            countView.setVisibility(VISIBLE);
            moreView.setVisibility(hasMore ? VISIBLE : GONE);
        } else {
            countView.setVisibility(GONE);
            moreView.setVisibility(GONE);
        }
    }

    public void hideReminder() {
        countView.setVisibility(GONE);
        moreView.setVisibility(GONE);
        dotView.setVisibility(GONE);
    }

    /** The messages were seen: the badge goes. */
    public void clearReminder() {
        hideReminder();
    }

    public void release() {
        ShareBookManager.getInstance().removeListener(shareListener);
        if (pullover != null) {
            pullover.cancel();
            pullover = null;
        }
    }
}
