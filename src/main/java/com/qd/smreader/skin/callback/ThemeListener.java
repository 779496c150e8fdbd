/*
 * SkinManager calls onThemeUpdate and onTextSTConvert on each listener registered with it.
 */
package com.qd.smreader.skin.callback;

public interface ThemeListener {
    void onThemeUpdate();
    
    void onTextSTConvert();
}
