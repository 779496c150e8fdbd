/*
 * Runs the splash screen inside a given container. showSplash places a full-screen advert image
 * and schedules its end. showRootPanda inflates a pinned panel with a download toggle and a start
 * button, and finishSplash tears down what was shown. The flags finished, skipped and
 * showingSplash are shared with the listeners, which keep a reference back to this manager. The
 * skip button and showRootPanda set skipped, and finishSplash hides the container, frees the
 * splash bitmap and calls the close listener only when skipped is set. close should be called
 * before the object is collected, or finalize logs an IllegalStateException.
 */
package com.qd.smreader.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.handyreader.R;
import com.qd.netprotocol.NdAdvData;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreader.util.pull.NdDataLoader;
import com.qd.smreaderlib.util.Logger;

import java.io.File;

/**
 * 闪屏广告管理器<br>
 * 可以显示闪屏广告<br>
 */
public final class AdvManager {

    /**
     * Called from finishSplash, and only when the splash was skipped.
     */
    public interface OnAdvFinishListener {
        void onFinished();
    }

    /**
     * Receives the root entry, with its current needDownLoad choice, when the panel's start button
     * is tapped.
     */
    public interface OnRootInfoClickListener {
        void onRootClicked(NdAdvData.RootInfo rootinfo);
    }

    private ViewGroup container;
    private OnAdvFinishListener closeListener;
    /** 广告是否关闭 */
    private boolean finished;
    /** 广告是否跳过 */
    private boolean skipped;
    /** 此AdvManager是否已经关闭? */
    private boolean closed;
    private boolean showingSplash;

    private ImageView splashImageView;
    private Bitmap splashBitmap;

    /**
     * Package-visible so the click listeners can reach it. They cast it to Activity, so it must be
     * one.
     */
    Context context;
    private Handler handler;

    /** 日志标签 */
    private final String tag = "AdvManager";

    public AdvManager(final Context context, final ViewGroup container) {
        super();
        this.handler = new AdvHandler(this);
        this.context = context;
        this.container = container;
        this.finished = false;
        this.skipped = false;
        this.closed = false;
        this.showingSplash = false;
        ((TextView) this.container.findViewById(R.id.skip_splash_textView)).setOnClickListener(new SkipClickListener(this));
    }

    /**
     * 设置广告完成后的监听器<br>
     */
    public final void setCloseListener(final OnAdvFinishListener listener) {
        this.closeListener = listener;
    }

