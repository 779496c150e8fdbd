/*
 * Same handling as the other registry handlers of this action: the Bundle's "action_data" entry
 * goes to the action's listener through onSuccess.
 */
package com.qd.smreader.zone.ndaction;

import android.os.Bundle;

import com.qd.netprotocol.NdActionData;

import java.io.Serializable;

final class ReaduserdoActionDataHandlerB implements com.qd.smreader.common.CallbackRegistry.Callback
{
    final ReaduserdoNdAction action;

    ReaduserdoActionDataHandlerB(final ReaduserdoNdAction action) {
        this.action = action;
    }

    @Override
    public final Object call(final Bundle bundle) {
        NdActionData data = null;
        // A null listener or Bundle skips the call entirely, while a present Bundle without a
        // valid entry still calls onSuccess, with null.
        if ((this.action.listener != null) && (bundle != null)) {
            Serializable actionData = bundle.getSerializable("action_data");
            // The instanceof check alone already rejects null, so any other serializable type
            // under this key becomes null as well.
            if (actionData != null && actionData instanceof NdActionData) {
                data = (NdActionData) actionData;
            }
            this.action.listener.onSuccess(data);
        }
        return null;
    }
}
