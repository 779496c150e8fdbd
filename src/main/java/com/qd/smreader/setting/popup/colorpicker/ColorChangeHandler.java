package com.qd.smreader.setting.popup.colorpicker;

import com.qd.smreader.common.view.ColorPickerView;

/**
 * Keeps each colour picked in the popup, marking it changed.
 */
final class ColorChangeHandler implements ColorPickerView.OnColorChangedListener {
    private final ColorPopupMenu menu;

    ColorChangeHandler(ColorPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onColorChanged(int index, int color) {
        ColorPopupMenu.setPickedColor(menu, index, color);
    }
}
