/*
 * Shows a popup in its own Window whose decor view is added straight to the WindowManager, without
 * going through a Dialog. The object is that window's callback, so the window's key, touch and
 * accessibility events come back through the overrides here. Subclasses set the content and supply
 * entry and exit animations through onShowing and onDismissAnimate. show attaches the decor view
 * and blocks dismiss for a short delay. dismiss runs onPreDismiss and the exit animation, then
 * removes the view 250 ms later. The fields showing, dismissEnabled and decorView carry this
 * state, and a Handler runs all of the delayed steps.
 */
package com.qd.smreader.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.app.handyreader.R;
import com.qd.smreaderlib.util.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

// Popup菜单基类
public abstract class AbsPopupMenu implements KeyEvent.Callback, Window.Callback, MenuListeners {
    /**
     * Detaches the window from the handler's thread. It is posted after the exit animation, or
     * directly by hideMenuWithoutAnimation.
     */
    final class DismissRunnable implements Runnable {
        @Override
        public final void run() {
            removeFromWindow();
        }
    }
    /**
     * Lifts the block on dismiss once the show delay has passed, so a back press during the entry
     * animation does not start a dismiss.
     */
    final class ShowRunnable implements Runnable {
        @Override
        public final void run() {
            dismissEnabled = true;
        }
    }

    /**
     * Set by show and cleared by removeFromWindow. While it is null, removal, attribute updates
     * and key dispatcher state all skip their work.
     */
    private View decorView;
    private final Context themedContext;
    /**
     * Only the layout-id setContentView sets this, and getMenuContainer returns it.
     */
    protected View contentView;
    private final boolean animated;
    /**
     * Stops show from adding the decor view twice. Only removeFromWindow clears it, and only when
     * a decor view was attached.
     */
    private boolean showing = false;
    private final WindowManager windowManager;
    private Window window;
    private final Handler handler;
    private OnDismissListener dismissListener;
    /**
     * False from show until ShowRunnable fires, and from an accepted dismiss until the next show's
     * delay ends, so repeated dismiss calls start only one exit sequence.
     */
    private boolean dismissEnabled = true;

    public AbsPopupMenu(Context pContext) {
        this(pContext, 0, false);
    }

    public AbsPopupMenu(Context pContext, boolean animated) {
        this(pContext, 0, animated);
    }

    public AbsPopupMenu(Context pContext, int viewStyle) {
        this(pContext, viewStyle, false);
    }

    @SuppressWarnings("unchecked")
    public AbsPopupMenu(Context pContext, int viewStyle, boolean animation) {
        super();
        // A style of 0 picks the fullscreen popup theme, and the themed context is then used both
        // for the window and for inflation.
        viewStyle = (viewStyle == 0) ? R.style.Theme_PopupMenu_Fullscreen : viewStyle;
        themedContext = new ContextThemeWrapper(pContext, viewStyle);
        animated = animation;
        windowManager = (WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE);
        // Up to API 22 the window is a new dialog's (the public way to a new phone window); later it
        // is built by reflection from PhoneWindow. If reflection fails, window stays null and the
        // setCallback call below throws.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            window = new android.app.Dialog(themedContext).getWindow();
        } else {
            try {
                Class PhoneWindow = Class.forName("com.android.internal.policy.PhoneWindow");
                Constructor phoneWindowConstructor = PhoneWindow.getDeclaredConstructor(Context.class);
                window = (Window) phoneWindowConstructor.newInstance(themedContext);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // With this object as the callback, the window's input, accessibility and panel events are
        // routed into the overrides below.
        window.setCallback(this);
        window.setWindowManager(windowManager, null, null);
        window.setGravity(Gravity.CENTER);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        // The Handler binds to the Looper of the thread that builds the popup, so the popup must
        // be built on a thread that has one; all delayed show and dismiss steps run there.
        handler = new Handler();
    }

    public final Context getContext() {
        return themedContext;
    }

    public final Window getWindow() {
        return window;
    }

    /**
     * Searches the window's views, so it finds nothing until setContentView has run.
     */
    public View findViewById(int id) {
        return window.findViewById(id);
    }

    /**
     * Inflates with no parent and keeps the root as contentView.
     */
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = (LayoutInflater) themedContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(layoutResID, null);
        window.setContentView(contentView);
    }

