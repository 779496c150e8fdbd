/*
 * Builds and toggles the auto-scroll panel. On the first show it inflates the rolling layout, pins
 * it to the bottom of the container and wires its seek bar to the rolling speed stored in
 * ReaderSettings. Each show re-themes the seek bar, panel and labels only when the reader style id
 * differs from the last one applied. It then either reveals the panel with an animation or, when
 * the panel is already visible, hides it for a missing tap or a tap above the operation panel.
 * RollingClickListener, RollingSeekListener and RollingHandler share the package-private listener,
 * activity, label and handler fields.
 */
package com.qd.smreader.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.common.view.Button;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.view.ViewHelper;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

@TargetApi(8)
/**
 * 管理自动滚屏控制器UI
 */
public final class RollingController {

    /**
     * UI监听器接口
     */
    public static interface RollingListener {
        /**
         * 控制器被隐藏时的回调
         * 
         * @param fromExitButton true:由退出按钮关闭，false：由dismiss关闭
         */
        void onVisibilityChanged(boolean fromExitButton);
    }

    /**
     * Parent the rolling view is attached to; the operation panel is also looked up inside it.
     */
    private ViewGroup container;

    private View rollingView;

    /**
     * Found in the container, not in the rolling view; its on-screen top decides whether a tap
     * hides a visible panel, so it must be found whenever the rolling view is visible.
     */
    private View panelView;

    private SeekBar seekBar;

    /**
     * Both animations are loaded once, on the first show, and run for 150 ms.
     */
    private Animation showAnim, hideAnim;

    RollingListener listener;

    Activity activity;

    TextView label;
    
    /**
     * Starts at -1 so the first show always counts as a style change and applies the theme.
     */
    private int lastStyle = -1;

    /**
     * Posts the delayed message that hides the speed label; created on the thread that constructs
     * the controller.
     */
    Handler handler = new RollingHandler(this);

    private View.OnClickListener clickListener = new RollingClickListener(this);

    private SeekBar.OnSeekBarChangeListener seekBarListener = new RollingSeekListener(this);

    private RollingController(Activity acivity, ViewGroup container, TextView label) {
        this.activity = acivity;
        this.container = container;
        this.label = label;
    }

    /**
     * 创建自动滚屏控制器
     * 
     * @param activity 当前UI所处的页面
     * @param container 滚动控制器所依附的容器
     * @param label 提示标签
     * @return 自动滚屏控制器实例
     */
    public static RollingController create(Activity activity, ViewGroup container, TextView label) {
        return new RollingController(activity, container, label);
    }

    /**
     * 隐藏滚屏控制器
     */
    public final void dismiss() {
        // Does nothing before the first successful inflation; otherwise it hides and reports false
        // to the listener.
        if (rollingView != null) {
            hide();
            if (listener != null) {
                listener.onVisibilityChanged(false);
            }
        }
    }

