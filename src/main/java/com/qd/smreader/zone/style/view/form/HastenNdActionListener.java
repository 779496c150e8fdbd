/*
 * Reacts to the result of the hasten action: on success it reloads the owning form's style layout,
 * and on failure it does nothing.
 */
package com.qd.smreader.zone.style.view.form;

import com.qd.netprotocol.NdActionData;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;
import com.qd.smreader.zone.style.view.StyleLayout;

final class HastenNdActionListener implements ReaduserdoNdAction.ActionListener {
    final StyleDetailHastenFormView view;

    HastenNdActionListener(StyleDetailHastenFormView view) {
        this.view = view;
    }

    @Override
    public final void onSuccess(NdActionData ndActionData) {
        StyleLayout styleLayout = this.view.getStyleLayout();
        // Nothing is reloaded when the view has no style layout.
        if (styleLayout != null) {
            styleLayout.reload(true, true);
        }
    }

    @Override
    public final void onFailure(NdActionData ndActionData) {
    }
}