    /**
     * Unlike the layout-id overload, this leaves contentView unchanged, so getMenuContainer does
     * not return this view.
     */
    public void setContentView(View view) {
        window.setContentView(view);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Does nothing while the popup is already showing.
     */
    public void show() {
        if (showing) {
            return;
        }
        decorView = window.getDecorView();

        WindowManager.LayoutParams params = window.getAttributes();

        // If the window's attributes lack the forward-navigation soft input flag, a copy is made
        // with that flag and MATCH_PARENT width and height, and the window's own attributes stay
        // unchanged. Otherwise the attributes are added as they are.
        if ((params.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION) == 0) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(params);
            lp.softInputMode = lp.softInputMode | WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            windowManager.addView(decorView, lp);
        } else {
            windowManager.addView(decorView, params);
        }

        showing = true;
        // Dismiss stays blocked until ShowRunnable runs: 400 ms later when animated, 200 ms
        // otherwise.
        dismissEnabled = false;
        // Subclasses start their entry animation here, after the decor view is attached.
        onShowing();
        postDelayed(new ShowRunnable(), animated ? 400 : 200);
    }
    /**
     * The order is the pre-dismiss hook, then the exit animation, then removal 250 ms later, which
     * leaves the 200 ms exit animations below time to finish first.
     */
    public void dismiss() {
        if (dismissEnabled) {
            onPreDismiss();
            dismissEnabled = false;
            onDismissAnimate();
            postDelayed(new DismissRunnable(), 250);
        }
    }
    protected abstract void onShowing();

    protected abstract void onDismissAnimate();
    

    /**
     * Does nothing when no decor view is attached, so extra DismissRunnables are harmless. A
     * failing removeView is only logged, and the teardown still runs: panels closed, listener
     * told, showing cleared. dismissEnabled is left false until the next show.
     */
    protected final void removeFromWindow() {
        if (decorView != null) {
            try {
                windowManager.removeView(decorView);
            } catch (Exception e) {
                Logger.debug(e);
            }
            decorView = null;
            window.closeAllPanels();
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            showing = false;
        }
    }

