/*
 * Tap handler that only calls hideMenu on the viewer and changes nothing else.
 */
package com.qd.smreader.bookread.vipimage;

import android.view.View;

final class ToggleMenuClickListener implements View.OnClickListener {
//    单击处理
    final VipImage vipImage;

    ToggleMenuClickListener(VipImage vipImage) {
        this.vipImage = vipImage;
    }

    @Override
    public final void onClick(View v) {
        this.vipImage.hideMenu();
    }
}
