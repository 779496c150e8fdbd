/*
 * Auto-play loop: while the viewer's touchHandled flag stays true, it sleeps for a computed
 * interval and then posts message 0 to rotateHandler when one is set, so clearing the flag ends
 * the thread.
 */
package com.qd.smreader.bookread.vipimage;

final class AutoPlayThread extends Thread {
//    自动播放图片线程
    final VipImage vipImage;

    AutoPlayThread(VipImage vipImage) {
        this.vipImage = vipImage;
    }

    @Override
    public final void run() {
        // Example: pageTotal 1 with zoomLevel 1000 gives (1000-500)/25+40 = 60 ms between ticks.
        int random = VipImage.pageTotal == 2 || VipImage.pageTotal == 3 ? VipImage.zoomLevel : VipImage.pageTotal == 1 ? (VipImage.zoomLevel - 500) / 25 + 40 : VipImage.zoomLevel + 40;
        //  速度用直线函数控制
        while (vipImage.touchHandled) {
            try {
                Thread.sleep(random);//停顿一定时间
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (vipImage.rotateHandler != null){
                vipImage.rotateHandler.sendEmptyMessage(0);
            }
        }
    }
}
