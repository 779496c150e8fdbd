package com.qd.smreader.common.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * An image fitted into the view that a double tap zooms to twice its size and back; a zoomed
 * image pans under one finger, never past its edges.
 */
public class GestureScaleableImageView extends android.widget.ImageView {
    final Matrix imageMatrix = new Matrix();
    final PointF lastPoint = new PointF();
    final PointF startPoint = new PointF();
    int touchMode;
    float viewWidth;
    float viewHeight;
    float imageWidth;
    float imageHeight;
    float scale = 1f;
    final GestureDetector gestureDetector;
    private float fitScale = 1f;

    public GestureScaleableImageView(Context context) {
        this(context, null);
    }

    public GestureScaleableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(scale > fitScale ? fitScale : fitScale * 2);
                return true;
            }
        });
        setOnTouchListener(new GestureTouchListener(this));
    }

    /**
     * The step the image may move along one axis: none when the scaled image fits in the view.
     */
    static float clampDelta(float delta, float viewSize, float contentSize) {
        return contentSize <= viewSize ? 0f : delta;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        if (d == null || viewWidth == 0 || viewHeight == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        imageWidth = d.getIntrinsicWidth();
        imageHeight = d.getIntrinsicHeight();
        fitScale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
        zoomTo(fitScale);
    }

    private void zoomTo(float newScale) {
        scale = newScale;
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate((viewWidth - imageWidth * scale) / 2, (viewHeight - imageHeight * scale) / 2);
        setImageMatrix(imageMatrix);
        invalidate();
    }

    /** Brings the image back so that it covers the view, or stays centred when it is smaller. */
    void checkTranslation() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        float dx = correction(values[Matrix.MTRANS_X], viewWidth, imageWidth * scale);
        float dy = correction(values[Matrix.MTRANS_Y], viewHeight, imageHeight * scale);
        imageMatrix.postTranslate(dx, dy);
    }

    private static float correction(float trans, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2 - trans;
        }
        if (trans > 0) {
            return -trans;
        }
        if (trans < viewSize - contentSize) {
            return viewSize - contentSize - trans;
        }
        return 0f;
    }
}
