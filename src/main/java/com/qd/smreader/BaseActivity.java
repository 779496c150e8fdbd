package com.qd.smreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.app.handyreader.R;
import com.qd.smreader.chat.PrivateChatHelper;
import com.qd.smreader.chat.socket.SocketBroadcastManager;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.setting.settingservice.ModeClient;
import com.qd.smreader.setting.settingservice.ModeService;
import com.qd.smreader.setting.settingservice.ModeSetService;
import com.qd.smreader.skin.attr.SkinTheme;
import com.qd.smreader.skin.callback.ThemeListener;
import com.qd.smreader.skin.loader.SkinInflaterFactory;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.util.LoadingWindow;
import com.qd.smreader.util.SwipeGestureListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens. It keeps the page on the activity stack, shows the waiting window,
 * handles the fling-to-exit gesture, reports soft keyboard changes, follows skin changes and holds
 * the private chat helper and the socket receiver of the page.
 */
public class BaseActivity extends Activity implements ThemeListener {

    /** The kind of page, so that pages on the stack can be found by kind. */
    public enum ActivityType {
        none, bookshelf, bookshop, chat, chm_index2, download_panel, epub_info, info_browser,
        magazine_online, ndbtype1, ndz_chapter, new_download_panel, note_share, plugin_detail,
        purchase_hint, ro_chapter, text_chapter, text_view, typeface, vip_image
    }

    /** Told when the soft keyboard shows (with its height) or hides. */
    public interface PaddingListener {
        default void onPaddingChanged(boolean shown, int height) {
        }

        default void onLayoutChanged(boolean shown, int height) {
        }

        default void onStateChanged(boolean shown, int height) {
        }
    }

    /** Told when the soft keyboard shows (with its height) or hides. */
    public interface ActivityStateListener extends PaddingListener {
        void onStackChanged(boolean shown, int height);
    }

    /** Told when a page load starts and ends. */
    public interface OnLoadListener {
        void onLoadStart();

        void onLoadFinish();

        default void onLoadComplete() {
            onLoadFinish();
        }
    }

    /** Number of started pages; 0 while the app is in the background. */
    public static int sessionDepth = 0;

    protected SkinInflaterFactory mSkinInflaterFactory;
    protected PrivateChatHelper mPrivateChatHelper;
    public boolean isFilingExitEnable = true;
    /** Set by a page shown over the reader so that the reader keeps its state meanwhile. */
    protected boolean keepProperties = false;
    /** 1 once the low battery warning was shown on this page. */
    int batteryRemain;
    /** The settings mode service once bound, and this page's client on it. */
    ModeService mc;
    ModeClient client = new ModeClient.ModeClientStub() {
        @Override
        public void ping() {
            // Answering is all: the service learns the page is alive.
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    };
    private final ServiceConnection settingConnection = new SettingServiceConnection(this);
    private String filterStr;

    private boolean responseOnSkinChanging = true;
    private boolean hasRegisterChatSocketReceiver;
    private SocketBroadcastManager socketReceiver;
    private LoadingWindow loadingWindow;
    private SwipeGestureListener swipeDetector;
    private final Handler flingExitHandler = new Handler();
    private CompositeDisposable disposables;
    private OnLoadListener onLoadListener;
    private final List<PaddingListener> keyboardListeners = new ArrayList<PaddingListener>();
    private ViewTreeObserver.OnGlobalLayoutListener keyboardWatcher;
    private int keyboardHeight;
    private boolean mustShowWaiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (mSkinInflaterFactory == null) {
            mSkinInflaterFactory = new SkinInflaterFactory();
            getLayoutInflater().setFactory(mSkinInflaterFactory);
        }
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        swipeDetector = new SwipeGestureListener(this, new BaseFlingExitCallback(this));
        SkinManager.getInstance().addListener(this);
        enterAnimation();
        bindService(new Intent(this, ModeSetService.class), settingConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sessionDepth++;
        flingExitHandler.removeCallbacks(socketDisconnect);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sessionDepth > 0) {
            sessionDepth--;
        }
        // The last page left the front: the app went to the background and drops its chat socket.
        if (sessionDepth == 0) {
            flingExitHandler.post(socketDisconnect);
        }
    }

    private final Runnable socketDisconnect = new SocketDisconnectTask(this);

    private long lastKeyBackTime;

    /** True when the last accepted back key on this page was at least interval ms ago. */
    public boolean canKeyBack(long interval) {
        long now = android.os.SystemClock.uptimeMillis();
        if (now - lastKeyBackTime < interval) {
            return false;
        }
        lastKeyBackTime = now;
        return true;
    }

    /** True on the app's main page. */
    public boolean isMainActivity() {
        return false;
    }

    /** The search filter chosen last on this page. */
    public String getFilterStr() {
        return filterStr;
    }