    /*
     * 当此对象被回收时检查是否已经关闭
     */
    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        if (this.closed)
            return;
        Logger.error(new IllegalStateException("AdvManager has created, but never closed."));
    }

    /** 关闭广告管理器 */
    public final void close() {
        this.closed = true;
    }

    /**
     * 设置广告是否关闭
     * 
     * @param isFinished
     *            广告是否结束
     */
    public final void setFinished(final boolean isFinished) {
        this.finished = isFinished;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final boolean isSkipped() {
        return this.skipped;
    }

    /** 跳过广告 */
    public final void skip() {
        this.skipped = true;
    }

    public final void showSplash(String imgPath, long adTimeout, String adUrl, String ndActionUrl) {
        if ((this.context == null) || (this.container == null)) {
            return;
        }
        // An empty path or a zero timeout ends the splash at once. A negative timeout passes this
        // check and is handled further down.
        if (TextUtils.isEmpty(imgPath) || adTimeout == 0) {
            finishSplash();
            return;
        }
        File imgFile = new File(imgPath);
        if ((!imgFile.exists()) || (!imgFile.isFile())) {
            finishSplash();
            return;
        }
        this.showingSplash = true;

        this.splashImageView = new ImageView(this.context);
        this.splashImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int count = this.container.getChildCount();
        // With two or more children the image goes in at count - 2, so the last two children stay
        // drawn above it. For example, with 3 children it is inserted at index 1. With 0 or 1
        // child it goes in at index 0, under everything.
        if (count > 1) {
            this.container.addView(this.splashImageView, count - 2, params);
        }
        else {
            this.container.addView(this.splashImageView, 0, params);
        }
        this.container.findViewById(R.id.skip_splash_textView).setVisibility(View.VISIBLE);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of the 4 that ARGB_8888 uses, which halves the
        // memory for a full-screen image that needs no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        this.splashBitmap = BitmapFactory.decodeFile(imgPath, options);
        this.splashImageView.setImageBitmap(this.splashBitmap);
        this.splashImageView.setOnClickListener(new AdvClickListener(this, adUrl, ndActionUrl));
        if (adTimeout > 0) {
            if (this.handler != null) {
                // After adTimeout milliseconds AdvHandler receives this message and calls
                // finishSplash.
                this.handler.sendEmptyMessageDelayed(121212, adTimeout);
            }
        }
        else {
            // A negative timeout adds the image and then finishes right away, without scheduling
            // the message.
            finishSplash();
        }
    }

    /**
     * 展示置顶广告<br>
     */
    public final void showRootPanda(final Context context, final String imgPath, final NdAdvData.RootInfo rootInfo,
            final OnRootInfoClickListener listener) {
        // skipped is set before the null checks, so even on an early return a later finishSplash
        // hides the container and notifies the close listener.
        this.skipped = true;
        if ((context == null) || (this.container == null) || (listener == null)) {
            return;
        }
        if (rootInfo == null) {
            finishSplash();
            return;
        }
        // Only a root entry that AdvLoader reports as stale is shown; a current entry ends the
        // splash instead.
        if (!AdvLoader.isAdvStale(context, rootInfo.name, rootInfo.version)) {
            finishSplash();
            return;
        }
        View rootLayout = View.inflate(context, R.layout.layout_panda_root, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(rootLayout, params);
        if (!TextUtils.isEmpty(imgPath)) {
            rootLayout.findViewById(R.id.pandaRootLayout).setBackgroundDrawable(new BitmapDrawable(
                    context.getResources(), imgPath));
        }
        TextView appName = (TextView) rootLayout.findViewById(R.id.app_name);
        appName.setText(rootInfo.title);
        try {
            // If parsing the colour throws, the error is logged and the title keeps its layout
            // text colour.
            appName.setTextColor(AppUtils.parseColor(rootInfo.styleFont, "161616"));
        }
        catch (Exception e) {
            Logger.error(e);
        }
        View selectDwonload = rootLayout.findViewById(R.id.app_layout);
        View selectMark = rootLayout.findViewById(R.id.selector);
        // State 0, or state 2 on Wi-Fi, starts preselected with needDownLoad
        // set.
        if (rootInfo.state == 0 || (rootInfo.state == 2 && DownloadManager.isWifiConnected())) {
            selectMark.setSelected(true);
            rootInfo.needDownLoad = true;
        }
        selectDwonload.setOnClickListener(new RootSelectClickListener(this, selectMark, rootInfo));
        ((ImageView) rootLayout.findViewById(R.id.start))
                .setOnClickListener(new RootStartClickListener(this, listener, rootInfo));
        // Consumes every touch on the panel, so views beneath it receive none.
        rootLayout.setOnTouchListener(new TouchConsumeListener(this));
    }

    final void finishSplash() {
        boolean z = false;
        // It marks the splash finished whether or not it was skipped; without a skip the container
        // stays visible and the close listener is not called.
        this.showingSplash = false;
        this.finished = true;
        if (this.container != null) {
            ViewGroup viewGroup = this.container;
            if (this.skipped) {
                z = true;
            }
            viewGroup.setVisibility(z ? View.GONE : View.VISIBLE);
        }
        if (this.skipped && this.container != null && this.splashImageView != null) {
            this.container.removeView(this.splashImageView);
            // The bitmap is recycled only after its view is removed, so nothing is left drawing a
            // recycled bitmap.
            if (this.splashBitmap != null && !ImageUtils.isRecycled(this.splashBitmap)) {
                this.splashBitmap.recycle();
            }
        }
        // Reads "isFirstInstall" from the "PushInfo" preferences, defaulting to true. When it is
        // false, a pull is started through NdDataLoader.pullCallUp.
        ApplicationInit.logEnabled = (Boolean) SharedPrefsUtil.getPrefValue("PushInfo",
                "isFirstInstall", true, boolean.class);
        if (!ApplicationInit.logEnabled) {
            NdDataLoader.pullCallUp(new DataPullover(), null, 1);
        }
        if (this.closeListener != null && this.skipped) {
            this.closeListener.onFinished();
        }
    }
}
