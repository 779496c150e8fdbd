/*
 * Calls toggleMenuVisiable and then hideMenu on the viewer, in that order, on each click.
 */
package com.qd.smreader.bookread.vipimage;

import android.view.View;

final class ShowMenuClickListener implements View.OnClickListener {
//    切换工具栏隐藏显示
    final VipImage vipImage;

    ShowMenuClickListener(VipImage vipImage) {
        this.vipImage = vipImage;
    }

    @Override
    public final void onClick(View v) {
        this.vipImage.toggleMenuVisiable();
        this.vipImage.hideMenu();
    }
}