    /** The search filter dialog's choice; a page that shows search results reloads with it. */
    public void doSearchFilter(String url, String filter) {
        this.filterStr = filter;
    }

    @Override
    protected void onDestroy() {
        hideWaiting();
        ActivityStack.getInstance().removeActivity(this);
        SkinManager.getInstance().removeListener(this);
        if (mSkinInflaterFactory != null) {
            mSkinInflaterFactory.clean();
        }
        if (mPrivateChatHelper != null) {
            mPrivateChatHelper.release();
        }
        unregisterSocketReceiver();
        unbindService(settingConnection);
        if (keyboardWatcher != null) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardWatcher);
        }
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        exitAnimation();
    }

    /** Finishes without the exit animation of this page. */
    public void finishBySuper() {
        super.finish();
    }

    /** Finishes with the page's exit animation, or without it. */
    public void finish(boolean animate) {
        if (animate) {
            finish();
        } else {
            finishBySuper();
        }
    }

    /** Runs the action on the main thread after the delay, in ms. */
    public void runOnUiThread(Runnable action, long delayMillis) {
        flingExitHandler.postDelayed(action, delayMillis);
    }

    /** The status bar turns see-through, the page drawing under it (home tab pages). */
    protected void setViewTopColorChange() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Keeps the view's content below the see-through status bar. */
    protected void setImmerseLayout(View view) {
        if (view != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
            view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /** Enter animation of the page; the default slides it in from the right. */
    protected void enterAnimation() {
        if (!isInShuChengActivityGroup()) {
            overridePendingTransition(R.anim.in_from_right, R.anim.hold);
        }
    }

    /** Exit animation of the page; the default slides it out to the right. */
    protected void exitAnimation() {
        if (!isInShuChengActivityGroup()) {
            overridePendingTransition(R.anim.hold, R.anim.out_to_right);
        }
    }

    /** The kind of this page, for lookups on the activity stack. */
    public ActivityType getActivityType() {
        return ActivityType.none;
    }

    /** True when the page runs as a child of the home activity group. */
    public boolean isInShuChengActivityGroup() {
        return getParent() instanceof AbstractActivityGroup;
    }

    // ---- waiting window ----

    private LoadingWindow getLoadingWindow() {
        if (loadingWindow == null) {
            loadingWindow = new LoadingWindow(this);
        }
        return loadingWindow;
    }

    /** Shows the waiting window in the given mode (1: small, otherwise the full page loading). */
    public void showWaiting(int cancelId) {
        showWaiting(false, cancelId);
    }

    /** Shows the waiting window; with isEnableCancel it leaves the keys to the page. */
    public void showWaiting(boolean isEnableCancel, int cancelId) {
        showWaiting(isEnableCancel, cancelId, false);
    }

    public void showWaiting(boolean isEnableCancel, int cancelId, boolean fullScreen) {
        if (!isWaiting()) {
            getLoadingWindow().setOverlay(!isEnableCancel).setFullScreen(fullScreen).show(cancelId);
        }
    }

    /** Shows the waiting window with the given tip. */
    public void showWaiting(int tipResId, boolean fullScreen) {
        if (!isWaiting()) {
            getLoadingWindow().setTipResId(tipResId).setFullScreen(fullScreen).show(0);
        }
    }

    /** Runs the task on its own thread while the waiting window shows. */
    public void showWaiting(Runnable task) {
        getLoadingWindow().runWithLoading(task);
    }

    public void hideWaiting() {
        if (loadingWindow != null) {
            loadingWindow.dismiss();
        }
    }

    public boolean isWaiting() {
        return loadingWindow != null && loadingWindow.isLoading();
    }

    /**
     * Work started while another screen covers this page (an avatar upload after cropping) shows
     * the waiting window once this page is back in front.
     */
    public void setMustShowWaiting(boolean mustShow) {
        mustShowWaiting = mustShow;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the page in front is the stack's top (a home tab's page, which the shell takes off the stack at a
        // tab change, is back on it when it shows again)
        ActivityStack.getInstance().pushActivity(this);
        if (mustShowWaiting) {
            mustShowWaiting = false;
            showWaiting(0);
        }
    }

    // ---- fling to exit ----

    public void disableFlingExit() {
        isFilingExitEnable = false;
    }

    public void enableFlingExit() {
        isFilingExitEnable = true;
    }

    public boolean isNeedExcuteFlingExit() {
        return true;
    }

    /** Closes the page in its own way; true when it did. */
    protected boolean finishSpecify() {
        return false;
    }

    /** Runs the fling-to-exit: hides the keyboard and closes the page; true when handled. */
    public boolean onFlingExitExcute() {
        if (!isNeedExcuteFlingExit()) {
            return false;
        }
        if (!finishSpecify()) {
            Window window = getWindow();
            boolean resize = window != null && (window.getAttributes().softInputMode
                    & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
                    == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            hideSoftInput();
            if (resize) {
                // The keyboard goes first, so the page closes after its window has resized.
                flingExitHandler.postDelayed(new FinishRunnable(this), 150);
            } else {
                finish();
            }
        }
        return true;
    }

    private void hideSoftInput() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Inside the home group the group detects the fling and hands it to the current page.
        if (isFilingExitEnable && swipeDetector != null && !isInShuChengActivityGroup()
                && swipeDetector.handleTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    // ---- soft keyboard ----

    /** Adds a listener told each time the soft keyboard shows or hides. */
    public void addSoftKeyboardChangedListener(PaddingListener listener) {
        if (listener == null) {
            return;
        }
        keyboardListeners.add(listener);
        if (keyboardWatcher == null) {
            keyboardWatcher = new KeyboardWatcher();
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardWatcher);
        }
    }

    final void onKeyboardHeight(int height) {
        if (height == keyboardHeight) {
            return;
        }
        keyboardHeight = height;
        boolean shown = height > 0;
        for (PaddingListener listener : new ArrayList<PaddingListener>(keyboardListeners)) {
            listener.onPaddingChanged(shown, height);
            listener.onLayoutChanged(shown, height);
            listener.onStateChanged(shown, height);
            if (listener instanceof ActivityStateListener) {
                ((ActivityStateListener) listener).onStackChanged(shown, height);
            }
        }
    }

    final class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            View root = getWindow().getDecorView();
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int covered = root.getRootView().getHeight() - visible.bottom;
            // A cover under a quarter of the screen is the navigation bar, not a keyboard.
            onKeyboardHeight(covered > root.getRootView().getHeight() / 4 ? covered : 0);
        }
    }

    // ---- background work ----

    /** Keeps the subscription until the page is destroyed. */
    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    public OnLoadListener getOnLoadListener() {
        return onLoadListener;
    }

    // ---- private chat ----

    public PrivateChatHelper getmPrivateChatHelper() {
        return mPrivateChatHelper;
    }

    public void setmPrivateChatHelper(PrivateChatHelper helper) {
        this.mPrivateChatHelper = helper;
    }

    public boolean hasRegisterChatSocketReceiver() {
        return hasRegisterChatSocketReceiver;
    }

    public void setHasRegisterChatSocketReceiver(boolean registered) {
        this.hasRegisterChatSocketReceiver = registered;
    }

    /** Listens to the chat socket messages while the page shows. */
    public void registerSocketReceiver() {
        if (!hasRegisterChatSocketReceiver) {
            socketReceiver = new SocketBroadcastManager(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(socketReceiver,
                    socketReceiver.getIntentFilter());
            hasRegisterChatSocketReceiver = true;
        }
    }

    public void unregisterSocketReceiver() {
        if (hasRegisterChatSocketReceiver && socketReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(socketReceiver);
            socketReceiver = null;
            hasRegisterChatSocketReceiver = false;
        }
    }

    // ---- skin ----

    /** With false the page no longer redraws when the skin changes. */
    public void enableResponseOnSkinChanging(boolean enable) {
        this.responseOnSkinChanging = enable;
    }

    public final void dynamicAddSkinEnableView(View view, String attrName, int resId) {
        if (mSkinInflaterFactory != null) {
            mSkinInflaterFactory.dynamicAddSkinAttr(this, view, attrName, resId);
        }
    }

    public final void dynamicAddSkinEnableView(View view, String attrRefName, String name) {
        if (mSkinInflaterFactory != null) {
            mSkinInflaterFactory.setSkinAttr(view, attrRefName, name);
        }
    }

    public final void dynamicAddView(View view, List<? extends SkinTheme> attrs) {
        if (mSkinInflaterFactory != null) {
            for (SkinTheme attr : attrs) {
                mSkinInflaterFactory.dynamicAddSkinAttr(this, view, attr.attrName, attr.attrValueRefId);
            }
        }
    }

    @Override
    public void onThemeUpdate() {
        if (responseOnSkinChanging && mSkinInflaterFactory != null) {
            runOnUiThread(new SkinApplyRunnable(mSkinInflaterFactory));
        }
    }

    @Override
    public void onTextSTConvert() {
        if (mSkinInflaterFactory != null) {
            mSkinInflaterFactory.convertText();
        }
    }

    static final class SkinApplyRunnable implements Runnable {
        final SkinInflaterFactory factory;

        SkinApplyRunnable(SkinInflaterFactory factory) {
            this.factory = factory;
        }

        @Override
        public void run() {
            factory.refresh();
        }
    }

    static final class FinishRunnable implements Runnable {
        final Activity activity;

        FinishRunnable(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.finish();
        }
    }

    static final class BaseFlingExitCallback implements SwipeGestureListener.SwipeCallback {
        final BaseActivity activity;

        BaseFlingExitCallback(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onSwipe() {
            return activity.onFlingExitExcute();
        }
    }
}
