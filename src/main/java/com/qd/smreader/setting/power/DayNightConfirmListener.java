/*
 * Checks and stores the day and night hour ranges and brightness chosen in the day/night dialog
 * when confirm is pressed. The four spinner positions are read as hours and both brightness values
 * go straight into the shared SavePower object. The hours are then checked for overlap, with
 * either range allowed to wrap past midnight. Accepted hours are stored and saved, and rejected
 * ones open the owner's error dialog. In both cases the brightness for the current mode is then
 * applied and saved.
 */
package com.qd.smreader.setting.power;

import android.content.DialogInterface;
import android.widget.SeekBar;
import android.widget.Spinner;

final class DayNightConfirmListener implements DialogInterface.OnClickListener {
    final ScreenPowerSettings owner;
    final Spinner dayStartSpinner;
    final Spinner dayEndSpinner;
    final SeekBar dayBar;
    final Spinner nightStartSpinner;
    final Spinner nightEndSpinner;
    final SeekBar nightBar;

    DayNightConfirmListener(ScreenPowerSettings owner,
            Spinner dayStartSpinner, Spinner dayEndSpinner, SeekBar dayBar,
            Spinner nightStartSpinner, Spinner nightEndSpinner,
            SeekBar nightBar) {
        this.owner = owner;

        this.dayStartSpinner = dayStartSpinner;
        this.dayEndSpinner = dayEndSpinner;
        this.dayBar = dayBar;
        this.nightStartSpinner = nightStartSpinner;
        this.nightEndSpinner = nightEndSpinner;
        this.nightBar = nightBar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Positions serve as hour values, matching how the dialog selects each spinner position
        // from the saved hour.
        int[] hourArray = new int[4];
        hourArray[0] = dayStartSpinner.getSelectedItemPosition();
        hourArray[1] = dayEndSpinner.getSelectedItemPosition();
        // Brightness is stored before the hours are checked, so it is kept even when the hours are
        // rejected.
        owner.savePower.setDayBrightness(dayBar.getProgress());
        hourArray[2] = nightStartSpinner.getSelectedItemPosition();
        hourArray[3] = nightEndSpinner.getSelectedItemPosition();
        owner.savePower.setNightBrightness(nightBar.getProgress());

        // 白天开始小时、白天结束小时、夜晚开始小时、夜晚结束小时
        int dayHourStart = hourArray[0];
        int dayHourEnd = hourArray[1];
        int nightHourStart = hourArray[2];
        int nightHourEnd = hourArray[3];

        // judge time illegal
        boolean isParamDayStartTimeIllegal = dayHourEnd > dayHourStart;
        if (isParamDayStartTimeIllegal) {
            boolean isParamNightStartTimeIllegal = nightHourEnd > nightHourStart;

            if (isParamNightStartTimeIllegal) { // 夜晚开始时间小于结束时间
                // Non-overlap test for two plain ranges where touching ends are allowed: day 7 to
                // 19 with night 19 to 23 passes because 19 >= 19.
                boolean isNightStartTimeBigger = (nightHourEnd <= dayHourStart)
                        || (nightHourStart >= dayHourEnd);
                if (isNightStartTimeBigger) { // 夜晚与白天不重叠
                    owner.savePower.setDayStartHour(hourArray[0]);
                    owner.savePower.setDayEndHour(hourArray[1]);
                    owner.savePower.setNightStartHour(hourArray[2]);
                    owner.savePower.setNightEndHour(hourArray[3]);

                    owner.savePower.save();
                } else { // 夜晚与白天重叠
                    owner.showNightTimeError();
                }
            } else {
                // 夜晚跨越零点
                boolean isNightStartTimeIllegal = (nightHourEnd > dayHourStart)
                        || (nightHourStart < dayHourEnd);
                if (isNightStartTimeIllegal) {
                    owner.showNightTimeError();
                } else {
                    owner.savePower.setDayStartHour(hourArray[0]);
                    owner.savePower.setDayEndHour(hourArray[1]);
                    owner.savePower.setNightStartHour(hourArray[2]);
                    owner.savePower.setNightEndHour((hourArray[3]));

                    owner.savePower.save();
                }
            }
        } else {
            // 白天跨越零点
            boolean isNightADayEnd11Start = (nightHourEnd > dayHourStart)
                    || (nightHourStart < dayHourEnd);
            if (isNightADayEnd11Start) {
                owner.showNightTimeError();
            } else {
                // 开始时间小于结束时间
                boolean isNightNDayEndStart = nightHourStart < nightHourEnd;
                if (isNightNDayEndStart)  { 
                    owner.savePower.setDayStartHour(hourArray[0]);
                    owner.savePower.setDayEndHour(hourArray[1]);
                    owner.savePower.setNightStartHour(hourArray[2]);
                    owner.savePower.setNightEndHour(hourArray[3]);

                    owner.savePower.save();
                } else {
                    owner.showNightTimeError();
                }
            }
        }

        // Runs whether or not the hours were accepted, applying the window brightness for the
        // current mode from the values just stored and persisting them.
        owner.savePower.applyBrightness(owner.activity);
        owner.savePower.save();
    }
}
