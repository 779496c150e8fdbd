/*
 * View that draws the magnifier: the scaled page crop clipped to a rounded rectangle, then the
 * frame bitmap over it at partial alpha. MagnifierShowTask supplies both bitmaps and must call
 * setZoomBitmap before setMagnifierDown, because both methods size their rectangle from the frame
 * bitmap. Each call adds to the same path, so the clip covers every rectangle added so far.
 */
package com.qd.smreader.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

import java.lang.reflect.Field;

/**
 * 放大镜放大的图片View
 */
public class ZoomView extends View {
    private Paint paint = new Paint();
    private Bitmap contentBitmap;
    private Bitmap zoomBitmap;
    private boolean magnifierDown = true;
    private Path path;

    public ZoomView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        paint.setColor(0xFF008000);
        paint.setStyle(Paint.Style.STROKE);

        path = new Path();

    }

    public void setZoomBitmap(Bitmap bitmap) {
        zoomBitmap = bitmap;
        // The clip box is inset 3 dp at the left and top, 5 dp at the right and 13 dp at the
        // bottom of the frame bitmap, with 5 px corner radii.
        path.addRoundRect(new RectF(AppUtils.dpToPxRound(3), AppUtils.dpToPxRound(3), zoomBitmap.getWidth() - AppUtils.dpToPxRound(5), zoomBitmap.getHeight() - AppUtils.dpToPxRound(13)), 5, 5, Path.Direction.CW);
    }

    public void setContentBitmap(Bitmap bitmap) {
        contentBitmap = bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            canvas.save();
            canvas.clipPath(path);
            //1.绘制图片
            paint.setAlpha(255);
            if (contentBitmap != null && !contentBitmap.isRecycled()) {
                // When the magnifier faces down the content starts 5 dp from the top; when it
                // faces up it starts 16 dp down.
                if (magnifierDown) {
                    canvas.drawBitmap(contentBitmap, AppUtils.dpToPxRound(5),
                            AppUtils.dpToPxRound(5), paint);
                } else {
                    canvas.drawBitmap(contentBitmap, AppUtils.dpToPxRound(5),
                            AppUtils.dpToPxRound(16), paint);
                }
            }
            canvas.restore();
            //2.绘制边框
            paint.setAlpha(220);
            // The frame is drawn after restore, so the clip path does not cut it.
            if (zoomBitmap != null && !zoomBitmap.isRecycled())
                canvas.drawBitmap(zoomBitmap, 0, 0, paint);
        } catch (Exception e) {
            Logger.debug(e);
        }
    }

    /**
     * Both branches add the same rectangle, inset 3 dp on three sides and 9 dp at the bottom; the
     * direction only changes where onDraw places the content.
     */
    public void setMagnifierDown(boolean magnifierDown) {
        this.magnifierDown = magnifierDown;
        if (magnifierDown) {
            path.addRoundRect(new RectF(AppUtils.dpToPxRound(3), AppUtils.dpToPxRound(3),
                    zoomBitmap.getWidth() - AppUtils.dpToPxRound(3), zoomBitmap.getHeight() - AppUtils.dpToPxRound(9)), 5, 5, Path.Direction.CW);
        } else {
            path.addRoundRect(new RectF(AppUtils.dpToPxRound(3), AppUtils.dpToPxRound(3),
                    zoomBitmap.getWidth() - AppUtils.dpToPxRound(3), zoomBitmap.getHeight() - AppUtils.dpToPxRound(9)), 5, 5, Path.Direction.CW);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppUtils.enableLayerHardware(this);

        // 通过反射关闭该View的硬件加速
        try {
            // A missing field or failed access is caught and logged, and any field already changed
            // before the failure stays changed.
            Field attachInfoField = View.class.getDeclaredField("mAttachInfo");
            attachInfoField.setAccessible(true);
            Object attachInfo = attachInfoField.get(this);
            Class<?> attachInfoClass = Class.forName("android.view.View$AttachInfo");
            Field hardwareAcceleratedField = attachInfoClass.getDeclaredField("mHardwareAccelerated");
            hardwareAcceleratedField.setAccessible(true);
            hardwareAcceleratedField.setBoolean(attachInfo, false);

            Field hardwareRendererField = attachInfoClass.getDeclaredField("mHardwareRenderer");
            hardwareRendererField.setAccessible(true);
            hardwareRendererField.set(attachInfo, null);
        } catch (Exception e) {
            Logger.debug(e);
        }
    }
}
