/*
 * Empty click handler; openPanel sets it on the listen panel so the panel consumes its own taps.
 */
package com.qd.smreader.listen;

import android.view.View;

final class NoopClickListener implements View.OnClickListener {

    NoopClickListener(ListenController listenController) {
        this.controller = listenController;
    }

    @Override
    public final void onClick(View v) { }
    final ListenController controller;

}
