package com.qd.smreader.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its bitmap with rounded corners; the corner mask picks the corners:
 * 1 top left, 2 top right, 4 bottom right, 8 bottom left (15 all four).
 */
public class RoundedImageView extends ImageView {

    private Bitmap bitmap;
    private int radius;
    private int corners;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap, int radius, int corners) {
        this.bitmap = bitmap;
        this.radius = radius;
        this.corners = corners;
        paint.setShader(bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        float sx = (float) getWidth() / bitmap.getWidth();
        float sy = (float) getHeight() / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy);
        paint.getShader().setLocalMatrix(matrix);
        float[] radii = new float[8];
        for (int i = 0; i < 4; i++) {
            float r = (corners & (1 << i)) != 0 ? radius : 0;
            radii[2 * i] = r;
            radii[2 * i + 1] = r;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(bounds, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
