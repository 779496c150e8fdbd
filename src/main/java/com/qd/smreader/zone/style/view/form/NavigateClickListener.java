/*
 * On click, creates an NdActionDispatcher for the mock form view's activity and calls dispatchUrl
 * with a null URL and false.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class NavigateClickListener implements View.OnClickListener {
    private final StyleWidgetMockFormView mockView;

    NavigateClickListener(StyleWidgetMockFormView mockView) {
        this.mockView = mockView;
    }

    @Override
    public void onClick(View src) {
        final NdActionDispatcher dispatcher = NdActionDispatcher.create(mockView.getActivity());
        dispatcher.dispatchUrl(null, false);
    }

}
