package com.qd.smreader.bookshelf.newbookshelf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws, above the shelf, the picture of the item being dragged at the place the grid gives it.
 */
public class DragShadowDrawView extends View {
    private BitmapDrawable shadow;
    private int offset;

    public DragShadowDrawView(Context context) {
        super(context);
    }

    public DragShadowDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The picture (its bounds in the grid's coordinates) moved down by offset; null hides it. */
    public void setShadowDrawable(BitmapDrawable drawable, int offset) {
        shadow = drawable;
        this.offset = offset;
        invalidate();
    }

    /** Where the picture was last drawn, empty when there is none. */
    public Rect getShadowBounds() {
        Rect bounds = shadow != null ? new Rect(shadow.getBounds()) : new Rect();
        bounds.offset(0, shadow != null ? offset : 0);
        return bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shadow != null) {
            canvas.save();
            canvas.translate(0, offset);
            shadow.draw(canvas);
            canvas.restore();
        }
    }
}
