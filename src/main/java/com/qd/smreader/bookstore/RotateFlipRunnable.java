/*
 * Flips the given Rotate3dFloatEntryView by calling applyRotation(0, -90) when its which flag is
 * false, and applyRotation(0, 90) when it is true.
 */
package com.qd.smreader.bookstore;

final class RotateFlipRunnable implements Runnable {

    final Rotate3dFloatEntryView view;

    RotateFlipRunnable(Rotate3dFloatEntryView view) {
        this.view = view;
    }

    public final void run() {
        if (!this.view.which) {
            this.view.applyRotation(0, -90);
        }

        else {
            this.view.applyRotation(0, 90);
        }
    }
}
