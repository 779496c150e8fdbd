/*
 * Dispatches a page form's action URL through an NdActionDispatcher when tapped, passing true as
 * the second argument.
 */
package com.qd.smreader.zone.style.view.form;

import android.app.Activity;
import android.view.View;

import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class PageFormActionClickListener implements View.OnClickListener {
    private final String actionUrl;
    private final StyleWidgetPageFormView pageView;

    PageFormActionClickListener(StyleWidgetPageFormView pageView, String actionUrl) {
        this.pageView = pageView;
        this.actionUrl = actionUrl;
    }

    @Override
    public void onClick(View view) {
        // The page view's context is cast to Activity, so the view must sit in an activity context
        // or the cast throws ClassCastException.
        final NdActionDispatcher dispatcher = NdActionDispatcher.create((Activity) pageView.getContext());
        dispatcher.dispatchUrl(actionUrl, true);
    }

}
