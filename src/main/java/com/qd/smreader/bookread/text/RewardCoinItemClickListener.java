/*
 * Handles a tap on one coin option of the reward screen. It clears the custom coin field and moves
 * focus from both edit fields to a placeholder view. It then stores this option's index as
 * selectedIndex and has the activity redraw the selection. Finally it empties the comment field
 * and sets its hint to commentHint when rewardMode is false, or to the hint for the selected index
 * when it is true.
 */
package com.qd.smreader.bookread.text;

import android.view.View;
import android.widget.EditText;

import com.app.handyreader.R;

final class RewardCoinItemClickListener implements View.OnClickListener {
    final ReWardActivity activity;
    final int index;
    final String[] hints;

    RewardCoinItemClickListener(ReWardActivity rewardActivity, int i, String[] strArr) {
        activity = rewardActivity;
        index = i;
        hints = strArr;
    }

    @Override
    public final void onClick(View v) {
        EditText coinEdit = (EditText) activity.rootView.findViewById(R.id.editText_coin);
        coinEdit.setText("");
        coinEdit.clearFocus();
        ((EditText) activity.rootView
                .findViewById(R.id.editText_content)).clearFocus();
        activity.rootView.findViewById(
                R.id.edit_clearfocus).requestFocus();
        activity.selectedIndex = index;
        ReWardActivity.refreshCoinSelection(activity);

        EditText content = (EditText) activity.rootView
                .findViewById(R.id.editText_content);
        if (!activity.rewardMode) {
            content.setText("");
            content.setHint(activity.commentHint);
        } else {
            content.setText("");
            // hints needs an entry for this index, or this throws ArrayIndexOutOfBoundsException.
            content.setHint(hints[activity.selectedIndex]);
        }
    }
}
