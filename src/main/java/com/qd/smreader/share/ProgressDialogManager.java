/*
 * Keeps one progress dialog per activity, shown by showProgress and dismissed by dismissProgress,
 * in a weak map so a collected activity drops its entry. The first activity with a non-null
 * application registers application lifecycle callbacks once, so when any activity is destroyed
 * its dialog is removed and dismissed. The dialog field holds only the dialog most recently shown
 * or looked up.
 */
package com.qd.smreader.share;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Bundle;

import java.util.WeakHashMap;

public class ProgressDialogManager {

    private static ProgressDialogManager instance;

    /**
     * Weak keys let an activity be collected even if its dialog was never dismissed.
     */
    private WeakHashMap<Activity, ProgressDialog> dialogsByActivity;
    private ProgressDialog dialog;
    /**
     * Set once the callbacks are registered, so later activities do not add a second set.
     */
    private boolean destroyWatched;


    public ProgressDialogManager() {
        dialogsByActivity = new WeakHashMap<Activity, ProgressDialog>();

    }

    public static ProgressDialogManager getInstance() {
        if (instance == null) {
            synchronized (ProgressDialogManager.class) {
                if (instance == null) {
                    instance = new ProgressDialogManager();
                }
            }
        }
        return instance;
    }

    public final void showProgress(Activity activity, String message) {
        if (activity == null) {
            return;
        }

        // Locking on the activity keeps two callers for the same activity from both creating a
        // dialog.
        synchronized (activity) {
            if (dialogsByActivity.containsKey(activity)) {
                dialog = dialogsByActivity.get(activity);
                dialog.setMessage(message);
                dialog.show();
            } else {
                // The dialog is indeterminate and not cancelable, so back does not close it; only
                // dismissProgress or the destroy callback does.
                dialog = ProgressDialog.show(activity, "", message, true, false);
                dialogsByActivity.put(activity, dialog);
                watchDestroy(activity);
            }
        }
    }

    public final void dismissProgress(Activity activity) {
        // An activity with no dialog yields null, and then nothing happens.
        dialog = dialogsByActivity.get(activity);
        if (dialog != null) {
            dialog.dismiss();
            dialogsByActivity.remove(activity);
            dialog = null;
        }
    }

    private synchronized void watchDestroy(Activity activity) {
        if (destroyWatched || activity.getApplication() == null) {
            return;
        }
        destroyWatched = true;
        activity.getApplication().registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityDestroyed(Activity destroyed) {
                        ProgressDialog d = dialogsByActivity.remove(destroyed);
                        if (d != null) {
                            // Also clears the shared field so it does not keep pointing at a
                            // dismissed dialog.
                            if (d == dialog) {
                                dialog = null;
                            }
                            d.dismiss();
                        }
                    }

                    @Override
                    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity a) {
                    }

                    @Override
                    public void onActivityResumed(Activity a) {
                    }

                    @Override
                    public void onActivityPaused(Activity a) {
                    }

                    @Override
                    public void onActivityStopped(Activity a) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                    }
                });
    }
}
