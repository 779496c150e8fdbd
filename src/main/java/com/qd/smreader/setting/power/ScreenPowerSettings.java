/*
 * Builds the screen and power dialogs of the settings screen: day/night hours and brightness,
 * low-battery brightness, and wireless connection. Each dialog is filled from the shared SavePower
 * instance and wired to small listener classes that receive this object and use its activity and
 * savePower fields. Seek bar listeners preview brightness live, confirm listeners store values
 * into savePower and save, and the brightness cancel listeners restore the brightness for the
 * saved mode. An hour-range error shows a message whose confirm reopens a fresh day/night dialog.
 */
package com.qd.smreader.setting.power;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.app.handyreader.R;
import com.qd.smreader.AdaptConfig;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.view.ViewHelper;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;

public final class ScreenPowerSettings {
    /**
     * Used to create the dialog builders and inflate their layouts.
     */
    private Context     context;
    /**
     * Package-visible so the listeners can change this activity's window brightness.
     */
    Activity      activity;
    /**
     * Shared instance from SavePower.getInstance; listeners in this package read and write it
     * directly.
     */
    SavePower           savePower;

    public ScreenPowerSettings(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.savePower = SavePower.getInstance();
    }

    /**
     * Builds the day/night dialog without showing it, so callers must call show. Each spinner
     * position is set from the saved hour, so a list position doubles as the hour value that
     * DayNightConfirmListener reads back.
     */
    public final Dialog createDayNightDialog() {
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(context);
        builder.setTitle(R.string.set_label_dayNight);
        View dayNightView = LayoutInflater.from(context)
                .inflate(R.layout.view_daynight, null);
        
        Spinner dayStartSpinner = (Spinner) dayNightView.findViewById(R.id.dayStartHour);
        // The cast needs the layout to give the spinner an ArrayAdapter; its drop-down rows use
        // the platform multi-choice item layout.
        ArrayAdapter<?> dsta = (ArrayAdapter<?>) dayStartSpinner.getAdapter();
        dsta.setDropDownViewResource(android.R.layout.select_dialog_multichoice);
        dayStartSpinner.setSelection(savePower.getDayStartHour());

        Spinner dayEndSpinner = (Spinner) dayNightView.findViewById(R.id.dayEndHour);
        ArrayAdapter<?> dea = (ArrayAdapter<?>) dayEndSpinner.getAdapter();
        dea.setDropDownViewResource(android.R.layout.select_dialog_multichoice);
        dayEndSpinner.setSelection(savePower.getDayEndHour());

        TextView setDayLightTextView = (TextView) dayNightView.findViewById(R.id.setDayLightTextView);
        SeekBar setDaySeekBar = (SeekBar) dayNightView.findViewById(R.id.setDaySeekBar);
        // Progress is set before the listener is attached below, so the initial value causes no
        // brightness preview.
        setDaySeekBar.setProgress(savePower.getDayBrightness());
        // The label uses the same progress-over-maximum form that the listener keeps up to date,
        // e.g. "40/100".
        setDayLightTextView.setText(savePower.getDayBrightness() + "/" + setDaySeekBar.getMax());

        DayBrightnessListener daySeekBarChangeListener = new DayBrightnessListener(this,setDayLightTextView);
        ViewHelper.setSeekBarTouchGuard(setDaySeekBar);
        setDaySeekBar.setOnSeekBarChangeListener(daySeekBarChangeListener);

        Spinner nightStartSpinner = (Spinner) dayNightView.findViewById(R.id.nightStartHour);
        ArrayAdapter<?> nsta = (ArrayAdapter<?>) nightStartSpinner.getAdapter();
        nsta.setDropDownViewResource(android.R.layout.select_dialog_multichoice);
        nightStartSpinner.setSelection(savePower.getNightStartHour());
        
        Spinner nightEndSpinner = (Spinner) dayNightView.findViewById(R.id.nightEndHour);
        ArrayAdapter<?> nea = (ArrayAdapter<?>) nightEndSpinner.getAdapter();
        nea.setDropDownViewResource(android.R.layout.select_dialog_multichoice);
        nightEndSpinner.setSelection(savePower.getNightEndHour());

        TextView setNightLightTextView = (TextView) dayNightView.findViewById(R.id.setNightLightTextView);
        SeekBar setNightSeekBar = (SeekBar) dayNightView.findViewById(R.id.setNightSeekBar);
        // As for the day bar, progress is set before the listener exists, so opening the dialog
        // does not change the window brightness.
        setNightSeekBar.setProgress(savePower.getNightBrightness());
        setNightLightTextView.setText(savePower.getNightBrightness() + "/" + setNightSeekBar.getMax());

        NightBrightnessListener nightSeekBarChangeListener = new NightBrightnessListener(this,setNightLightTextView);
        ViewHelper.setSeekBarTouchGuard(setNightSeekBar);
        setNightSeekBar.setOnSeekBarChangeListener(nightSeekBarChangeListener);
        builder.setView(dayNightView);
        // Confirm checks and stores hours and brightness; cancel restores the brightness for the
        // saved mode, undoing seek bar previews.
        builder.setPositiveButton(R.string.common_btn_confirm,
                        new DayNightConfirmListener(this,
                                dayStartSpinner, 
                                dayEndSpinner,
                                setDaySeekBar,
                                nightStartSpinner,
                                nightEndSpinner,
                                setNightSeekBar))
               .setNegativeButton(R.string.cancel, new ApplySavedPowerListener(this));
        return builder.create();
    }
    
