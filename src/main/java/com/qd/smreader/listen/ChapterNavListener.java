/*
 * Click handler for the listen panel's previous and next chapter buttons. It records a statistics
 * event for the pressed button, then forwards the request to the controller's player listener.
 */
package com.qd.smreader.listen;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;

final class ChapterNavListener implements View.OnClickListener {
    final ListenController controller;

    ChapterNavListener(ListenController ctrl) {
        this.controller = ctrl;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.prevChapter:
                StatisticsHelper.recordEvent(controller.activity, 70004, "阅读—听书—上一章");
                // The player listener may be unset, in which case the event is still recorded but
                // no chapter change happens; other view ids fall through the switch and do
                // nothing.
                if (controller.playerListener != null) {
                    controller.playerListener.onPrevious();
                }
                break;

            case R.id.nextChapter:
                StatisticsHelper.recordEvent(controller.activity, 70004, "阅读—听书—下一章");
                if (controller.playerListener != null) {
                    controller.playerListener.onNext();
                }
                break;
        }
    }
}
