/*
 * Maps interval tick n to startValue minus n, so ticks 0, 1, 2 from a start of 3 give 3, 2, 1.
 */
package com.qd.smreader.newreader.utils;

import io.reactivex.functions.Function;

final class CountdownMapper implements Function {
    final int startValue;

    CountdownMapper(int startValue) {
        this.startValue = startValue;
    }

    @Override
    public final Object apply(Object obj) {
        return startValue - ((Long) obj).intValue();
    }
}
