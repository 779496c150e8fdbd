package com.elvedor.android.app;

/**
 * Finishes a pay screen once the soft keyboard is gone.
 */
final class ExitRunnable implements Runnable {
    final PayBaseActivity activity;

    ExitRunnable(PayBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
