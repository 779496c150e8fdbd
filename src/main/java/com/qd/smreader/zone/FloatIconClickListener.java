/*
 * Click handler for the community page's floating icon. It records a statistics event, then opens
 * a PostDialog with the community activity's callback.
 */
package com.qd.smreader.zone;

import android.view.View;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.chat.view.PostDialog;
import com.qd.smreader.common.ActivityStack;

final class FloatIconClickListener implements View.OnClickListener {
    final CommunityActivity activity;

    FloatIconClickListener(CommunityActivity activitys) {
        activity = activitys;
    }

    @Override
    public final void onClick(View view) {
        StatisticsHelper.recordEvent(activity.activity, 30020,
                "\u793e\u533a\u9996\u9875\u60ac\u6d6e\u56fe\u6807\uff08\u514d\u8d39\u53d1\uff09");
        // The dialog is built on the bottom activity of the stack, not on this activity.
        PostDialog dlg = new PostDialog(ActivityStack.getInstance().getBottomActivity());
        dlg.setCallback(activity.callback);
        dlg.show();
    }
}
