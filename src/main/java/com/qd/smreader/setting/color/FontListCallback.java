/*
 * Receives a loaded font list, stores it as the activity's fontList and posts message 1100 so the
 * handler refreshes the adapter from it.
 */
package com.qd.smreader.setting.color;

import java.util.ArrayList;

final class FontListCallback implements FontListLoader.TypefaceListListener {

    final TypefaceActivity activity;

    FontListCallback(TypefaceActivity typefaceActivity) {
        activity = typefaceActivity;
    }

    @Override
    public final void onListLoaded(ArrayList<TypefaceEntity> result) {
        activity.fontList = result;
        activity.handler.sendEmptyMessage(1100);
    }
}
