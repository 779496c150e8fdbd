/*
 * MenuFilter implementation that only holds a ShuCheng reference and declares no methods of its
 * own.
 */
package com.qd.smreader.home;

import com.qd.smreader.common.widget.slidingmenu.SlidingMenu;

final class ShuChengSlidingMenuListener implements SlidingMenu.MenuFilter {

    final ShuCheng shuCheng;

    ShuChengSlidingMenuListener(ShuCheng shuCheng) {
        this.shuCheng = shuCheng;
    }
}
