/*
 * Routes clicks from the header and both tab rows of ContentActivity by view id: the back view
 * goes to onCommonBack, the right view to the options menu, the three top tabs to selectTopTab
 * with indices 0 to 2, and the two bottom tabs to selectBottomTab with 0 and 1.
 */
package com.qd.smreader.common.content;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;

final class TopTabClickListener
        implements View.OnClickListener {
    final ContentActivity activity;

    TopTabClickListener(ContentActivity contentActivity) {
        activity = contentActivity;
    }

    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back: {
                activity.onCommonBack();
                break;
            }

            case R.id.right_view: {
                activity.openOptionsMenu();
                break;
            }

            case R.id.content_1: {
                // The contents and bookmark top tabs record a statistics event with id 70002 and a
                // tab label before switching; the note tab and the bottom tabs record none.
                StatisticsHelper.recordEvent(activity, 70002, "阅读—目录页—目录tab");
                activity.selectTopTab(0);
                break;
            }

            case R.id.bookmark_1: {
                StatisticsHelper.recordEvent(activity, 70002, "阅读—目录页—书签tab");
                activity.selectTopTab(1);
                break;
            }

            case R.id.booknote_1: {
                activity.selectTopTab(2);
                break;
            }

            case R.id.content_2: {
                activity.selectBottomTab(0);
                break;
            }

            case R.id.bookmark_2: {
                activity.selectBottomTab(1);
                break;
            }
        }
    }
}
