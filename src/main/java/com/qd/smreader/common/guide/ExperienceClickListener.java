/*
 * Click handler for the guide's experience button. It closes the guide activity and clears chat
 * data, then, for some tutorial types, opens UserChangePartyActivity based on first install or on
 * a version number parsed from ApplicationInit.deviceToken.
 */
package com.qd.smreader.common.guide;

import android.content.Intent;
import android.view.View;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookshelf.usergrade.UserChangePartyActivity;
import com.qd.smreader.chat.socket.SocketManager;
import com.qd.smreader.base.util.EventTracker;
import com.qd.smreader.util.install.InstallState;

final class ExperienceClickListener implements View.OnClickListener {
    final ShelfGuideActivity activity;

    ExperienceClickListener(ShelfGuideActivity shelfguideactivity) {
        activity = shelfguideactivity;
    }

    public final void onClick(View v) {
        activity.finish();
        SocketManager.getInstance();
        SocketManager.clearChatData();

        // Type 1 stops after clearing; any other value, including the default sentinel when no
        // tutorials extra was passed, continues to the checks below.
        if (activity.tutorialType != 1) {
            if (InstallState.isFirstInstall()) {
                Intent intent = new Intent(activity, UserChangePartyActivity.class);
                activity.startActivity(intent);
            } else if (ApplicationInit.deviceToken != null) {
                    EventTracker.track("version name", ApplicationInit.deviceToken);
                    // Float.valueOf throws if the token is not numeric. For example "1.5" gives
                    // 1.5, below 1.61, so the party screen opens; "2.0" opens nothing.
                    float version = Float.valueOf(ApplicationInit.deviceToken).floatValue();
                    if (version < 1.61){
                        Intent intent = new Intent(activity, UserChangePartyActivity.class);
                        activity.startActivity(intent);
                    }
            }
        }
    }
}
