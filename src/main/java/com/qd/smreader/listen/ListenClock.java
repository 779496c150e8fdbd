/*
 * Implements a sleep timer for listening, chosen from a bottom dialog of presets. A preset either
 * runs a wall-clock countdown or sets a count that tickMinute decrements. The content view is
 * inflated once in the constructor and reused by every dialog that createDialog builds.
 * ClockClickListener drives the static helpers, ClockCountDown reports each minute, and
 * ClockCallback receives label text and finish events. The selection, count and timer are shared
 * state that cancelTimer resets together. The chosen preset's name is saved under "clockState" in
 * the "ClockSetting" preferences.
 */
package com.qd.smreader.listen;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.handyreader.R;
import com.qd.smreaderlib.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ListenClock {
   /**
    * formatFinishTime parses "00:00" with this same formatter, so its time-zone offset cancels out
    * when it formats a duration.
    */
   private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
   Activity activity;
   ClockCountDown countDownTimer;
   Dialog dialog;
   /**
    * The check-mark view now shown, or null. clearSelectedView and cancelTimer hide it and drop
    * the reference.
    */
   View selectedView;
   /**
    * Count left for count-based presets. A value of -1 means no count limit is active.
    */
   int remainingMinutes = -1;
   private View.OnClickListener clickListener = new ClockClickListener(this);
   ClockCallback callback;
   View contentView;
   private View settingView;

   /**
    * Maps a preset row to the name saved in preferences. Null, the cancel row or any other view
    * gives "".
    */
   static String getClockStateName(View view) {
      String state = "";
      if(view != null) {
         switch(view.getId()) {
         case R.id.clock_15:
            state = "clock_15";
            break;
         case R.id.clock_30:
            state = "clock_30";
            break;
         case R.id.clock_60:
            state = "clock_60";
            break;
         case R.id.clock_90:
            state = "clock_90";
            break;
         case R.id.clock_2c:
            state = "clock_2c";
            break;
         case R.id.clock_4c:
            state = "clock_4c";
            break;
         case R.id.clock_6c:
            state = "clock_6c";
            break;
         case R.id.clock_10c:
            state = "clock_10c";
            break;
         default:
            break;
         }
      }
      return state;
   }

   static void clearSelectedView(ListenClock clock) {
      if(clock.selectedView != null) {
         clock.selectedView.setVisibility(View.GONE);
         clock.selectedView = null;
      }
   }

   // A positive minute count starts a countdown; otherwise the count is taken from the second argument.
   static void startClock(ListenClock clock, int minutes, int count) {
      // This stops any running countdown, hides the selection and saves "". Callers must therefore
      // show the new selection and store the state afterwards.
      clock.cancelTimer();
      // This is set even for minute presets, where count is -1, so tickMinute then never
      // decrements.
      clock.remainingMinutes = count;
      if(minutes > 0) {
         // The multiplication is done in long, e.g. 90 minutes gives 5400000 ms.
         clock.countDownTimer = clock.new ClockCountDown(minutes * 60000L);
         clock.countDownTimer.start();
      } else if(clock.remainingMinutes > 0 && clock.callback != null) {
         String text;
         if(clock.activity != null) {
            text = clock.activity.getString(R.string.listen_clock_c, "" + clock.remainingMinutes);
         } else {
            text = "";
         }

         // Count presets report at once, e.g. count 4 fills listen_clock_c with "4". Minute
         // presets report through onTick.
         clock.callback.onTimerUpdate(text, true);
      }
   }

   static void showSelectedView(ListenClock clock, View view) {
      if(view != null) {
         clock.selectedView = view;
         clock.selectedView.setVisibility(View.VISIBLE);
      }
   }

   static void storeClockState(ListenClock clock, String state) {
      clock.saveClockState(state);
   }

   static void dismissDialog(ListenClock clock) {
      if(clock.dialog != null) {
         clock.dialog.dismiss();
         clock.dialog = null;
      }
   }

   /**
    * Inflates the panel, binds all ten clickable ids to one shared listener, and keeps the
    * settings container.
    */
   public ListenClock(Activity activity, ClockCallback callback) {
      this.activity = activity;
      this.callback = callback;
      if(this.contentView == null) {
         View view = View.inflate(this.activity, R.layout.layout_listen_clock, null);
         view.findViewById(R.id.clock_15).setOnClickListener(this.clickListener);
         view.findViewById(R.id.clock_30).setOnClickListener(this.clickListener);
         view.findViewById(R.id.clock_60).setOnClickListener(this.clickListener);
         view.findViewById(R.id.clock_90).setOnClickListener(this.clickListener);
         view.findViewById(R.id.clock_2c).setOnClickListener(this.clickListener);
         view.findViewById(R.id.clock_4c).setOnClickListener(this.clickListener);
         view.findViewById(R.id.clock_6c).setOnClickListener(this.clickListener);
         view.findViewById(R.id.clock_10c).setOnClickListener(this.clickListener);
         view.findViewById(R.id.clock_cancel).setOnClickListener(this.clickListener);
         view.findViewById(R.id.clock_setting_empty).setOnClickListener(this.clickListener);
         this.contentView = view;
         this.settingView = this.contentView.findViewById(R.id.layout_clock_setting);
      }

   }

   public final void setCallback(ListenClock.ClockCallback callback) {
      this.callback = callback;
   }

   /**
    * This also calls cancelTimer, so closing the dialog this way clears any running timer and the
    * saved state.
    */
   public final void hideDialog() {
      if(this.dialog != null && this.dialog.isShowing()) {
         this.dialog.dismiss();
      }

      this.dialog = null;
      this.cancelTimer();
   }

   public static void release() {
      // Nothing to release.
   }

   /**
    * A new dialog is built only when none exists or the current one is hidden. A showing dialog is
    * left as it is, and nothing happens without an activity.
    */
   public final void showDialog() {
      if(this.activity != null) {
         if(this.dialog == null) {
            this.dialog = this.createDialog(this.contentView);
         } else if(!this.dialog.isShowing()) {
            this.dialog = this.createDialog(this.contentView);
         }
      }

   }

   private void saveClockState(String state) {
      Activity context;
      if((context = this.activity) != null) {
         // Mode 0 is MODE_PRIVATE, and commit writes synchronously before returning.
         context.getSharedPreferences("ClockSetting", 0).edit().putString("clockState", state).commit();
      }

   }

   // Remaining time as HH:mm, with one minute added.
   private static String formatFinishTime(long millisUntilFinished) {
      String time;
      try {
         // Parsing "00:00" gives local midnight, which offsets the zone when formatting. For
         // example, 1500000 ms left plus 60000 gives "00:26".
         Date midnight = TIME_FORMAT.parse("00:00");
         time = TIME_FORMAT.format(new Date(millisUntilFinished + midnight.getTime() + 60000L));
      } catch (ParseException e) {
         Logger.error(e);
         time = "";
      }

      return time;
   }

   /**
    * Undoes everything a preset sets: stops the countdown, sets the count to -1, reports the idle
    * label inactive, saves "" and hides the check mark.
    */
   public final void cancelTimer() {
      if(this.countDownTimer != null) {
         this.countDownTimer.cancel();
         this.countDownTimer = null;
      }

      this.remainingMinutes = -1;
      String text;
      if(this.callback != null) {
         if(this.activity != null) {
            text = this.activity.getString(R.string.listen_clock);
         } else {
            text = "";
         }

         this.callback.onTimerUpdate(text, false);
      }

      this.saveClockState("");
      if(this.selectedView != null) {
         this.selectedView.setVisibility(View.GONE);
         this.selectedView = null;
      }

   }

   /**
    * Decrements the count and returns whether playback may go on. With no count active, it returns
    * true. Count 2: the first call leaves 1, reports "1" and returns true; the second reaches 0,
    * resets to -1, calls onClockFinished and returns false.
    */
   public final boolean tickMinute() {
      boolean keepPlaying = false;
      if(this.remainingMinutes > 0) {
         --this.remainingMinutes;
         String text;
         if(this.remainingMinutes > 0) {
            if(this.callback != null) {
               if(this.activity != null) {
                  text = this.activity.getString(R.string.listen_clock_c, this.remainingMinutes + "");
               } else {
                  text = "";
               }

               this.callback.onTimerUpdate(text, true);
            }

            keepPlaying = true;
         } else {
            this.remainingMinutes = -1;
            if(this.callback != null) {
               this.callback.onClockFinished();
            }
         }
      } else {
         keepPlaying = true;
      }

      return keepPlaying;
   }

   private Dialog createDialog(View view) {
      // A full-width bottom dialog, 20 px lower than its default position, at 0.9 alpha, with its
      // height taken from the content.
      Dialog dialog = new Dialog(this.activity, R.style.BottomDialog);
      dialog.setContentView(view);
      Window window;
      (window = dialog.getWindow()).setGravity(Gravity.BOTTOM);
      window.setWindowAnimations(R.style.BottomDialogStyle);
      WindowManager.LayoutParams attributes;
      (attributes = window.getAttributes()).x = 0;
      attributes.y = -20;
      attributes.width = this.activity.getResources().getDisplayMetrics().widthPixels;
      // A spec of 0 is MeasureSpec.UNSPECIFIED, so the view measures to its natural height.
      view.measure(0, 0);
      attributes.height = view.getMeasuredHeight();
      attributes.alpha = 0.9F;
      window.setAttributes(attributes);
      dialog.show();
      // On dismiss, the shared content view is detached so the next createDialog can reuse it.
      dialog.setOnDismissListener(new ClockDismissListener(this));
      return dialog;
   }

   public interface ClockCallback {
      void onClockFinished();

      /**
       * active is true while a countdown or count runs and false after cancelTimer.
       */
      void onTimerUpdate(String text, boolean active);
   }

   final class ClockCountDown extends CountDownTimer {
      public ClockCountDown(long millisInFuture) {
         // Ticks once every 60000 ms, so the label changes each minute.
         super(millisInFuture, 60000L);
      }

      @Override
      public final void onTick(long millisUntilFinished) {
         if(ListenClock.this.callback != null) {
            // The label is the time left from formatFinishTime, not the clock time at which the
            // timer ends.
            ListenClock.this.callback.onTimerUpdate(formatFinishTime(millisUntilFinished), true);
         }

      }

      @Override
      public final void onFinish() {
         if(ListenClock.this.callback != null) {
            ListenClock.this.callback.onClockFinished();
         }

      }
   }
}
