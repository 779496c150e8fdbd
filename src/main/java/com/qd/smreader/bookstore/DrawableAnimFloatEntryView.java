package com.qd.smreader.bookstore;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

/**
 * Floating entry whose icon is a frame animation (an animation-list drawable), played in a loop.
 */
public class DrawableAnimFloatEntryView extends AbstractFloatEntryView {

    public DrawableAnimFloatEntryView(Context context, FloatEntryManager.FloatEntry entity) {
        super(context, entity);
    }

    private AnimationDrawable frames() {
        Drawable drawable = innerImageView.getDrawable();
        return drawable instanceof AnimationDrawable ? (AnimationDrawable) drawable : null;
    }

    @Override
    public void startFloatAnimation() {
        AnimationDrawable frames = frames();
        if (frames != null) {
            frames.start();
        }
    }

    @Override
    public void clearFloatAnimation() {
        AnimationDrawable frames = frames();
        if (frames != null) {
            frames.stop();
        }
    }
}
