/*
 * Stores the reader's int and boolean settings for the whole process in the private preferences
 * file "IReader_pref". A single lazily created instance holds one editor that every write shares.
 */
package com.qd.smreader.newreader.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.qd.smreader.base.app.AppContext;

public class ReaderPrefs {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private static ReaderPrefs instance;

    /**
     * Double-checked locking creates the instance once; AppContext must already hold a context by
     * the first call.
     */
    public static ReaderPrefs getInstance() {
        if (instance == null) {
            synchronized (ReaderPrefs.class) {
                if (instance == null) {
                    instance = new ReaderPrefs();
                }
            }
        }
        return instance;
    }

    private ReaderPrefs() {
        prefs = AppContext.getContext().getSharedPreferences(
                "IReader_pref", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public final void putInt(String key, int value) {
        editor.putInt(key, value);
        // commit writes to disk synchronously on the calling thread before returning.
        editor.commit();
    }

    public final void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public final int getInt(String key) {
        // Keys that are missing read as 0 here and as false in getBoolean.
        return prefs.getInt(key, 0);
    }

    public final boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }
}
