/*
 * Click handler for the rolling controller's views; only the exit button acts, hiding the
 * controller and telling its listener that the exit button did it.
 */
package com.qd.smreader.common;

import android.view.View;

import com.app.handyreader.R;

final class RollingClickListener implements View.OnClickListener {
    final RollingController owner;

    RollingClickListener(RollingController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_rolling_exit:
                owner.hide();
                // Reports true here, while dismiss reports false for the same hide.
                if (owner.listener != null) {
                    owner.listener.onVisibilityChanged(true);
                }
                break;
        }
    }

}
