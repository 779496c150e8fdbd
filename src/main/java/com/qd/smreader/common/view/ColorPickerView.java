package com.qd.smreader.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks two colours, the text's (index 0) and the background's (index 1), each from its own
 * colour image: the upper half of the view shows the text colours, the lower half the
 * background colours. A touch takes the colour under it, marks the point with the image's
 * marker, and tells the listener.
 */
public class ColorPickerView extends View {

    /** Told each colour picked, with its index (0 text, 1 background). */
    public interface OnColorChangedListener {
        void onColorChanged(int index, int color);
    }

    private final Bitmap[] images = new Bitmap[2];
    private final Bitmap[] markers = new Bitmap[2];
    private int[] colors = {0, 0};
    private float[] weights = {0f, 0f};
    private PointF[] points = {new PointF(-99999f, -99999f), new PointF(-99999f, -99999f)};
    private OnColorChangedListener listener;
    private int mode;
    private int titleRes;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTitle(int titleRes) {
        this.titleRes = titleRes;
        setContentDescription(getResources().getString(titleRes));
    }

    /** The text colours' image and its marker (the selected marker is the same image twice). */
    public void setColorPickerBitmapResource(int image, int marker, int selectedMarker) {
        images[0] = BitmapFactory.decodeResource(getResources(), image);
        markers[0] = BitmapFactory.decodeResource(getResources(), marker);
        invalidate();
    }

    /** The background colours' image and its marker. */
    public void setSecendColorPickerBitmapResource(int image, int marker, int selectedMarker) {
        images[1] = BitmapFactory.decodeResource(getResources(), image);
        markers[1] = BitmapFactory.decodeResource(getResources(), marker);
        invalidate();
    }

    /** The colours shown, their weights and the points they were picked at (in view pixels). */
    public void setColor(int[] colors, float[] weights, PointF[] points) {
        this.colors = colors;
        this.weights = weights;
        this.points = points;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    private Rect area(int index) {
        int half = getHeight() / 2;
        return new Rect(0, index * half, getWidth(), (index + 1) * half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < 2; i++) {
            Rect area = area(i);
            if (images[i] != null) {
                canvas.drawBitmap(images[i], null, area, paint);
            } else {
                paint.setColor(colors[i]);
                canvas.drawRect(area, paint);
            }
            PointF p = points[i];
            if (markers[i] != null && area.contains((int) p.x, (int) p.y)) {
                canvas.drawBitmap(markers[i], p.x - markers[i].getWidth() / 2f, p.y - markers[i].getHeight() / 2f, paint);
            }
        }
    }

    /** The colour at a point of the view, read from the image of that half; 0 outside. */
    public int colorAt(int index, float x, float y) {
        Rect area = area(index);
        Bitmap image = images[index];
        if (image == null || area.width() <= 0 || area.height() <= 0 || !area.contains((int) x, (int) y)) {
            return 0;
        }
        int bx = Math.min(image.getWidth() - 1, (int) ((x - area.left) * image.getWidth() / area.width()));
        int by = Math.min(image.getHeight() - 1, (int) ((y - area.top) * image.getHeight() / area.height()));
        return image.getPixel(bx, by) | Color.BLACK;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        int index = event.getY() < getHeight() / 2 ? 0 : 1;
        if (images[index] == null) {
            return true;
        }
        int color = colorAt(index, event.getX(), event.getY());
        if (color == 0) {
            return true;
        }
        colors[index] = color;
        points[index] = new PointF(event.getX(), event.getY());
        weights[index] = (event.getY() - area(index).top) / Math.max(1, area(index).height());
        invalidate();
        if (listener != null) {
            listener.onColorChanged(index, color);
        }
        return true;
    }
}
