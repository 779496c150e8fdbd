/*
 * Holds a name together with a color resource id, set to main_theme_color at construction.
 */
package com.qd.smreader.skin.attr;

import com.app.handyreader.R;

public final class ThemeColorRef {
    public int colorResId;

    public String name;

    public ThemeColorRef(String name) {
        this.name = name;
        colorResId = R.color.main_theme_color;
    }
}
