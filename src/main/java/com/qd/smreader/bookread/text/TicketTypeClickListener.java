/*
 * Click action for one ticket type. It stores this listener's index as the activity's
 * selectedIndex and refreshes the type selection. When an edit box was given, it also clears the
 * box and shows the ticketHints entry for that index.
 */
package com.qd.smreader.bookread.text;

import android.view.View;
import android.widget.EditText;

final class TicketTypeClickListener implements View.OnClickListener {
    final TicketActivity activity;
    final int            index;
    final EditText       editText;

    TicketTypeClickListener(TicketActivity ticketActivity, int index, EditText editText) {
        this.activity = ticketActivity;
        this.index = index;
        this.editText = editText;
    }

    @Override
    public final void onClick(View view) {
        this.activity.selectedIndex = this.index;
        TicketActivity.updateTypeSelection(this.activity);
        if (this.editText != null) {
            this.editText.setText("");
            this.editText.setHint(this.activity.ticketHints[this.index]);
        }
    }
}
