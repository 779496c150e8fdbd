package com.qd.smreader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.app.handyreader.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

/**
 * Counts down the seconds given by setInfo, once a second, and shows the time left as HH:MM:SS in
 * its primary view. Subclasses give the layout holding the primary and secondary views.
 */
public abstract class CountdownView extends LinearLayout {
    /** The one running timer; a new countdown or stopTimer ends it. */
    private static Disposable timer;

    protected View primaryView;
    protected View secondaryView;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, getLayoutId(), this);
        primaryView = findViewById(R.id.countdown_primary);
        secondaryView = findViewById(R.id.countdown_secondary);
    }

    protected abstract int getLayoutId();

    /**
     * info is the number of seconds left; the countdown starts from it at once.
     */
    public void setInfo(String info) {
        final long seconds;
        try {
            seconds = Long.parseLong(info.trim());
        } catch (NumberFormatException e) {
            setRemainingTime(0L);
            return;
        }
        stopTimer();
        timer = Observable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long tick) {
                        return (int) (seconds - tick);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CountdownTickConsumer(this), new CountdownNoopConsumer(this),
                        new CountdownCompleteAction(this));
    }

    public static void stopTimer() {
        if (timer != null) {
            timer.dispose();
            timer = null;
        }
    }

    public void setRemainingTime(long millis) {
        long seconds = Math.max(0L, millis / 1000);
        if (primaryView instanceof android.widget.TextView) {
            ((android.widget.TextView) primaryView).setText(String.format(Locale.US, "%02d:%02d:%02d",
                    seconds / 3600, seconds / 60 % 60, seconds % 60));
        }
    }

    public void setTextColor(int color) {
    }
}