    /**
     * 显示滚屏控制器；已显示时，如果pt为空或位于操作面板之上，则隐藏
     */
    public final void show(PointF pt) {
        // Inflated only once. A failure is logged and leaves rollingView null, so the next show
        // tries again.
        if (rollingView == null) {
            try {
                rollingView = View.inflate(activity, R.layout.layout_rolling, null);
            } catch (Throwable t) {
                Logger.error(t);
            }
            if (rollingView != null) {
                // Only FrameLayout and RelativeLayout containers receive the view, and both anchor
                // it to the bottom at full width; with any other container it is inflated but
                // never added.
                if (container instanceof FrameLayout) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.BOTTOM;
                    container.addView(rollingView, params);
                } else if (container instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    container.addView(rollingView, params);
                }

            }

            if (rollingView != null) {
                if (ReaderSettings.getInstance().getScreenMode() == 1) {
                    ReaderSettings.getInstance();
                }

                panelView = container.findViewById(R.id.panel_booster_opeat);

                seekBar = (SeekBar) rollingView.findViewById(R.id.bar_rolling);
                seekBar.setMax(99);// 99 display as 100%
                // The stored speed is used directly as progress, so it lies in the bar's 0 to 99
                // range.
                seekBar.setProgress(ReaderSettings.getInstance().getRollingSpeed());
                seekBar.setOnSeekBarChangeListener(seekBarListener);
                ViewHelper.setSeekBarTouchGuard(seekBar);
                rollingView.findViewById(R.id.btn_rolling_exit).setOnClickListener(clickListener);
            }
            hideAnim = AnimationUtils.loadAnimation(activity, R.anim.hide_anim);
            showAnim = AnimationUtils.loadAnimation(activity, R.anim.show_anim);
            hideAnim.setDuration(150);
            showAnim.setDuration(150);
        }
        // Example: lastStyle -1 and style id 3 mark a change and store 3, so a later show with
        // style 3 skips all the theming below.
        boolean isStyleChanged = false;
        if (lastStyle != ReaderSettings.getInstance().getStyleId()) {
            lastStyle = ReaderSettings.getInstance().getStyleId();
            isStyleChanged = true;
        }
        if (isStyleChanged) {
            ReaderSettings.getInstance().refreshStyle();

            final SeekBar progressBar = seekBar;
            final Drawable progressDrawable = ThemeResources.getDrawable("seekbar_style",
                    R.drawable.seekbar_style);
            final int thumbId = ThemeResources.getThemeResourceId("drawable", "seekbar_thumb",
                    R.drawable.seekbar_thumb);

            if (progressBar != null) {
                // Padding is captured here, with the Rect only holding four values, and reapplied
                // after the drawables are swapped, so the restyled bar keeps its original padding.
                Rect rect = new Rect(progressBar.getPaddingLeft(), progressBar.getPaddingTop(),
                        progressBar.getPaddingRight(), progressBar.getPaddingBottom());

                // The themed progress drawable is used only if its bitmap is not recycled; it
                // takes the old drawable's bounds so it draws in the same area.
                if (!ImageUtils.isRecycled(ImageUtils.toBitmap(progressDrawable))) {
                    Rect bounds = progressBar.getProgressDrawable().getBounds();
                    progressDrawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
                    progressBar.setProgressDrawable(progressDrawable);
                }
                // A positive id means the theme resolved a thumb resource; otherwise the current
                // thumb stays.
                if (thumbId > 0) {
                    Drawable thumb = ApplicationInit.appContext.getResources().getDrawable(thumbId);
                    thumb.setBounds(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());
                    progressBar.setThumb(thumb);
                    progressBar.setThumbOffset((int) ApplicationInit.appContext.getResources()
                            .getDimension(R.dimen.seekbar_thumb_offset));
                }

                // Sets the fields named mMinHeight and mMaxHeight to the same seekbar_height
                // dimension, which fixes the bar's height.
                int height = (int) ApplicationInit.appContext.getResources().getDimension(
                        R.dimen.seekbar_height);
                AppUtils.setProgressField(progressBar, "mMinHeight", height);
                AppUtils.setProgressField(progressBar, "mMaxHeight", height);

                progressBar.setPadding(rect.left, rect.top, rect.right, rect.bottom);
                ViewHelper.refreshProgress((ProgressBar) progressBar);
                progressBar.requestLayout();
                progressBar.invalidate();
            }

            // Panel background comes from the theme, with 10 dp of horizontal padding rounded to
            // pixels.
            if (container != null && panelView != null) {
                Drawable drawable = ThemeResources.getDrawable("text_buttom_bg", 0);
                panelView.setBackgroundDrawable(drawable);
                int padding = AppUtils.dpToPxRound(10.0F);
                panelView.setPadding(padding, 0, padding, 0);
            }

            // Exit button and the slow and rapid labels take their colors from the theme.
            if (rollingView != null) {
                Button btn = (Button) rollingView.findViewById(R.id.btn_rolling_exit);
                if (btn != null) {
                    btn.setTextColor(ThemeResources.getColor("btn_rolling_exit"));
                    btn.setBackgroundDrawable(ThemeResources.getDrawable("btn_roll_selector", 0));
                }
                int ic = ThemeResources.getColor("label_roll");
                TextView labelSlow = (TextView) rollingView.findViewById(R.id.label_slow);
                labelSlow.setTextColor(ic);
                TextView labelRapid = (TextView) rollingView.findViewById(R.id.label_rapid);
                labelRapid.setTextColor(ic);
            }
        }
        // Example: with the panel top at y 1500, a tap at y 800 hides the panel and a tap at y
        // 1600 keeps it. This hide does not notify the listener.
        if (isVisible(rollingView)) {
            int[] location = new int[2];
            panelView.getLocationOnScreen(location);
            if (pt == null || pt.y < location[1]) {
                hide();
            }
        } else {
            if (rollingView != null && !isVisible(rollingView)) {
                rollingView.setVisibility(View.VISIBLE);
                rollingView.startAnimation(showAnim);
            }

            // Re-read on every reveal so the bar shows a speed changed elsewhere.
            int progress = ReaderSettings.getInstance().getRollingSpeed();
            if (seekBar != null) {
                seekBar.setProgress(progress);
            }
        }

    }

    /**
     * 设置控制器隐藏监听器
     */
    public final void setListener(RollingListener listener) {
        this.listener = listener;
    }

    /**
     * 隐藏滚屏控制器UI
     */
    final void hide() {
        // Set to GONE first, then the hide animation plays on it.
        if (isVisible(rollingView)) {
            rollingView.setVisibility(View.GONE);
            rollingView.startAnimation(hideAnim);
        }
    }

    /**
     * A null view counts as not visible.
     */
    private static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