    // 在window的键盘Feed上拦截
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The window's views see a key first. Only unhandled keys reach onKeyDown and onKeyUp,
        // through event.dispatch, which is given the decor view's dispatcher state so tracking
        // works; before show that state is null.
        if (window.superDispatchKeyEvent(event)) {
            return true;
        }
        return event.dispatch(this, decorView != null ? decorView.getKeyDispatcherState() : null, this);
    }

    // 在window的触摸Feed上拦截
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return window.superDispatchTouchEvent(event);
    }

    // 在window的轨迹球Feed上拦截
    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return window.superDispatchTrackballEvent(event);
    }

    // 在window的辅助功能Feed上拦截
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Reports this popup's class and package, and marks the event as full screen when the
        // window attributes are MATCH_PARENT both ways. Returning false leaves the event to
        // further handling.
        event.setClassName(this.getClass().getName());
        event.setPackageName(getContext().getPackageName());
        WindowManager.LayoutParams params = getWindow().getAttributes();
        event.setFullScreen(params.width == WindowManager.LayoutParams.MATCH_PARENT && params.height == WindowManager.LayoutParams.MATCH_PARENT);
        return false;
    }

    // 所有面板和菜单必须设定为null，我们并不使用
    @Override
    public View onCreatePanelView(int featureId) {
        return null;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return false;
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return false;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        // Before show and after removal there is no decor view, so changes stay only in the
        // window's attributes.
        if (decorView != null) {
            windowManager.updateViewLayout(decorView, attrs);
        }
    }

    @Override
    public void onContentChanged() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onDetachedFromWindow() {
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
    }

    /**
     * Returning false here and below leaves shortcut and generic motion events unhandled.
     */
    @Override
    @SuppressLint("NewApi")
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return false;
    }

    @Override
    @SuppressLint("NewApi")
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return false;
    }

    // 不使用搜索功能
    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public boolean onSearchRequested(android.view.SearchEvent searchEvent) {
        return false;
    }

    // No action modes either: the menu has no text selection.
    @Override
    public android.view.ActionMode onWindowStartingActionMode(android.view.ActionMode.Callback callback) {
        return null;
    }

    @Override
    public android.view.ActionMode onWindowStartingActionMode(android.view.ActionMode.Callback callback, int type) {
        return null;
    }

    @Override
    public void onActionModeStarted(android.view.ActionMode mode) {
    }

    @Override
    public void onActionModeFinished(android.view.ActionMode mode) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tracking the back and menu keys on key down is required for onKeyUp to see isTracking()
        // and react only to a full, uncanceled press.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            event.startTracking();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back or menu release closes the menu only when its down was tracked and not canceled.
        // A release whose down went elsewhere falls through unhandled.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.isTracking() && !event.isCanceled()) {
                onBackPressed();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    // 返回键回来后关闭菜单
    public void onBackPressed() {
        // Goes through dismiss, so it is ignored during the show delay or while an earlier dismiss
        // is pending.
        dismiss();
    }

    /**
     * Runs once for each accepted dismiss, before the exit animation; empty by default.
     */
    protected void onPreDismiss() {

    }

    /**
     * All delayed work runs on the handler made in the constructor.
     */
    protected final void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    // 延迟500毫秒执行
    public final void postShortDelayed(Runnable runnable) {
        handler.postDelayed(runnable, 500);
    }

    /**
     * Skips the dismissEnabled gate, onPreDismiss and onDismissAnimate, and detaches after 50 ms.
     */
    public void hideMenuWithoutAnimation() {
        postDelayed(new DismissRunnable(), 50);
    }

    /**
     * Same as above with the delay given in ms.
     */
    public void hideMenuWithoutAnimation(int delayMs) {
        postDelayed(new DismissRunnable(), delayMs);
    }

    /**
     * Starts two view heights above the view's place and slides down over 300 ms; a 100 px view
     * moves from -200 px to 0. With no fill-after, the view rests at its laid-out position when it
     * ends.
     */
    protected static Animation createFromTopAnimation() {
        TranslateAnimation enter = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -2f,
                Animation.RELATIVE_TO_SELF, 0);
        enter.setInterpolator(new AccelerateDecelerateInterpolator());
        enter.setDuration(300);
        enter.setFillAfter(false);
        return enter;
    }

    /**
     * Slides up one view height over 200 ms. With no fill-after, the view snaps back when it ends,
     * so the caller has to hide or remove it.
     */
    protected static Animation createToTopAnimation() {
        TranslateAnimation exitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1);
        exitAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        exitAnimation.setDuration(200);
        exitAnimation.setFillAfter(false);
        return exitAnimation;
    }

    /**
     * Starts one view height below and slides into place over 200 ms.
     */
    protected static Animation createFromBottomAnimation() {
        TranslateAnimation enter = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0);
        enter.setInterpolator(new AccelerateDecelerateInterpolator());
        enter.setDuration(200);
        enter.setFillAfter(false);
        return enter;
    }

    /**
     * Slides down one view height over 200 ms, with the same snap-back as createToTopAnimation.
     */
    protected static Animation createToBottomAnimation() {
        TranslateAnimation exitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        exitAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        exitAnimation.setDuration(200);
        exitAnimation.setFillAfter(false);
        return exitAnimation;
    }

    /**
     * Null until setContentView(int) has been called.
     */
    public View getMenuContainer() {
        return contentView;
    }
}
