/*
 * Click handler that stops listening through the controller, whichever view it is attached to.
 */
package com.qd.smreader.listen;

import android.view.View;

final class ListenClickListener implements View.OnClickListener {
    final ListenController controller;

    ListenClickListener(ListenController ctrl) {
        this.controller = ctrl;
    }

    @Override
    public final void onClick(View v) {
        controller.stopListen();
    }
}
