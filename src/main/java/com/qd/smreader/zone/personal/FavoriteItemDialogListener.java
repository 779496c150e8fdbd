/*
 * Handles the choice made in a favorite's long-press menu. Option 0 opens the entry, while options
 * 1 and 2 record a pending delete and then ask for confirmation.
 */
package com.qd.smreader.zone.personal;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.qd.smreader.zone.personal.adapter.FavoriteAdapter;

class FavoriteItemDialogListener implements DialogInterface.OnClickListener
{
    final FavoriteMetaDetail detail;
    final View itemView;
    final int resType;

    FavoriteItemDialogListener(FavoriteMetaDetail detail, View itemView, int resType)
    {
        this.detail = detail;
        this.itemView = itemView;
        this.resType = resType;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The menu closes before any follow-up action runs.
        dialog.dismiss();
        switch (which)
        {
            case 0:
            {
                // whichDelete is cleared so that a later confirm press deletes nothing; the entry
                // opens only if its action URL is non-empty.
                this.detail.whichDelete = 0;
                Object tag = this.itemView.getTag();
                if ((tag != null) && (tag instanceof FavoriteAdapter.FavoriteViewHolder))
                {
                    FavoriteAdapter.FavoriteViewHolder holder = (FavoriteAdapter.FavoriteViewHolder)tag;
                    if ((holder != null) && (holder.entry != null) && (!TextUtils.isEmpty(holder.entry.actionUrl)))
                        MetaDetail.metaAction(this.detail.activity, holder.entry.actionUrl, true);
                }
                break;
            }
            case 1:
                // Values 1 and 2 are read by DeleteFavoriteConfirmListener to delete the current
                // item or all favorites.
                this.detail.whichDelete = 1;
                break;
            case 2:
                this.detail.whichDelete = 2;
                break;
            default:
                break;
        }
        // The confirm dialog needs an activity and is shown only for a delete choice, using the
        // resource type picked on long press.
        if ((this.detail.activity != null) && ((this.detail.whichDelete == 1) || (this.detail.whichDelete == 2)))
            this.detail.showConfirmDialog(this.resType);
    }
}
