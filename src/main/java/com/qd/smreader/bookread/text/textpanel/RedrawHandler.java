/*
 * Handler whose every message, whatever its contents, redraws TextDraw with its current
 * pendingRedraw value.
 */
package com.qd.smreader.bookread.text.textpanel;

import android.os.Handler;
import android.os.Message;

/**
 * 重新绘制
 * 
 */
final class RedrawHandler extends Handler
{
    final TextDraw textDraw;

    RedrawHandler(TextDraw view)
    {
        this.textDraw = view;
    }

    @Override
    public void handleMessage(Message msg)
    {
        this.textDraw.redraw(this.textDraw.pendingRedraw);
    }
}
