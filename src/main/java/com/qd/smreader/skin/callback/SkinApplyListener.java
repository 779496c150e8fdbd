package com.qd.smreader.skin.callback;

import com.qd.smreader.skin.attr.SkinTheme;

/** A view that applies the skin attributes given to it itself. */
public interface SkinApplyListener {

    void onApply(SkinTheme attr);
}
