package com.qd.smreader.bookread.vipimage;

import android.view.View;

/**
 * Zooms one step further and shows the picture in the plain image viewer, which reads the step
 * from the "scaleStep" extra.
 */
final class ZoomMenuClickListener implements View.OnClickListener {
    final VipImage vipImage;

    ZoomMenuClickListener(VipImage vipImage) {
        this.vipImage = vipImage;
    }

    @Override
    public final void onClick(View v) {
        vipImage.hideMenu();
        vipImage.scaleStep++;
        vipImage.showImageHandler.sendEmptyMessage(0);
    }
}
