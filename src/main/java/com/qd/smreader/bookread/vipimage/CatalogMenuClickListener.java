package com.qd.smreader.bookread.vipimage;

import android.view.View;

import com.qd.smreader.bookread.ndz.NdzLauncher;

/**
 * Shows the chapter list: the contents of the NDZ book the picture belongs to; other pictures
 * have no chapter list and the viewer closes back to the list it was opened from.
 */
final class CatalogMenuClickListener implements View.OnClickListener {
    final VipImage vipImage;

    CatalogMenuClickListener(VipImage vipImage) {
        this.vipImage = vipImage;
    }

    @Override
    public final void onClick(View v) {
        vipImage.hideMenu();
        if ("NDZ".equals(vipImage.fromSource) && vipImage.ndzPath != null) {
            NdzLauncher.openContent(vipImage, vipImage.ndzPath);
        }
        vipImage.finish();
    }
}
