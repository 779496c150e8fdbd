/*
 * Routes taps in the sleep-timer panel to ListenClock's static helpers. Each preset button clears
 * the old check mark, starts a minute countdown or a count limit, shows its own check mark, saves
 * its state name and closes the dialog. The cancel button stops the timer, and the empty area only
 * closes the dialog. The order inside each branch matters because startClock calls cancelTimer,
 * which hides the selection and saves an empty state.
 */
package com.qd.smreader.listen;

import android.view.View;

import com.app.handyreader.R;

final class ClockClickListener implements View.OnClickListener {
   /**
    * The clock whose dialog, check mark, timer and saved state every branch changes.
    */
   final ListenClock owner;

   ClockClickListener(ListenClock owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      switch(view.getId()) {
      // A tap outside the option rows closes the dialog and leaves any running timer alone.
      case R.id.clock_setting_empty:
         ListenClock.dismissDialog(this.owner);
         break;
      case R.id.clock_15:
         ListenClock.clearSelectedView(this.owner);
         // A count of -1 means no count limit, so startClock builds a countdown of 15 × 60000 =
         // 900000 ms.
         ListenClock.startClock(this.owner, 15, -1);
         // The check mark is a child of the tapped row, so it is looked up on the row itself.
         ListenClock.showSelectedView(this.owner, view.findViewById(R.id.clock_15_select));
         // This must come after startClock. Its cancelTimer saves "" and hides the selection, so
         // doing this earlier would leave "" stored in place of "clock_15".
         ListenClock.storeClockState(this.owner, ListenClock.getClockStateName(view));
         ListenClock.dismissDialog(this.owner);
         break;
      case R.id.clock_30:
         ListenClock.clearSelectedView(this.owner);
         ListenClock.startClock(this.owner, 30, -1);
         ListenClock.showSelectedView(this.owner, view.findViewById(R.id.clock_30_select));
         ListenClock.storeClockState(this.owner, ListenClock.getClockStateName(view));
         ListenClock.dismissDialog(this.owner);
         break;
      case R.id.clock_60:
         ListenClock.clearSelectedView(this.owner);
         ListenClock.startClock(this.owner, 60, -1);
         ListenClock.showSelectedView(this.owner, view.findViewById(R.id.clock_60_select));
         ListenClock.storeClockState(this.owner, ListenClock.getClockStateName(view));
         ListenClock.dismissDialog(this.owner);
         break;
      case R.id.clock_90:
         ListenClock.clearSelectedView(this.owner);
         ListenClock.startClock(this.owner, 90, -1);
         ListenClock.showSelectedView(this.owner, view.findViewById(R.id.clock_90_select));
         ListenClock.storeClockState(this.owner, ListenClock.getClockStateName(view));
         ListenClock.dismissDialog(this.owner);
         break;
      case R.id.clock_2c:
         ListenClock.clearSelectedView(this.owner);
         // Minutes of -1 skip the countdown, and the count 2 goes into remainingMinutes for
         // tickMinute to decrement.
         ListenClock.startClock(this.owner, -1, 2);
         ListenClock.showSelectedView(this.owner, view.findViewById(R.id.clock_2c_select));
         ListenClock.storeClockState(this.owner, ListenClock.getClockStateName(view));
         ListenClock.dismissDialog(this.owner);
         break;
      case R.id.clock_4c:
         ListenClock.clearSelectedView(this.owner);
         ListenClock.startClock(this.owner, -1, 4);
         ListenClock.showSelectedView(this.owner, view.findViewById(R.id.clock_4c_select));
         ListenClock.storeClockState(this.owner, ListenClock.getClockStateName(view));
         ListenClock.dismissDialog(this.owner);
         break;
      case R.id.clock_6c:
         ListenClock.clearSelectedView(this.owner);
         ListenClock.startClock(this.owner, -1, 6);
         ListenClock.showSelectedView(this.owner, view.findViewById(R.id.clock_6c_select));
         ListenClock.storeClockState(this.owner, ListenClock.getClockStateName(view));
         ListenClock.dismissDialog(this.owner);
         break;
      case R.id.clock_10c:
         ListenClock.clearSelectedView(this.owner);
         ListenClock.startClock(this.owner, -1, 10);
         ListenClock.showSelectedView(this.owner, view.findViewById(R.id.clock_10c_select));
         ListenClock.storeClockState(this.owner, ListenClock.getClockStateName(view));
         ListenClock.dismissDialog(this.owner);
         break;
      case R.id.clock_cancel:
         // cancelTimer also resets the count to -1 and sends the idle label to the callback with
         // active set to false.
         ListenClock.clearSelectedView(this.owner);
         ListenClock.storeClockState(this.owner, "");
         this.owner.cancelTimer();
         ListenClock.dismissDialog(this.owner);
         break;
      default:
         break;
      }

   }
}
