/*
 * Builds an Observable that emits the remaining whole seconds once a second on the Android main
 * thread, counting down to 1.
 */
package com.qd.smreader.newreader.utils;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.observable.ObservableInterval;
import io.reactivex.internal.operators.observable.ObservableTake;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public final class CountdownTicker {
    public static Observable<Integer> countdown(long milliseconds) {
        // Partial seconds are dropped: 5000 ms or 5999 ms both give 4, so 4 ticks numbered 0 to 3
        // come out as 4, 3, 2, 1.
        int countdownSeconds = (int) (milliseconds / 1000) - 1;
        TimeUnit unit = TimeUnit.SECONDS;
        Scheduler scheduler = Schedulers.computation();
        ObjectHelper.requireNonNull(unit, "unit is null");
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        // ticks once per second starting immediately, mapped to the remaining seconds
        Observable ticks = RxJavaPlugins.onAssembly(new ObservableInterval(Math.max(0L, 0L), Math.max(0L, 1L), unit, scheduler))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new CountdownMapper(countdownSeconds));
        long count = countdownSeconds;
        // Any duration under 1000 ms makes the count negative, and the exception is thrown to the
        // caller right away, not delivered to a subscriber.
        if (count < 0L) {
            throw new IllegalArgumentException("count >= 0 required but it was " + count);
        }
        return RxJavaPlugins.onAssembly(new ObservableTake(ticks, count));
    }
}
