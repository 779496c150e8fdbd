/*
 * Sends the form view's socketRequest through the shared SocketManager as a status request when
 * run.
 */
package com.qd.smreader.zone.style.view.form;

import com.qd.smreader.chat.socket.SocketManager;

final class WebFormSocketRunnable implements Runnable {
    final StyleDetailWebFormView view;

    WebFormSocketRunnable(StyleDetailWebFormView styleDetailWebFormView) {
        this.view = styleDetailWebFormView;
    }

    @Override
    public final void run() {
        SocketManager.getInstance().sendStatusRequest(this.view.socketRequest);
    }
}
