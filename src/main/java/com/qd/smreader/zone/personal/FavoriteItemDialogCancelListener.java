/*
 * Dialog button handler that only cancels its dialog; unlike dismiss, cancel also runs any cancel
 * listener set on that dialog.
 */
package com.qd.smreader.zone.personal;

import android.content.DialogInterface;

class FavoriteItemDialogCancelListener implements DialogInterface.OnClickListener
{
    final FavoriteMetaDetail detail;

    FavoriteItemDialogCancelListener(FavoriteMetaDetail detail)
    {
        this.detail = detail;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
