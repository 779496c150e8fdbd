package com.qd.smreader.setting.popup.colorpicker;

import android.view.View;

/**
 * A tap above the picker closes it, saving the colours picked.
 */
final class TopBarClickHandler implements View.OnClickListener {
    private final ColorPopupMenu menu;

    TopBarClickHandler(ColorPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        ColorPopupMenu.saveColors(menu);
        menu.dismiss();
    }
}
