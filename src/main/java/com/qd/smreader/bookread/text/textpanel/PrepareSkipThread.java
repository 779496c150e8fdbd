/*
 * Background worker that turns pages a given number of times once drawing is ready, then asks for
 * a redraw and optionally jumps to a page. It uses the same working and drawReady handshake with
 * TextDraw as the refresh worker.
 */
package com.qd.smreader.bookread.text.textpanel;

final class PrepareSkipThread extends Thread
{
    final TextDraw textDraw;
    final Integer pageIndex;
    final int count;

    PrepareSkipThread(TextDraw textDraw, int count, Integer pageIndex)
    {
        this.textDraw = textDraw;
        this.count = count;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run()
    {
        // 在工作
        if (this.textDraw.working)
            return;
        // 设置为工作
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
        // 翻页操作
        for (int i = 0; i < this.count; i++)
        {
            // A page is turned only when a page source with at least one page exists; with count 3
            // and no source, the loop turns nothing.
            if (this.textDraw.pageSource != null
                && this.textDraw.pageSource.getPageCount() > 0)
                this.textDraw.skipPage();
        }
        // 重绘，完成
        this.textDraw.postInvalidate();
        this.textDraw.working = false;
        // 跳转到指定页
        if (this.pageIndex != null)
            this.textDraw.jumpToPage(this.pageIndex.intValue());
    }
}