    /**
     * Shows the error at once; its confirm builds and shows a new day/night dialog filled from the
     * saved values, so the rejected hours are not kept.
     */
    public final void showNightTimeError() {
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(context);
        builder.setTitle(R.string.set_label_screenWait)
               .setMessage(R.string.set_label_nightTimeError)
               .setPositiveButton(R.string.common_btn_confirm, new ReopenDialogListener(this)).show();
    }
    
    /**
     * Builds, without showing, a one-seek-bar dialog for low-battery brightness; confirm stores
     * the value and cancel restores the brightness for the saved mode.
     */
    public final Dialog createLowBatteryDialog() {
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(context);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_screen_light, null);
        TextView progressTextView = (TextView) layout.findViewById(R.id.progressValue);
        SeekBar seekBar = (SeekBar) layout.findViewById(R.id.seekBar);

        builder.setTitle(R.string.set_label_lowBattery);
        progressTextView.setText(savePower.getLowBatteryBrightness() + "/" + seekBar.getMax());
        // Set before the listener is attached, so only user changes after opening preview the
        // brightness.
        seekBar.setProgress(savePower.getLowBatteryBrightness());
        
        LowBatteryBrightnessListener seekBarChangeListener = new LowBatteryBrightnessListener(this,progressTextView);
        ViewHelper.setSeekBarTouchGuard(seekBar);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        builder.setView(layout);
        builder.setPositiveButton(R.string.common_btn_confirm,new LowBatteryConfirmListener(this, seekBar))
               .setNegativeButton(R.string.cancel, new LowBatteryCancelListener(this));
        return builder.create();
    }
    
    public final Dialog createWirelessDialog() {
        // One-element array shared by reference with both listeners: the choice listener writes
        // the checked state into it and the confirm listener reads index 0.
        final boolean[] choices = { savePower.isWirelessConnectEnabled() };
        int resId;
        // The item labels come from one of two array resources, chosen by the WLAN flag in
        // AdaptConfig.
        if (AdaptConfig.getInstance().isChangeToWlanEnabled()) {
            resId = R.array.set_select_wirelessconnection_items_wlan;
        } else {
            resId = R.array.set_select_wirelessconnection_items;
        }
        // Cancel uses a handler that does nothing, so the stored wireless state stays as it was.
        return new BaseAlertDialog.Builder(context).setTitle(R.string.set_label_wirelessConnect)
                .setMultiChoiceItems(resId, choices, new WirelessChoiceListener(this, choices))
                .setPositiveButton(R.string.common_btn_confirm,
                   new WirelessConfirmListener(this, choices))
               .setNegativeButton(R.string.cancel, new NoOpClickListener(this))
                .create();
    }
}
