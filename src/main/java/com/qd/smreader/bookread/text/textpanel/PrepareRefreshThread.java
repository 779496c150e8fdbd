/*
 * Background worker that refreshes the text page once drawing is ready, then asks for a redraw
 * and, if a page index was given, jumps to it. It shares the working and drawReady flags with
 * TextDraw: a run that finds working already set returns at once, otherwise it holds the flag
 * through the refresh loop.
 */
package com.qd.smreader.bookread.text.textpanel;

import com.qd.smreader.bookread.text.textpanel.page.PageWindow;

final class PrepareRefreshThread extends Thread
{
    final TextDraw textDraw;
    final Integer pageIndex;
    final int repeatCount;

    PrepareRefreshThread(TextDraw textDraw, Integer pageIndex)
    {
        this.textDraw = textDraw;
        // The refresh runs in two passes per start.
        this.repeatCount = 2;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run()
    {
        // 在工作
        if (this.textDraw.working)
            return;
        // 设置状态为工作
        this.textDraw.working = true;
        // 等待绘制就绪
        while (!this.textDraw.drawReady)
        {
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < this.repeatCount; i++)
        {
            // A pass is skipped while the page window is empty, so if it stays empty for both
            // passes this thread leaves refreshState.pending as it was.
            if (PageWindow.getInstance().isEmpty())
                continue;
            this.textDraw.refreshPage();
            this.textDraw.refreshState.pending = false;
        }
        // 重绘，完成
        this.textDraw.working = false;
        // postInvalidate is used because this runs off the UI thread.
        this.textDraw.postInvalidate();
        // 跳转到指定页
        if (this.pageIndex != null)
            this.textDraw.jumpToPage(this.pageIndex.intValue());
    }
}
