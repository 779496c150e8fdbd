package com.qd.smreader.bookread.vipimage;

import android.view.View;

/**
 * Turns the picture a quarter further and shows it in the plain image viewer, which reads the
 * step from the "rotateSetp" extra.
 */
final class RotateMenuClickListener implements View.OnClickListener {
    final VipImage vipImage;

    RotateMenuClickListener(VipImage vipImage) {
        this.vipImage = vipImage;
    }

    @Override
    public final void onClick(View v) {
        vipImage.hideMenu();
        vipImage.rotateStep = (vipImage.rotateStep + 1) % 4;
        vipImage.showImageHandler.sendEmptyMessage(0);
    }
}
