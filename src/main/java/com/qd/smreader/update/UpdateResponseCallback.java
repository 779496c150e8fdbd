package com.qd.smreader.update;

import com.nd.android.smartupdate.Response;

/**
 * Receives the update service response, closes the waiting dialog, then forwards the response or
 * null depending on its code.
 */
final class UpdateResponseCallback implements com.nd.android.smartupdate.CallbackListener {
    final boolean showDialog;
    final UpdateInfo request;

    UpdateResponseCallback(UpdateChecker uc, UpdateInfo request, boolean showDialog) {
        this.owner = uc;
        this.request = request;
        this.showDialog = showDialog;
    }

    @Override // com.nd.android.smartupdate.CallbackListener
    public final void a(Response response) {
        // Dismissal comes first so the waiting dialog closes whatever the response code is.
        UpdateChecker.dismissWaitingDialog(owner, owner.showWaitingDialog);
        switch (response.a) {
            case 1:
            case 2:
                UpdateChecker.applyUpdateResponse(owner, request, response, showDialog);
                break;
            // Any code other than 1 or 2 is passed on as a null response, so callers must handle
            // null.
            default:
                UpdateChecker.applyUpdateResponse(owner, request, null, showDialog);
                break;
        }
    }

    final UpdateChecker owner;
}
