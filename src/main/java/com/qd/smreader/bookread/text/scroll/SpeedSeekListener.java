/*
 * Listens to the speed bar in WaitingDialog. While the user drags, each change shows the popup
 * with the bar's value converted by toInterval and divided by 1000, and restarts the 2 s timer
 * that hides it. The speed is saved and a statistics event recorded only when dragging stops.
 */
package com.qd.smreader.bookread.text.scroll;

import android.view.View;
import android.widget.SeekBar;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;

final class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener {

    final WaitingDialog dialog;

    SpeedSeekListener(WaitingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Saved once per drag rather than on each change.
        ScrollSpeed.saveSpeed(seekBar.getProgress());

        StatisticsHelper.recordEvent(dialog.getContext(), 70015, "阅读-滚屏速度调整");
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) { // 只在用户改变是才显示速度
            if (dialog.speedPop != null && dialog.speedText != null) {
                dialog.speedPop.setVisibility(View.VISIBLE);

                // Truncated to whole units by long division.
                long speed = ScrollSpeed.toInterval(dialog.speedSeekBar.getProgress()) / 1000l;

                String text = String.format(dialog.getContext().getResources().getString(R.string.scroll_speed_value),
                        speed);

                dialog.speedText.setText(text);
            }

            // 控制 弹出元素 的隐藏
            dialog.hidePopupHandler.removeMessages(0);
            // Each change restarts the 2 s count, so the popup hides 2 s after the last movement.
            dialog.hidePopupHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }
}
