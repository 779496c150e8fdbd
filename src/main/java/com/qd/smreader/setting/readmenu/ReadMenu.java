/*
 * Builds the reading popup menu: a top bar, a bottom bar with a reading-progress SeekBar, and an
 * optional caption bar that slides in after the top bar. Every button routes through
 * MenuClickListener, which dismisses the menu first and then forwards the click to the listener
 * given to setMenuClickListener. onShowing and onDismissAnimate animate the bars in and out.
 * dismiss shows the reader's push-read view unless the menu was closed by the back button or the
 * middle area.
 */
package com.qd.smreader.setting.readmenu;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.SeekBar;

import com.app.handyreader.R;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.bookread.text.textpanel.RenderControlInterface;
import com.qd.smreader.common.view.GlobalPushReadView;
import com.qd.smreader.common.view.ViewHelper;
import com.qd.smreader.setting.popup.SettingPopupMenu;
import com.qd.smreader.util.AppUtils;

// 阅读菜单
public final class ReadMenu extends SettingPopupMenu {

    /**
     * 上面标题栏
     */
    private View topBar;
    /**
     * 次要标题栏
     */
    private View captionBar;
    /**
     * 书籍搜索
     */
    private View bookSearchView;
    /**
     * 菜单按钮
     */
    private View menuView;
    /**
     * 下方工具条
     */
    private View bottomBar;
    /**
     * 主要显示阅读进度的Bar
     */
    private SeekBar percentBar;

    /**
     * 次要进度条
     */
    SeekBar percentBarSecond;

    /**
     * 外部菜单点击监听事件
     */
    private View.OnClickListener clickListener;

    /**
     * 是否显示次要标题栏
     */
    private boolean showCaptionBar = false;

    /**
     * Read only by dismiss(); true only while a back or middle tap is dismissing the menu.
     */
    private boolean closedByTap = false;

    /**
     * Checked in dismiss() to reach the push-read view when it is a TextViewerActivity.
     */
    private Context context;

    private View topBackView;

    private View downloadView;

    /**
     * 底部栏进度条监听事件
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new ProgressSeekListener(this);

    /**
     * 主菜单监听事件句柄
     */
    private MenuClickListener menuClickHandler;

    /**
     * 用于按钮点击事件的具体事件处理器
     * 
     */
    final class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Every button but back and the middle area marks this menu's hash code, so the
            // reader's showMenu does not open the menu again at once.
            if ((v.getId() != R.id.top_back) && (v.getId() != R.id.middle_view)) {
                AppUtils.markAction(ReadMenu.this.hashCode());
            } else {
                closedByTap = true;
            }
            // The menu is dismissed before the listener runs; closedByTap is set above for back and
            // the middle area so dismiss() does not show the push-read view.
            dismiss();

