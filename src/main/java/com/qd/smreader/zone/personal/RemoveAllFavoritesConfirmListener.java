/*
 * Turns confirmation of the remove-all dialog into a removal request. After dismissing the dialog,
 * it maps the detail's current tab to a resource type and passes that type, also as the request's
 * FavoriteFlag, to MetaDetailHelper.removeAllFavorite with a RemoveAllFavoritesPullListener.
 */
package com.qd.smreader.zone.personal;

import android.content.DialogInterface;

class RemoveAllFavoritesConfirmListener implements DialogInterface.OnClickListener {
    final FavoriteMetaDetail detail;

    RemoveAllFavoritesConfirmListener(FavoriteMetaDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Any tab other than 2, 3 or 4 keeps the default of 5.
        int resType = 5;
        switch (this.detail.tab) {
            case 2:
                resType = 8;
                break;
            case 3:
                resType = 11;
                break;
            case 4:
                resType = 6;
                break;
        }
        MetaDetailHelper.removeAllFavorite(this.detail.mMetaDetailPullover, resType, this.detail.new FavoriteFlag(resType), new RemoveAllFavoritesPullListener(this, resType));
    }
}
