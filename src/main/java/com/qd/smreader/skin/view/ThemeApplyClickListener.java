/*
 * On click, downloads the item's theme archive from its zip URL through SkinHelper, and
 * ThemeDownloadCallback applies it when ready.
 */
package com.qd.smreader.skin.view;

import android.view.View;

import com.qd.smreader.util.theme.SkinHelper;

final class ThemeApplyClickListener implements View.OnClickListener {
    final ThemeItemView itemView;

    ThemeApplyClickListener(ThemeItemView themeitemview) {
        itemView = themeitemview;
    }

    @Override
    public final void onClick(View view) {
        SkinHelper.downloadSkin(itemView.themeInfo.zipurl, new ThemeDownloadCallback(this));
    }
}
