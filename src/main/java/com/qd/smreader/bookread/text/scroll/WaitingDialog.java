/*
 * Menu shown while pages auto-scroll. show pauses rolling on the page view and dismissing resumes
 * it through onDismiss, registered on itself in the constructor. The bottom bar with slower,
 * faster, quit and the speed bar slides in from the bottom in onShowing and back out in
 * onDismissAnimate. The package-private fields are shared with SpeedButtonListener and
 * SpeedSeekListener, which update the speed popup and post message 0 to hidePopupHandler to hide
 * it after 2 s.
 */
package com.qd.smreader.bookread.text.scroll;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.SeekBar;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.menu.MenuListeners;
import com.qd.smreader.menu.anim.AnimationClearListener;
import com.qd.smreader.newreader.ui.readermenu.ReadMenu;
import com.qd.smreader.newreader.widget.page.PageContext;

public final class WaitingDialog extends ReadMenu implements MenuListeners.OnDismissListener {

    /**
     * Ranges from 0 to 470, starting at the saved speed.
     */
    SeekBar speedSeekBar;

    TextView speedText;

    private TextView quitView;

    private View spaceBar;

    private View bottomBar;

    /**
     * Shown by the speed listeners and hidden by hideSpeedPop.
     */
    View speedPop;

    private View.OnClickListener spaceClickListener = new SpaceClickListener(this);

    private View.OnClickListener buttonClickListener = new SpeedButtonListener(this);

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SpeedSeekListener(this);

    /**
     * Listeners remove and resend message 0 on it with a 2000 ms delay.
     */
    Handler hidePopupHandler = new HidePopupHandler(this);

    /**
     * 隐藏速度弹出层
     */
    void hideSpeedPop() {
        if (speedPop != null) {
            speedPop.setVisibility(View.GONE);
        }
    }

    public WaitingDialog(BaseActivity activity, PageContext pageContext) {
        super(activity, pageContext);
        setContentView(R.layout.layout_pm_scroll_screen);

        this.spaceBar = findViewById(R.id.space_bar);

        this.spaceBar.setOnClickListener(spaceClickListener);

        this.bottomBar = findViewById(R.id.bottom_bar);

        // Kept hidden until onShowing slides it in.
        this.bottomBar.setVisibility(View.GONE);

        // 慢
        View tortoise = this.bottomBar.findViewById(R.id.tortoise);
        tortoise.setOnClickListener(buttonClickListener);

        // 快
        View rabit = this.bottomBar.findViewById(R.id.rabit);
        rabit.setOnClickListener(buttonClickListener);

        // 滚屏速度
        this.speedSeekBar = (SeekBar)this.bottomBar.findViewById(R.id.speed);
        // The faster button clamps to this same maximum.
        this.speedSeekBar.setMax(470);
        this.speedSeekBar.setProgress(ScrollSpeed.getSpeed());
        this.speedSeekBar.setOnSeekBarChangeListener(seekBarListener);

        // 退出滚屏
        this.quitView = (TextView)this.bottomBar.findViewById(R.id.quit);
        this.quitView.setOnClickListener(buttonClickListener);

        // 速度调整，弹出层
        this.speedPop = this.findViewById(R.id.speed_pop);
        this.speedText = (TextView)speedPop.findViewById(R.id.speed_text);

        // Registers itself so every dismissal resumes rolling.
        this.setOnDismissListener(this);
    }

    @Override
    public final void show() {
        super.show();

        if (pageView != null) {
            // Rolling is paused while the menu is open.
            pageView.pauseRolling();
        }
    }

    @Override
    protected final void onShowing() {
        bottomBar.setVisibility(View.VISIBLE);
        Animation ta = createFromBottomAnimation();
        ta.setAnimationListener(new AnimationClearListener(bottomBar));
        bottomBar.startAnimation(ta);
    }

    @Override
    protected final void onDismissAnimate() {
        // Set to GONE before the slide-out animation starts.
        bottomBar.setVisibility(View.GONE);
        Animation ta = createToBottomAnimation();
        ta.setAnimationListener(new AnimationClearListener(bottomBar));
        bottomBar.startAnimation(ta);
    }

    @Override
    public final void onDismiss() {
        if (pageView != null) {
            pageView.resumeRolling();
        }
    }
}
