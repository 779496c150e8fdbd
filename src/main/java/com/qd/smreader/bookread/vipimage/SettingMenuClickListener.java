package com.qd.smreader.bookread.vipimage;

import android.content.Intent;
import android.view.View;

import com.qd.smreader.setting.SettingEx;

/**
 * Opens the settings for a result: onActivityResult lays the pages out again when the screen
 * direction or style changed.
 */
final class SettingMenuClickListener implements View.OnClickListener {
    final VipImage vipImage;

    SettingMenuClickListener(VipImage vipImage) {
        this.vipImage = vipImage;
    }

    @Override
    public final void onClick(View v) {
        vipImage.hideMenu();
        vipImage.skipRecycle = true;
        vipImage.startActivityForResult(new Intent(vipImage, SettingEx.class), 0);
    }
}
