/*
 * Confirm button handler for the delete dialog; it runs the deletion that was chosen earlier in
 * the item menu.
 */
package com.qd.smreader.zone.personal;

import android.content.DialogInterface;

class DeleteFavoriteConfirmListener implements DialogInterface.OnClickListener
{
    final FavoriteMetaDetail detail;
    final int resType;

    DeleteFavoriteConfirmListener(FavoriteMetaDetail detail, int resType)
    {
        this.detail = detail;
        this.resType = resType;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // whichDelete is set by FavoriteItemDialogListener: 1 deletes the current item, 2 deletes
        // all favorites of this resource type, and any other value, such as 0, does nothing.
        switch (this.detail.whichDelete)
        {
            case 1:
                this.detail.requestDeleteCurrentItem(this.resType);
                break;
            case 2:
                this.detail.requestDeleteAllFavorite(this.resType);
                break;
            default:
                break;
        }
    }
}
