/*
 * Update-server callback that first hides the waiting dialog and then calls
 * UpdateChecker.applyResponse with the saved request and showDialog flag. It passes the response
 * only for result codes 1 and 2, and null for every other code.
 */
package com.qd.smreader.update;

import com.nd.android.smartupdate.Response;

final class UpdateResponseCallback implements com.nd.android.smartupdate.CallbackListener {
    final boolean showDialog;
    final UpdateInfo request;

    UpdateResponseCallback(UpdateChecker uc, UpdateInfo request, boolean showDialog) {
        this.owner = uc;
        this.request = request;
        this.showDialog = showDialog;
    }

    @Override // com.nd.android.smartupdate.CallbackListener
    public final void onResponse(Response response) {
        owner.dismissWaiting(owner.showWaitingDialog);
        switch (response.resultCode) {
            case 1:
            case 2:
                owner.applyResponse(request, response, showDialog);
                break;
            default:
                owner.applyResponse(request, null, showDialog);
                break;
        }
    }

    final UpdateChecker owner;
}
