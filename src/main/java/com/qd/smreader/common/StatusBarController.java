/*
 * Shows and hides a caller-supplied set of views with short slide animations, and toggles
 * FLAG_FORCE_NOT_FULLSCREEN on the activity window. Instances come only from create, which demands
 * a non-null activity and the main thread. Each later action rechecks through isAvailable and does
 * nothing when the activity is null or finishing, or the call is off the main thread.
 * setFullscreen(true) adds the flag and asks StatusBarHelper for the status bar height, which
 * TopMarginListener passes to showWithMargin as the views' top margin; hide removes the views and,
 * in read mode, clears the flag.
 */
package com.qd.smreader.common;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.app.handyreader.R;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;

public final class StatusBarController {
    Activity activity;
    private Animation showAnimation;
    private Animation hideAnimation;
    private View[] views;
    private Handler handler = new FullscreenHandler(this);
    private OnStateChangeListener listener;

    public final void setViews(View... viewArr) {
        this.views = viewArr;
    }

    public final void setFullscreen(boolean fullscreen) {
        if (isAvailable()) {
            if (fullscreen) {
                // The views are not shown here; they appear when TopMarginListener receives the
                // height and calls showWithMargin.
                this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                StatusBarHelper.requestStatusBarHeight(this.activity, new TopMarginListener(this));
                return;
            }
            // The window flag is left as it was, and the views are shown flush with the top.
            showWithMargin(0);
        }
    }

    public final void hide(boolean isInReadMode) {
        if (!isAvailable()) {
            return;
        }
        if (isAvailable() && this.views != null) {
            for (View view : this.views) {
                // Views already GONE are skipped, so their hide animation is not replayed.
                if (!(view == null || view.getVisibility() == View.GONE)) {
                    view.setVisibility(View.GONE);
                    if (!(this.hideAnimation == null || ReaderSettings.getInstance().animationDisabled)) {
                        view.startAnimation(this.hideAnimation);
                    }
                }
            }
        }
        if (isInReadMode) {
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    public final void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    private boolean isAvailable() {
        return (this.activity == null || this.activity.isFinishing() || !AppUtils.isMainThread()) ? false : true;
    }

    private StatusBarController(Activity activity) {
        this.activity = activity;
        this.showAnimation = AnimationUtils.loadAnimation(activity, R.anim.show_jump_top_anim);
        // Both animations are forced to 100 ms, whatever the resource declares.
        this.showAnimation.setDuration(100);
        this.hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.hide_jump_top_anim);
        this.hideAnimation.setDuration(100);
    }

    void showWithMargin(int margin) {
        if (isAvailable() && this.views != null) {
            for (View view : this.views) {
                if (view != null) {
                    // Only views that were not visible get the show animation; the margin below is
                    // set on every non-null view.
                    if (view.getVisibility() != View.VISIBLE) {
                        view.setVisibility(View.VISIBLE);
                        view.startAnimation(this.showAnimation);
                    }
                    if (view != null) {
                        // The cast needs every view's layout params to be MarginLayoutParams. The
                        // margin is written into the existing params without requesting a layout,
                        // so it applies at the next layout pass.
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                        marginLayoutParams.topMargin = margin;
                    }
                }
            }
        }
    }

    public static StatusBarController create(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity is null");
        } else if (AppUtils.isMainThread()) {
            return new StatusBarController(activity);
        } else {
            throw new RuntimeException("StateBarTrusteer need to running in main thread!");
        }
    }

    public interface OnStateChangeListener {
    }
}
