package com.welreza.lockview;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qd.smreader.base.app.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The gesture lock's pattern: saved as the digits of its dots (row * 3 + column), checked at the
 * start, and passed for the run once the pattern or the right book is chosen.
 */
public final class GestureLock {
    private static final String PREFS = "gesture_lock";
    private static final String KEY_PATTERN = "pattern";

    private static boolean passed;

    private GestureLock() {
    }

    private static SharedPreferences prefs(Context context) {
        return (context != null ? context : AppContext.getContext()).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A pattern is set and the lock has not been passed in this run. */
    public static boolean isEnabled() {
        return !passed && hasPattern();
    }

    /** A pattern is set: the lock is on (the settings' check shows this). */
    public static boolean hasPattern() {
        return !TextUtils.isEmpty(prefs(null).getString(KEY_PATTERN, null));
    }

    public static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder text = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            text.append(cell.getRow() * 3 + cell.getColumn());
        }
        return text.toString();
    }

    public static List<LockPatternView.Cell> stringToPattern(String text) {
        List<LockPatternView.Cell> pattern = new ArrayList<LockPatternView.Cell>();
        for (int i = 0; i < text.length(); i++) {
            int digit = text.charAt(i) - '0';
            pattern.add(LockPatternView.Cell.of(digit / 3, digit % 3));
        }
        return pattern;
    }

    public static void savePattern(List<LockPatternView.Cell> pattern) {
        prefs(null).edit().putString(KEY_PATTERN, patternToString(pattern)).commit();
        passed = true;
    }

    public static boolean checkPattern(Context context, List<LockPatternView.Cell> pattern) {
        boolean right = pattern != null && patternToString(pattern).equals(prefs(context).getString(KEY_PATTERN, null));
        if (right) {
            passed = true;
        }
        return right;
    }

    /** The lock is passed for this run (the right book was chosen). */
    public static void unlock() {
        passed = true;
    }

    /** No pattern any more: the lock is off. */
    public static void clear() {
        prefs(null).edit().remove(KEY_PATTERN).commit();
    }
}
