/*
 * Receives whether applying a skin succeeded, together with the skin's name.
 */
package com.qd.smreader.skin.callback;

/**
 * 换肤的回调
 */
public interface SkinApplyCallback {	
    void onThemeLoaded(boolean isApplySuccess,String skinName);
}
