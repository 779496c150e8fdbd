/*
 * Reacts to a byte-read callback from a read-ajax action by submitting a form-data pull for the
 * action's URL and handing the result to a FormViewBuilderListener, which builds form views into
 * this tab's container. The listener carries the mock form view, the tab index, the container and
 * loading views, and the argument bundle that the builder later reads.
 */
package com.qd.smreader.zone.style.view.form;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.ndaction.ReadAjaxNdAction;

final class ActionRequestListener implements ReadAjaxNdAction.ByteReadListener {
    final StyleWidgetMockFormView mockView;
    final LinearLayout container;
    final LinearLayout loadingView;
    final int tabIndex;
    final Bundle args;

    ActionRequestListener(StyleWidgetMockFormView mockView, int tabIndex, LinearLayout container, LinearLayout loadingView, Bundle args) {
        this.mockView = mockView;
        this.tabIndex = tabIndex;
        this.container = container;
        this.loadingView = loadingView;
        this.args = args;
    }

    @Override
    public boolean onByteRead(final int token, final NdAction.Entity e) {
        // A null entity means there is nothing to request; true is still returned.
        if (e != null) {
            if (mockView.dataPullover != null) {
                final DataPullover.Protocol protocol = DataPullover.Protocol.ACT;
                final String uri = UrlUtils.appendDefaultParams(e.getUrl());
                // The tab index goes into the request options; FormViewBuilderListener later
                // compares the options' flag with this tab index and drops a result that belongs
                // to another tab.
                mockView.dataPullover.submitPullWithTag(protocol, token, uri, NdStyleFormData.class, //
                        new DataPullover.RequestOptions(tabIndex), null, new FormViewBuilderListener(this, e), false);
            }
        }
        return true;
    }

}
