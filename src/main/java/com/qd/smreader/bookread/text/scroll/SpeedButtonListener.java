/*
 * Handles the slower, faster and quit buttons of WaitingDialog. Slower and faster move the speed
 * bar by 10 within its range, save the new speed, show the popup with the value divided by 1000,
 * and restart the 2 s timer that hides it. Quit dismisses the dialog, then posts a QuitRunnable
 * with a short delay.
 */
package com.qd.smreader.bookread.text.scroll;

import android.view.View;

import com.app.handyreader.R;

final class SpeedButtonListener implements View.OnClickListener {

    final WaitingDialog dialog;

    SpeedButtonListener(WaitingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.tortoise: {
                int progress = dialog.speedSeekBar.getProgress();
                // Clamped at zero, e.g. progress 5 gives -5 and the bar is set to 0.
                int seek = progress - 10;
                if (seek < 0) {
                    dialog.speedSeekBar.setProgress(0);
                } else {
                    dialog.speedSeekBar.setProgress(seek);
                }
                ScrollSpeed.saveSpeed(dialog.speedSeekBar.getProgress());

                if (dialog.speedPop != null && dialog.speedText != null) {
                    dialog.speedPop.setVisibility(View.VISIBLE);

                    // Integer division, so the shown value is truncated to whole units, e.g. 4500
                    // shows 4.
                    long speed = ScrollSpeed.toInterval(dialog.speedSeekBar.getProgress()) / 1000;

                    String text = String.format(dialog.getContext().getResources().getString(R.string.scroll_speed_value),
                            speed);

                    dialog.speedText.setText(text);
                }

                // 控制 弹出元素 的隐藏
                dialog.hidePopupHandler.removeMessages(0);
                // Removing the pending message first restarts the 2 s count, so the popup stays up
                // 2 s after the last press.
                dialog.hidePopupHandler.sendEmptyMessageDelayed(0, 2000);
                break;
            }

            case R.id.rabit: {
                int progress = dialog.speedSeekBar.getProgress();
                int max = dialog.speedSeekBar.getMax();
                // Clamped at the bar's maximum, which WaitingDialog sets to 470, e.g. 465 plus 10
                // is set to 470.
                int seek = progress + 10;
                if (seek > max) {
                    dialog.speedSeekBar.setProgress(max);
                } else {
                    dialog.speedSeekBar.setProgress(seek);
                }
                ScrollSpeed.saveSpeed(dialog.speedSeekBar.getProgress());

                if (dialog.speedPop != null && dialog.speedText != null) {
                    dialog.speedPop.setVisibility(View.VISIBLE);

                    long speed = ScrollSpeed.toInterval(dialog.speedSeekBar.getProgress()) / 1000;

                    String text = String.format(dialog.getContext().getResources().getString(R.string.scroll_speed_value),
                            speed);

                    dialog.speedText.setText(text);
                }

                // 控制 弹出元素 的隐藏
                dialog.hidePopupHandler.removeMessages(0);
                dialog.hidePopupHandler.sendEmptyMessageDelayed(0, 2000);
                break;
            }

            case R.id.quit:
                // Dismissing first runs WaitingDialog.onDismiss, which resumes rolling before the
                // quit runnable is posted.
                dialog.dismiss();

                // 退出滚屏
                dialog.postShortDelayed(new QuitRunnable(this));
                break;

            default:
                break;
        }
    }
}
