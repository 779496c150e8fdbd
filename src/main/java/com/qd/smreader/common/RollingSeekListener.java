/*
 * Reacts to the rolling speed bar. Each progress change shows the speed label as a percentage and
 * restarts the one-second timer that hides it. A user drag stores the new speed with false as the
 * last argument, and releasing the bar stores the current speed again with true.
 */
package com.qd.smreader.common;

import android.view.View;
import android.widget.SeekBar;

import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;

final class RollingSeekListener implements SeekBar.OnSeekBarChangeListener {

    final RollingController owner;

    RollingSeekListener(RollingController owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls, such as those from show, still show the label but are
        // not stored.
        if (fromUser) {
            ReaderSettings.getInstance().setRollingSpeed(ReaderSettings.getInstance().getRollingMode(), progress, false);
        }

        if (owner.label != null) {
            owner.label.setVisibility(View.VISIBLE);
        }
        // Dropping the pending hide keeps the label up until one second after the last change.
        if (owner.handler.hasMessages(1635)) {
            owner.handler.removeMessages(1635);
        }
        owner.handler.sendEmptyMessageDelayed(1635, 1000);

        if (owner.label != null && progress >= 0 && progress <= 100) {
            // Example: progress 99, the bar's maximum, shows 100%, and 50 shows 50%.
            owner.label.setText(new StringBuilder().append(progress == 99 ? 100 : progress)
                    .append("%").toString());
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Stores only while the activity is alive and the call is on the main thread.
        if (owner.activity != null && !owner.activity.isFinishing() && AppUtils.isMainThread()) {
            ReaderSettings.getInstance().setRollingSpeed(ReaderSettings.getInstance().getRollingMode(),
                    ReaderSettings.getInstance().getRollingSpeed(), true);
        }
    }
}
