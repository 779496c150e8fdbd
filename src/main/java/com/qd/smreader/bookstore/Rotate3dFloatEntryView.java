package com.qd.smreader.bookstore;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.qd.smreader.common.anim.Rotate3dAnimation;

/**
 * Floating entry that flips its icon around the vertical axis now and then, turning one way and then
 * the other.
 */
public class Rotate3dFloatEntryView extends AbstractFloatEntryView {
    static final long PAUSE_MILLIS = 3000L;
    static final long HALF_FLIP_MILLIS = 300L;

    /** The side the next flip turns to: false turns to -90 degrees, true to 90. */
    boolean which;
    private final Runnable flip = new RotateFlipRunnable(this);

    public Rotate3dFloatEntryView(Context context, FloatEntryManager.FloatEntry entity) {
        super(context, entity);
    }

    /** Turns the icon from start to end degrees; at the edge it turns back flat and waits for the next flip. */
    final void applyRotation(float start, float end) {
        float centerX = innerImageView.getWidth() / 2f;
        float centerY = innerImageView.getHeight() / 2f;
        Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, true);
        rotation.setDuration(HALF_FLIP_MILLIS);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new HalfFlipListener(this, end));
        innerImageView.startAnimation(rotation);
    }

    final void finishFlip(float edge) {
        float centerX = innerImageView.getWidth() / 2f;
        float centerY = innerImageView.getHeight() / 2f;
        Rotate3dAnimation back = new Rotate3dAnimation(-edge, 0, centerX, centerY, false);
        back.setDuration(HALF_FLIP_MILLIS);
        back.setInterpolator(new DecelerateInterpolator());
        innerImageView.startAnimation(back);
        which = !which;
        postDelayed(flip, PAUSE_MILLIS);
    }

    @Override
    public void startFloatAnimation() {
        removeCallbacks(flip);
        postDelayed(flip, PAUSE_MILLIS);
    }

    @Override
    public void clearFloatAnimation() {
        removeCallbacks(flip);
        Animation current = innerImageView.getAnimation();
        if (current != null) {
            current.setAnimationListener(null);
        }
        innerImageView.clearAnimation();
    }

    static final class HalfFlipListener implements Animation.AnimationListener {
        final Rotate3dFloatEntryView view;
        final float edge;

        HalfFlipListener(Rotate3dFloatEntryView view, float edge) {
            this.view = view;
            this.edge = edge;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            view.finishFlip(edge);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
