/*
 * Runs a mix form item's action URL when tapped: readuserdo actions go through
 * NdActionDispatcher.readUserDo with a ReaduserdoCallback that refreshes the form on failure, and
 * any other URL is dispatched as is. Nothing happens without an activity.
 */
package com.qd.smreader.zone.style.view.form;

import android.app.Activity;
import android.view.View;

import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class MixActionClickListener implements View.OnClickListener {
    private final String actionUrl;
    final StyleWinMixFormView mixView;

    MixActionClickListener(StyleWinMixFormView mixView, String actionUrl) {
        this.mixView = mixView;
        this.actionUrl = actionUrl;
    }

    @Override
    public void onClick(View view) {
        final Activity activity = mixView.getActivity();
        if (activity != null) {
            final NdAction.Entity entity = NdAction.Entity.parse(actionUrl);
            // A URL that doesn't parse to an entity takes the general dispatch path below.
            if (entity != null && "readuserdo".equals(entity.getName())) {
                NdActionDispatcher.readUserDo(activity, actionUrl, "", null, new ReaduserdoCallback(this));
            } else {
                final NdActionDispatcher dispatcher = NdActionDispatcher.create(activity);
                dispatcher.dispatchUrl(actionUrl, true);
            }
        }
    }

}
