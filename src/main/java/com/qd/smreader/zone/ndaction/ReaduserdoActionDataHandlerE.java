package com.qd.smreader.zone.ndaction;

import android.os.Bundle;

import com.qd.netprotocol.NdActionData;

import java.io.Serializable;

/**
 * Forwards the NdActionData stored under "action_data" in the bundle to the action's listener.
 */
final class ReaduserdoActionDataHandlerE implements com.qd.smreader.common.CallbackRegistry.Callback
{
    final ReaduserdoNdAction action;

    ReaduserdoActionDataHandlerE(final ReaduserdoNdAction arg3) {
        this.action = arg3;
    }

    @Override
    public final Object call(final Bundle arg4) {
        NdActionData dataO = null;
        if ((this.action.listener != null) && (arg4 != null)) {
            Serializable actionData = arg4.getSerializable("action_data");
            if (actionData != null && actionData instanceof NdActionData) {
                dataO = (NdActionData) actionData;
            }
            // The listener is still invoked with null when the extra is missing or not
            // NdActionData.
            this.action.listener.onSuccess(dataO);
        }
        return null;
    }
}
