/*
 * Shows a loading indicator as a view added straight to the WindowManager, and removes it again.
 * show(mode) inflates the small spinner for mode 1, or for any other mode the full page with a
 * random tip and an animated bar, then adds it. dismiss removes whichever views exist and resets
 * per-show settings. runWithLoading shows the page and runs the task on a RunnableTaskThread,
 * whose message to LoadingHandler calls dismiss. The windowManager object is the lock around
 * adding and removing views, and the chained setters only take effect if called before show.
 */
package com.qd.smreader.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.app.handyreader.R;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.view.TextView;
import com.qd.smreaderlib.util.Logger;

public final class LoadingWindow {
    private Context context;
    /**
     * Picks between the two window flag values in show. dismiss does not reset it, so it carries
     * over to later shows.
     */
    private boolean overlay;
    /**
     * Makes show use MATCH_PARENT params with their own flag value, ignoring overlay. dismiss
     * clears it, so it lasts one show.
     */
    private boolean fullScreen;
    /**
     * Set only after addView returns. If inflating or adding throws, it keeps its previous value.
     */
    private boolean loading;
    private WindowManager windowManager;
    private View small_waitingView;
    /**
     * Inflated lazily and set to null by dismiss, so every show after a dismiss inflates a fresh
     * view with a new tip.
     */
    private View waitingView;
    Handler handler;
    /**
     * String resource for identify_label on the full page, used only when positive. dismiss sets
     * it back to 0.
     */
    private int resId;
    /**
     * Lets show run while the app is in the background. It is cleared by any show that gets past
     * the foreground check, so it covers one show.
     */
    private boolean bforce = false;

    public LoadingWindow(Context context) {
        this.context = context;
        this.overlay = true;
        this.loading = false;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public final void runWithLoading(Runnable runnable) {
        if (runnable != null) {
            if (this.handler == null) {
                // new Handler() binds to the calling thread's Looper, so the caller needs a Looper
                // and dismiss later runs on that thread.
                this.handler = new LoadingHandler(this);
            }
            // Mode 0 is the full page. If the app is in the background, nothing is shown, but the
            // task still runs and the dismiss that follows finds no views.
            show(0);
            new RunnableTaskThread(this, runnable).start();
        }
    }

    public final void show(int mode) {
        if (ActivityStack.isAppInForeground() || this.bforce) {
            try {
                synchronized (this.windowManager) {
                    int windowFlags;
                    if (this.overlay) {
                        windowFlags = 256;
                    } else {
                        windowFlags = 280;
                    }
                    switch (mode) {
                        case 1: {
                            if (this.small_waitingView == null) {
                                this.small_waitingView = LayoutInflater.from(this.context).inflate(R.layout.small_waiting_layout, null);
                            }
                            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 2, windowFlags, -3);
                            if (this.fullScreen) {
                                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 2, 296, -3);
                            }
                            AppUtils.hideNavigationBar(this.small_waitingView);
                            this.small_waitingView.setVisibility(View.VISIBLE);
                            // A second show before dismiss adds the same attached view again;
                            // WindowManager throws, and the catch below logs it.
                            this.windowManager.addView(this.small_waitingView, layoutParams);
                            break;
                        }
                        default: {
                            // The tip and animation are set up only at inflation. dismiss nulls
                            // the view, so these run once per show.
                            if (this.waitingView == null) {
                                this.waitingView = LayoutInflater.from(this.context).inflate(R.layout.layout_page_loading, null);
                                TextView textView = (TextView) this.waitingView.findViewById(R.id.loading_tips);
                                AppUtils.setRandomTip(this.context, textView);
                                AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) this.waitingView.findViewById(R.id.loadBar)).getBackground();
                                animationDrawable.start();
                            }
                            if (this.resId > 0) {
                                TextView textView = (TextView) this.waitingView.findViewById(R.id.identify_label);
                                textView.setText(this.resId);
                            }
                            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 2, windowFlags, -3);
                            if (this.fullScreen) {
                                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 2, 296, -3);
                            }
                            AppUtils.hideNavigationBar(this.waitingView);
                            this.waitingView.setVisibility(View.VISIBLE);
                            this.windowManager.addView(this.waitingView, layoutParams);
                            break;
                        }
                    }
                    this.loading = true;
                }
            } catch (Throwable throwable) {
                Logger.error(throwable);
            }
            this.bforce = false;
        }
    }

    public final void dismiss() {
        try {
            synchronized (windowManager) {
                if (resId > 0) {
                    resId = 0;
                }
                if (waitingView != null) {
                    // removeView throws for a view that was never attached, for example after a
                    // failed show. That is logged at debug level, and the reference is still
                    // dropped.
                    try {
                        this.waitingView.setVisibility(View.INVISIBLE);
                        this.windowManager.removeView(this.waitingView);
                    } catch (Exception e) {
                        Logger.debug(e);
                    }
                    waitingView = null;
                }
                if (small_waitingView != null) {
                    try {
                        this.small_waitingView.setVisibility(View.INVISIBLE);
                        this.windowManager.removeView(this.small_waitingView);
                    } catch (Exception e) {
                        Logger.debug(e);
                    }
                    small_waitingView = null;
                }
                // overlay and bforce are left as they are.
                loading = false;
                fullScreen = false;
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    public final LoadingWindow setOverlay(boolean overlay) {
        this.overlay = overlay;
        return this;
    }

    public final LoadingWindow setFullScreen(boolean fliter) {
        this.fullScreen = fliter;
        return this;
    }

    public final LoadingWindow setTipResId(int i) {
        this.resId = i;
        return this;
    }

    public final boolean isLoading() {
        return this.loading;
    }

    public final LoadingWindow setForceShow(boolean b) {
        this.bforce = b;
        return this;
    }
}
