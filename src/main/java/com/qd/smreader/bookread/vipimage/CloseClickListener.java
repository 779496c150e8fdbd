/*
 * Close button handler: finishes the viewer directly, without the origin-dependent navigation
 * BackClickListener performs.
 */
package com.qd.smreader.bookread.vipimage;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
//    关闭按钮监听事件
    final VipImage vipImage;

    CloseClickListener(VipImage vipImage) {
        this.vipImage = vipImage;
    }

    @Override
    public final void onClick(View v) {
        this.vipImage.finish();
    }
}
