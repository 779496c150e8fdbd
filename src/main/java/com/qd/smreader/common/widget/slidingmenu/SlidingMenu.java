package com.qd.smreader.common.widget.slidingmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu behind the content: the content layer (CustomViewAbove) slides right to show the menu,
 * leaving the behind offset of the content in view.
 */
public class SlidingMenu extends FrameLayout {

    /** Told when the menu has opened or closed. */
    public interface OnMenuListener {
        void onMenuOpened();

        void onMenuClosed();
    }

    /** Handed the menu's state changes; callbacks are optional. */
    public interface MenuFilter {
    }

    private final FrameLayout behind;
    private final CustomViewAbove above;
    private final List<View> ignoredViews = new ArrayList<View>();
    private OnMenuListener onMenuListener;
    private MenuFilter menuFilter;
    private int mode;
    private int touchModeAbove;
    private int touchModeBehind;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadow;
    private boolean slidingEnabled = true;
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        behind = new FrameLayout(context);
        above = new CustomViewAbove(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setTouchModeBehind(int touchMode) {
        touchModeBehind = touchMode;
    }

    public void setContent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        above.setContent(view);
        showContent(false);
    }

    public View getContent() {
        return above.getContent();
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Touches on these views never slide the menu. */
    public void addIgnoredView(View view) {
        if (view != null) {
            ignoredViews.add(view);
        }
    }

    /** The width of content left in view while the menu shows. */
    public void setLeftBehindOffset(int offset) {
        behindOffset = offset;
        LayoutParams params = (LayoutParams) behind.getLayoutParams();
        params.rightMargin = offset;
        behind.setLayoutParams(params);
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
    }

    public void setOnMenuListener(OnMenuListener listener) {
        onMenuListener = listener;
    }

    public void setMenuFilter(MenuFilter filter) {
        menuFilter = filter;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public boolean isMenuOpened() {
        return menuShowing;
    }

    public void showMenu(boolean animate) {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        slide(width - behindOffset, animate);
        if (!menuShowing) {
            menuShowing = true;
            if (onMenuListener != null) {
                onMenuListener.onMenuOpened();
            }
        }
    }

    public void showContent(boolean animate) {
        slide(0, animate);
        if (menuShowing) {
            menuShowing = false;
            if (onMenuListener != null) {
                onMenuListener.onMenuClosed();
            }
        }
    }

    public void closeMenu() {
        showContent(true);
    }

    private void slide(int x, boolean animate) {
        if (animate) {
            above.animate().translationX(x).setDuration(250).start();
        } else {
            above.setTranslationX(x);
        }
    }
}
