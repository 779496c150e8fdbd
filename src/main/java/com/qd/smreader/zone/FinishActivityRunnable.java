/*
 * When run, closes the search screen held by the given cancel listener; SearchCancelClickListener
 * passes it on to run after the keyboard is handled.
 */
package com.qd.smreader.zone;

final class FinishActivityRunnable implements Runnable {

    final SearchCancelClickListener listener;

    FinishActivityRunnable(SearchCancelClickListener cancelListener) {
        listener = cancelListener;
    }

    @Override
    public final void run() {
        listener.activity.finish();
    }
}
