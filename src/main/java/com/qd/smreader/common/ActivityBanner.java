/*
 * Fills a banner view with a title, optional right-hand text and a countdown taken from an
 * ActivityInfoModel, and attaches BannerClickListener, which reads activityInfo and type back from
 * this object at click time. Views are bound only when both a container and a non-empty title
 * exist; otherwise the container is hidden. Later calls restyle the bound views (colors, padding,
 * dividers), and releaseCountdown stops the countdown timer.
 */
package com.qd.smreader.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.smreader.common.view.CountdownView;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.theme.SkinHelper;
import com.qd.smreader.zone.novelzone.ActivityInfoModel;

public final class ActivityBanner {
    private Context context;
    private View container;
    private TextView leftCaption;
    private TextView rightCaption;
    private CountdownView countdown;
    private View topBorder;
    private View bottomBorder;
    private String title;
    ActivityInfoModel activityInfo;
    /**
     * Chooses which statistics label BannerClickListener records. The one-argument constructor
     * sets it to 1; the other constructor takes it from the caller.
     */
    int type;
    /**
     * Set true only when bindViews succeeds. isShown reports this flag, not the container's
     * current visibility.
     */
    private boolean bannerShown;

    /**
     * Stores only the container. No views are looked up, and context stays null until a later
     * setActivityInfo binds a non-empty title.
     */
    public ActivityBanner(View parent) {
        container = parent;
        type = 1;
    }

    public ActivityBanner(View parent, ActivityInfoModel info, String titleText, int typeVal) {
        this.container = parent;
        this.context = parent.getContext();
        this.activityInfo = info;
        this.title = titleText;
        this.type = typeVal;
        bindViews();
    }

    /**
     * A null info gives an empty title, so bindViews hides the banner; a non-null info uses its
     * title. hide() then runs in either case, so the container is GONE on return while bannerShown
     * may still be true.
     */
    public final void setActivityInfo(ActivityInfoModel info) {
        activityInfo = info;
        title = activityInfo != null ? info.title : "";
        bindViews();
        hide();
    }

    /**
     * Finds the child views by id and fills them. On an empty title or a missing container it
     * clears bannerShown and hides instead.
     */
    private void bindViews() {
        if (container != null && !TextUtils.isEmpty(title)) {
            context = container.getContext();
            // bind caption
            leftCaption = (TextView) container.findViewById(R.id.left_caption);
            rightCaption = (TextView) container.findViewById(R.id.right_caption);
            countdown = (CountdownView) container.findViewById(R.id.count_down);
            topBorder = container.findViewById(R.id.top_border_line);
            bottomBorder = container.findViewById(R.id.bottom_border_line);
            leftCaption.setText(title);
            // With no activityInfo, the right caption and the countdown keep whatever visibility
            // they already had.
            if (activityInfo != null) {
                if (!TextUtils.isEmpty(activityInfo.rightText)) {
                    rightCaption.setText(activityInfo.rightText);
                    rightCaption.setVisibility(View.VISIBLE);
                } else {
                    rightCaption.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(activityInfo.countdownInfo)) {
                    countdown.setInfo(activityInfo.countdownInfo);
                    countdown.setVisibility(View.VISIBLE);
                } else {
                    countdown.setVisibility(View.GONE);
                }
            }
            // A fresh listener is attached on every successful bind. It reads activityInfo when
            // clicked, not when attached.
            container.setOnClickListener(new BannerClickListener(this));
            bannerShown = true;
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
        } else {
            bannerShown = false;
            hide();
        }
    }

    public final boolean isShown() {
        return bannerShown;
    }

    public final void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public final void setTextColor(int color) {
        if (leftCaption != null) {
            leftCaption.setTextColor(color);
        }
        if (rightCaption != null) {
            rightCaption.setTextColor(color);
        }
        if (countdown != null) {
            countdown.setTextColor(color);
        }
    }

    public final void setBackgroundColor(int color) {
        if (container != null) {
            container.setBackgroundColor(color);
        }
    }

    /**
     * Top and bottom padding are forced to 0. Nothing happens before a container is set.
     */
    public final void setHorizontalPadding(int left, int right) {
        if (container != null) {
            LinearLayout topBar = (LinearLayout) container.findViewById(R.id.topbarlayout);
            topBar.setPadding(left, 0, right, 0);
        }
    }

    /**
     * The border views stay null until a successful bind, so before that this does nothing.
     * dynamicMode also applies the common_div_line skin color.
     */
    public final void showDividers(boolean dynamicMode) {
        if (topBorder != null) {
            topBorder.setVisibility(View.VISIBLE);
            if (dynamicMode) {
                SkinHelper.setBackgroundSkin(this.context, topBorder, R.color.common_div_line);
            }
        }
        if (bottomBorder != null) {
            bottomBorder.setVisibility(View.VISIBLE);
            if (dynamicMode) {
                SkinHelper.setBackgroundSkin(this.context, bottomBorder, R.color.common_div_line);
            }
        }
    }

    /**
     * The stop call is static on CountdownView, not tied to this instance. Clearing the field
     * makes repeat calls, and later setTextColor calls, skip the countdown.
     */
    public final void releaseCountdown() {
        if (countdown != null) {
            CountdownView.stopTimer();
            countdown = null;
        }
    }
}
