/*
 * Result listener for a readuserdo action started by MixActionClickListener: success does nothing,
 * while failure refreshes the mix form view that owns the clicked item.
 */
package com.qd.smreader.zone.style.view.form;

import com.qd.netprotocol.NdActionData;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;

final class ReaduserdoCallback implements ReaduserdoNdAction.ActionListener {
    private final MixActionClickListener parent;

    ReaduserdoCallback(MixActionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(NdActionData data) {
    }

    @Override
    public void onFailure(NdActionData data) {
        StyleWinMixFormView.refreshForm(parent.mixView);
    }
}
