/*
 * Opens the font-management server screen on a click, passing a fromTypeFace flag and request code
 * 999; TypefaceActivity.onActivityResult answers 999 by reloading the font list.
 */
package com.qd.smreader.setting.color;

import android.os.Bundle;
import android.view.View;

import com.qd.miniserver.ServerLauncher;

final class FontManageClickListener implements View.OnClickListener {
    
    final TypefaceActivity activity;
    
    FontManageClickListener(TypefaceActivity typefaceActivity) {
        activity = typefaceActivity;
    }

    @Override
    public final void onClick(View v) {

        Bundle extras = new Bundle();
        extras.putBoolean("fromTypeFace", true);

        ServerLauncher.getInstance().start(activity, extras, 999);
    }
}
