/*
 * Starts auto-play: hides the menu, raises touchHandled, which keeps the AutoPlayThread loop
 * running, and launches that thread.
 */
package com.qd.smreader.bookread.vipimage;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {

    final VipImage vipImage;

    PlayClickListener(VipImage vipImage) {
        this.vipImage = vipImage;
    }

    @Override
    public final void onClick(View v) {
        this.vipImage.hideMenu();
        this.vipImage.touchHandled = true;
		new AutoPlayThread(this.vipImage).start();

    }
}
