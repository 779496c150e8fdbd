package com.qd.smreader.zone.personal;

import android.content.DialogInterface;

/**
 * Negative button of a dialog: closes it and does nothing else.
 */
class FavoriteMetaDetail$2 implements DialogInterface.OnClickListener
{
    final FavoriteMetaDetail detail;

    FavoriteMetaDetail$2(FavoriteMetaDetail detail)
    {
        this.detail = detail;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
