package com.qd.smreader.chat.view;

import android.animation.TypeEvaluator;

/**
 * The red envelope overlay's scale, running straight from the start to the end value.
 */
final class ScaleEvaluator implements TypeEvaluator<Float> {
    final RedEnvelopeStatusView view;

    ScaleEvaluator(RedEnvelopeStatusView view) {
        this.view = view;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        return startValue + fraction * (endValue - startValue);
    }
}
