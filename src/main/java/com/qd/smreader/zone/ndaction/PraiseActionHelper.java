package com.qd.smreader.zone.ndaction;

import android.app.Activity;

/**
 * Sends a praise through the readuserdo action named by the praise link.
 */
public final class PraiseActionHelper {

    private PraiseActionHelper() {
    }

    /**
     * Runs the readuserdo action of href (an "ndaction:readuserdo(...)" link) for the activity;
     * listener hears the result. count is the praise state the caller shows before the request.
     */
    public static void sendPraise(Activity activity, String href, String count, NdActionHandler handler,
            ReaduserdoNdAction.ActionListener listener) {
        NdAction.Entity entity = NdAction.Entity.parse(href);
        if (entity == null || !"readuserdo".equals(entity.getName())) {
            if (listener != null) {
                listener.onFailure(null);
            }
            return;
        }
        ReaduserdoNdAction action = new ReaduserdoNdAction();
        action.setActivity(activity);
        action.setListener(listener);
        if (action.handleView(null, entity, handler) < 0 && listener != null) {
            listener.onFailure(null);
        }
    }
}
