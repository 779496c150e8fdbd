package com.qd.smreader.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.qd.smreader.util.AppUtils;

/**
 * A full-size image over the screen: it shows a progress wheel while the image loads, and any tap
 * closes it. The status listener is told when it opens and closes.
 */
public class LargerImageViewer extends FrameLayout {
    public interface ImageViewerListener {
        void onViewerOpen();

        void onViewerClose();
    }

    final ImageView imageView;
    final View progressView;
    final View loadingView;
    private ImageViewerListener statusListener;

    public LargerImageViewer(Context context) {
        this(context, null);
    }

    public LargerImageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new FrameLayout(context);
        progressView = new ProgressBar(context);
        ((FrameLayout) loadingView).addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new LargerImageClickListener(this));
        setVisibility(GONE);
    }

    public void setStatusListener(ImageViewerListener listener) {
        this.statusListener = listener;
    }

    /** Shows the viewer and loads the image at the address into it. */
    public void open(String url) {
        imageView.setVisibility(INVISIBLE);
        loadingView.setVisibility(VISIBLE);
        progressView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        if (statusListener != null) {
            statusListener.onViewerOpen();
        }
        AppUtils.fetchBitmap(url, new LargerImageFetchCallback(this));
    }

    /** Shows the viewer with an image already fetched from the address. */
    public void showImage(Bitmap bitmap, String url) {
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        setVisibility(VISIBLE);
        if (statusListener != null) {
            statusListener.onViewerOpen();
        }
    }

    public void close() {
        setVisibility(GONE);
        imageView.setImageBitmap(null);
        if (statusListener != null) {
            statusListener.onViewerClose();
        }
    }
}