            // Every branch null-checks clickListener, since setMenuClickListener may never have
            // been called.
            switch (v.getId()) {
            case R.id.middle_view:
            case R.id.top_back: // 返回
                // Reset after dismiss() has run, so later dismiss calls are not affected.
                closedByTap = false;
                if (null != clickListener) {
                    clickListener.onClick(v);
                }
                break;
            // Page turn, play and comment also hide the menu without animation after forwarding
            // the click.
            case R.id.b_menu_pre_btn: // 上一页
            case R.id.b_menu_next_btn:// 下一页
            case R.id.b_menu_play_btn:// 播放
            case R.id.textView_comment:
                if (null != clickListener) {
                    clickListener.onClick(v);
                }
                hideMenuWithoutAnimation();// 隐藏菜单，不显示动画
                break;
            // Download and every other button, such as catalog, setting and scroll, only forward
            // the click.
            case R.id.txt_download: // 下载
                if (null != clickListener) {
                    clickListener.onClick(v);
                }
                break;
            default:
                if (null != clickListener) {
                    clickListener.onClick(v);
                }
                break;
            }
        }
    }

    public ReadMenu(Context context, RenderControlInterface control) {
        super(context, control);
        setContentView(R.layout.layout_textview_popmenu);

        this.context = context;

        menuClickHandler = new MenuClickListener();

        topBackView = findViewById(R.id.top_back);
        topBackView.setOnClickListener(menuClickHandler);
        topBar = findViewById(R.id.top_bar);
        // Both bars start gone; onShowing makes them visible and animates them in.
        topBar.setVisibility(View.GONE);
        downloadView = findViewById(R.id.txt_download);
        downloadView.setOnClickListener(menuClickHandler);
        bookSearchView = findViewById(R.id.txt_booksearch);
        bookSearchView.setOnClickListener(menuClickHandler);
        bookSearchView.setVisibility(View.GONE);
        menuView = findViewById(R.id.txt_menu);
        menuView.setOnClickListener(menuClickHandler);
        findViewById(R.id.middle_view).setOnClickListener(menuClickHandler);

        bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setVisibility(View.GONE);

        // 注册进度条seekbar监听,设置最大值,设置当前值
        percentBar = (SeekBar) findViewById(R.id.b_menu_percent_bar);
        percentBarSecond = (SeekBar) findViewById(R.id.b_menu_percent_bar_second);
        // The second bar stays hidden until setSecondVisibility shows it.
        percentBarSecond.setVisibility(View.GONE);

        // Progress is scaled by 10 and rounded: a getProgress of 37.25 gives round(372.5) = 373 on
        // a bar whose max is 1000.
        percentBar.setProgress(Math.round(renderControl.getProgress() * 10));
        percentBarSecond.setProgress(Math.round(renderControl.getProgress() * 10));

        percentBar.setMax(1000);
        percentBar.setOnSeekBarChangeListener(seekBarListener);
        ViewHelper.setSeekBarTouchGuard(percentBar);

        renderControl.getProgress();

        refreshProgress(false);

        // 注册点击事件
        findViewById(R.id.b_menu_pre_btn).setOnClickListener(menuClickHandler);
        findViewById(R.id.b_menu_next_btn).setOnClickListener(menuClickHandler);
        findViewById(R.id.b_menu_catalog_btn).setOnClickListener(menuClickHandler);
        findViewById(R.id.b_menu_setting_btn).setOnClickListener(menuClickHandler);
        findViewById(R.id.b_menu_play_btn).setOnClickListener(menuClickHandler);
        findViewById(R.id.textView_comment).setOnClickListener(menuClickHandler);
        // 添加滚动点击事件
        findViewById(R.id.b_menu_sroll_btn).setOnClickListener(menuClickHandler);
        // captionBar is read by onDismissAnimate and TopBarAnimationListener, both of which run
        // after construction.
        captionBar = findViewById(R.id.caption_bar);
    }

    /**
     * 注册菜单点击事件处理器
     * 
     * @param listener 菜单点击事件处理
     */
    public final void setMenuClickListener(View.OnClickListener listener) {
        // May be null; every click branch checks it before forwarding.
        this.clickListener = listener;
    }

    /**
     * 设置是否显示次要标题栏
     * 
     * @param value true:显示;false:不显示
     */
    public final void setShowCaptionBar(boolean value) {
        // Read when the top bar's show animation ends, so it has to be set before the menu is
        // shown to take effect for that showing.
        showCaptionBar = value;
    }

    @Override
    protected final void onShowing() {
        topBar.setVisibility(View.VISIBLE);
        Animation animation = createFromTopAnimation();
        // The caption bar is shown from this listener's onAnimationEnd, so it appears only after
        // the top bar has finished sliding in.
        animation.setAnimationListener(new TopBarAnimationListener(topBar));
        topBar.startAnimation(animation);
        bottomBar.setVisibility(View.VISIBLE);
        animation = createFromBottomAnimation();
        animation.setAnimationListener(new ViewAnimationListener(bottomBar, true));
        bottomBar.startAnimation(animation);
        // Resynced on every show, using the same ×10 scaling as the constructor.
        percentBar.setProgress(Math.round(renderControl.getProgress() * 10));
    }

    @Override
    protected final void onDismissAnimate() {
        // Views are set GONE before their exit animation starts; the caption bar is hidden at
        // once, without animation.
        topBar.setVisibility(View.GONE);
        Animation animation = createToTopAnimation();
        animation.setAnimationListener(new ViewAnimationListener(topBar, false));
        topBar.startAnimation(animation);
        bottomBar.setVisibility(View.GONE);
        animation = createToBottomAnimation();
        animation.setAnimationListener(new ViewAnimationListener(bottomBar, false));
        bottomBar.startAnimation(animation);
        captionBar.setVisibility(View.GONE);
    }

    /**
     * Adds the caption-bar step to the end of the top bar's show animation when showCaptionBar is
     * set.
     */
    final class TopBarAnimationListener extends ViewAnimationListener {

        public TopBarAnimationListener(View view) {
            super(view, false);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            if (showCaptionBar) {
                captionBar.setVisibility(View.VISIBLE);
                Animation captionAnimation = createFromTopAnimation();
                captionAnimation.setAnimationListener(new ViewAnimationListener(captionBar, false));
                captionBar.startAnimation(captionAnimation);
            }
        }
    }

    /**
     * Base listener: end and start do nothing, and a repeat clears the view's animation.
     */
    class ViewAnimationListener implements Animation.AnimationListener {

        private boolean visibleAfter;

        private View animatedView;

        public ViewAnimationListener(View view, boolean visibleAfterAnimated) {
            animatedView = view;
            visibleAfter = visibleAfterAnimated;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            animatedView.clearAnimation();
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

    }

    /**
     * 刷新进度条
     */
    public final void refreshProgress(boolean inuse) {
        // Updates only when inuse is true and the bar exists; false leaves the bar as it is.
        if ((inuse) && (null != percentBar)) {
            int temp = Math.round(renderControl.getProgress() * 10);
            percentBar.setProgress(temp);
        }
    }

    @Override
    public final void dismiss() {
        if (!closedByTap) {
            // Only a TextViewerActivity context provides the push-read view.
            if (context instanceof TextViewerActivity) {
                GlobalPushReadView pushReadView = ((TextViewerActivity) context).getGlobalPushReadView();
                // Shown only if it exists and is not already showing.
                if (pushReadView != null && !pushReadView.isShowing()) {
                    pushReadView.show();
                }
            }
        }

        // The popup is always dismissed, whatever happened above.
        super.dismiss();
    }

    /**
     * Sets the second bar's value as given, without the ×10 scaling used for the main bar.
     */
    public final void setSecondProgress(int progress) {
        if (percentBarSecond != null) {
            percentBarSecond.setProgress(progress);
        }
    }

    public final void setSecondVisibility(int visibility) {
        if (percentBarSecond != null) {
            percentBarSecond.setVisibility(visibility);
        }
    }
}
