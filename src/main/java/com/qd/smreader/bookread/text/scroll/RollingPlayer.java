/*
 * Touch listener used while pages scroll automatically. drawPagesAndShadow splits the screen at
 * boundary Y, drawing the next page below it, the current page above it and a shadow strip ending
 * at Y. Drags are turned into signed distances for RollingListener, with the sign set by the
 * page-turn setting, and the end of a gesture is reported as onRollingFinished. setListener also
 * registers a long-click listener, which enables long-press detection in the base class.
 */
package com.qd.smreader.bookread.text.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.app.handyreader.R;
import com.qd.smreader.bookread.text.gesture.LongPressTouchListener;
import com.qd.smreader.bookread.text.textpanel.page.PageLayout;
import com.qd.smreader.setting.ReaderSettings;

/**
 * 滚屏播放器
 */
public final class RollingPlayer extends LongPressTouchListener {

    private final Context context;

    RollingListener listener;

    /**
     * Loaded on the first draw and kept for later frames.
     */
    Drawable shadow = null;

    int shadowHeight = 0;

    /**
     * One rectangle reused for every clip and the shadow bounds within a frame.
     */
    Rect clipRect = new Rect();

    public RollingPlayer(Context context) {
        super(context);
        this.context = context;
    }

    public final void setListener(RollingListener l) {
        this.listener = l;

        // 长按监听器
        super.setOnLongClickListener(new PlayerLongClickListener(this));
    }

    /**
     * 滚屏效果进行中，绘制
     */
    public final void drawPagesAndShadow(Canvas canvas, int Y, PageLayout nextPage,
            PageLayout currentPage, float offsetX, float offsetY, Paint paint) {
        // Saved count restored at the end, undoing every nested save made below.
        int con = canvas.save();

        canvas.translate(0.0F, 0.0F);

        int H = canvas.getHeight();
        int W = canvas.getWidth();

        // 绘制拐点下方部分
        if (nextPage != null && nextPage.hasText()) {
            canvas.save();

            clipRect.left = 0;
            clipRect.top = Y;
            clipRect.right = W;
            clipRect.bottom = H;
            canvas.clipRect(clipRect);
            nextPage.drawPageDetailed(canvas, offsetX, offsetY, paint);

            canvas.restore();
        }

        // 绘制拐点上方部分
        if (currentPage != null && currentPage.hasText()) {
            canvas.save();

            clipRect.left = 0;
            clipRect.top = 0;
            clipRect.right = W;
            clipRect.bottom = Y;
            canvas.clipRect(clipRect);
            currentPage.drawPageDetailed(canvas, offsetX, offsetY, paint);

            canvas.restore();
        }

        // 绘制滚屏拐点的阴影
        canvas.save();
        {
            if (shadow == null) {
                shadow = context.getResources().getDrawable(R.drawable.sroll_screen_shadow);

                shadowHeight = shadow.getIntrinsicHeight();
            }

            clipRect.left = 0;
            // The shadow ends exactly at the boundary, e.g. Y=300 and a 20 px drawable gives a
            // strip from 280 to 300.
            clipRect.top = Y - shadowHeight;
            clipRect.right = W;
            clipRect.bottom = Y;
            shadow.setBounds(clipRect);
            shadow.draw(canvas);
        }
        canvas.restore();

        canvas.restoreToCount(con);
    }

    @Override
    public final void onGestureEnd() {
        if (listener != null) {
            listener.onRollingFinished();
        }
    }

    @Override
    public final void onDrag(int action, float x, float startX, float y, float lastY) {
        if (listener != null) {
            // 手动滚动距离
            int direction;
            {
                // Page-turn type 1 keeps the finger's direction, others invert it, e.g. a move
                // from y=200 to 210 gives 10 for type 1 and -10 otherwise.
                int type = ReaderSettings.getInstance().getPageTurnType();
                if (type == 1) {
                    direction = (int)(y - lastY);
                } else {
                    direction = (int)(lastY - y);
                }
            }

            listener.onTouchAction(action, direction, false);
        }
    }
}
