/*
 * A view group that fills itself with the night mask color, places no children, and consumes every
 * touch it receives so that touch goes no further.
 */
package com.qd.smreader.service;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.app.handyreader.R;

final class NightMaskView extends ViewGroup
{
    public NightMaskView(final Context context)
    {
        super(context);
        setBackgroundResource(R.color.night_mask);
    }

    @Override
    protected final void onLayout(final boolean changed, final int l, final int t, final int r, final int b)
    {
    }

    @Override
    protected final void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event)
    {
        return true;
    }
}
