package com.qd.smreader.tips;

/** Told how the user answers a tip: confirmed, refused, or a key pressed on it. */
public interface TipKeyListener {
    void onTipShown();

    void onTipDismissed();

    void onTipAction(int keyCode);
}
