/*
 * Scrolls the image view on each message while touchHandled is true: pageTotal 0 or 1 moves it by
 * 2, other values by screenHeight, and once the flag is cleared queued messages do nothing.
 */
package com.qd.smreader.bookread.vipimage;

import android.os.Handler;
import android.os.Message;

final class PlayHandler extends Handler {
//    播放动画处理

    final VipImage vipImage;

    PlayHandler(VipImage vipImage) {
        this.vipImage = vipImage;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (vipImage.touchHandled) {
            if (VipImage.pageTotal == 0 || VipImage.pageTotal == 1) {
                vipImage.imageView.scroll(2);
                return;
            }
            vipImage.imageView.scroll(vipImage.screenHeight);
        }
    }
}
