package com.qd.smreader.bookstore;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * Floating entry that swings its icon left and right around the icon's bottom center.
 */
public class Rotate2dFloatEntryView extends AbstractFloatEntryView {
    static final float SWING_DEGREES = 15f;
    static final long SWING_MILLIS = 400L;

    public Rotate2dFloatEntryView(Context context, FloatEntryManager.FloatEntry entity) {
        super(context, entity);
    }

    @Override
    public void startFloatAnimation() {
        RotateAnimation swing = new RotateAnimation(-SWING_DEGREES, SWING_DEGREES,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
        swing.setDuration(SWING_MILLIS);
        swing.setRepeatMode(Animation.REVERSE);
        swing.setRepeatCount(Animation.INFINITE);
        innerImageView.startAnimation(swing);
    }

    @Override
    public void clearFloatAnimation() {
        innerImageView.clearAnimation();
    }
}
