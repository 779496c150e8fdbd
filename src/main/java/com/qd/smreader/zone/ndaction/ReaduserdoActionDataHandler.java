/*
 * Callback-registry handler that pulls the serializable "action_data" entry from the given Bundle
 * and passes it to the owning action's listener.
 */
package com.qd.smreader.zone.ndaction;

import android.os.Bundle;

import com.qd.netprotocol.NdActionData;

import java.io.Serializable;

final class ReaduserdoActionDataHandler implements com.qd.smreader.common.CallbackRegistry.Callback
{
    final ReaduserdoNdAction action;

    ReaduserdoActionDataHandler(final ReaduserdoNdAction action) {
        this.action = action;
    }

    @Override
    public final Object call(final Bundle extras) {
        NdActionData data = null;
        // Nothing is called when the listener or the Bundle is null. Otherwise the listener is
        // always called, with null when the entry is missing or is not NdActionData.
        if ((this.action.listener != null) && (extras != null)) {
            Serializable actionData = extras.getSerializable("action_data");
            if (actionData != null && actionData instanceof NdActionData) {
                data = (NdActionData) actionData;
            }
            this.action.listener.onSuccess(data);
        }
        // The registry receives no value back from this handler.
        return null;
    }
}
